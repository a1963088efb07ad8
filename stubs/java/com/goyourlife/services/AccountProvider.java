/*
 * Stand-in for the account content provider of the companion sign-in app (com.goyourlife.services).
 * It serves the Uris of com.account.contract.AppUris: the profile summary, the Ultima user, whether
 * a GoLife account is signed in, the Facebook options and the stored membership value. Each query
 * gives one row whose column 0 holds the value. AccountAuthenticator fills the profile and the user
 * when it signs in against the server.
 */
package com.goyourlife.services;

import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.account.contract.AppUris;

public class AccountProvider extends ContentProvider {

    public static final String ACCOUNT_TYPE = "com.goyourlife.wsfms";
    public static final String KEY_ULTIMA = "com.goyourlife.account.features.ultima.properties";
    public static final String KEY_FACEBOOK = "com.goyourlife.account.options.facebook";
    public static final String MEMBERSHIP_RESTRICTED = "com.goyourlife.account.membership.restricted";

    static String profile;
    static String ultimaProperties;
    static String facebookOptions;
    static String membership = MEMBERSHIP_RESTRICTED;

    /** Forgets everything, as a fresh install does. */
    public static synchronized void clear() {
        profile = null;
        ultimaProperties = null;
        facebookOptions = null;
        membership = MEMBERSHIP_RESTRICTED;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
        synchronized (AccountProvider.class) {
            if (uri.equals(AppUris.GOLIFE_ENABLED_URI)) {
                boolean signedIn = ultimaProperties != null
                        && AccountManager.get(getContext()).getAccountsByType(ACCOUNT_TYPE).length > 0;
                cursor.addRow(new Object[] { signedIn ? 1 : 0 });
            } else {
                String value = valueOf(uri);
                if (value != null) {
                    cursor.addRow(new Object[] { value });
                }
            }
        }
        return cursor;
    }

    private static String valueOf(Uri uri) {
        if (uri.equals(AppUris.ProfileUri)) {
            return profile;
        } else if (uri.equals(AppUris.ULTIMA_PROPERTIES_URI)) {
            return ultimaProperties;
        } else if (uri.equals(AppUris.FACEBOOK_OPTIONS_URI)) {
            return facebookOptions;
        } else if (uri.equals(AppUris.STORED_VALUE_URI)) {
            return membership;
        }
        throw new IllegalArgumentException("Unknown Uri " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!uri.equals(AppUris.FACEBOOK_OPTIONS_URI) || !values.containsKey(KEY_FACEBOOK)) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        synchronized (AccountProvider.class) {
            facebookOptions = values.getAsString(KEY_FACEBOOK);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!uri.equals(AppUris.ULTIMA_PROPERTIES_URI) || !values.containsKey(KEY_ULTIMA)) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        synchronized (AccountProvider.class) {
            ultimaProperties = values.getAsString(KEY_ULTIMA);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.equals(AppUris.FACEBOOK_OPTIONS_URI)) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        int n;
        synchronized (AccountProvider.class) {
            n = facebookOptions != null ? 1 : 0;
            facebookOptions = null;
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.goyourlife.account";
    }
}
