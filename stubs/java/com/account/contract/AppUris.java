/*
 * Stand-in for the contract class of the companion sign-in app (com.goyourlife.services): the
 * result codes of its account screen, the features an account must have, the content Uris of its
 * account provider and the base URL of its server. The server base URL is read from the system
 * property "stub.server.url" (the replacement server on this machine by default).
 */
package com.account.contract;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public final class AppUris {

    /** Result codes the account screen returns (request 7789). */
    public static final int RESULT_ACCOUNT_ADDED = Activity.RESULT_OK;
    public static final int RESULT_ACCOUNT_ADD_FAILED = Activity.RESULT_FIRST_USER;

    public static final String[] REQUIRED_FEATURES = { "com.goyourlife.account.features.ultima" };

    public static final String AUTHORITY = "com.goyourlife.services.account";

    /** One row, column 0: the profile summary as JSON. */
    public static final Uri ProfileUri = Uri.parse("content://" + AUTHORITY + "/profile");
    /** One row, column 0: the Ultima user as JSON; update with key "com.goyourlife.account.features.ultima.properties". */
    public static final Uri ULTIMA_PROPERTIES_URI = Uri.parse("content://" + AUTHORITY + "/ultima");
    /** One row, column 0: 1 when a GoLife account is signed in, else 0. */
    public static final Uri GOLIFE_ENABLED_URI = Uri.parse("content://" + AUTHORITY + "/enabled");
    /** One row, column 0: the Facebook options as JSON; insert with key "com.goyourlife.account.options.facebook". */
    public static final Uri FACEBOOK_OPTIONS_URI = Uri.parse("content://" + AUTHORITY + "/facebook");
    /** One row, column 0: the account's membership. */
    public static final Uri STORED_VALUE_URI = Uri.parse("content://" + AUTHORITY + "/storedvalue");

    private AppUris() {
    }

    /** The server base URL, without a trailing slash. */
    public static String getServerUrl(Context context) {
        String url = System.getProperty("stub.server.url", "https://127.0.0.1:8443");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The picture of the user with this gid. */
    public static String userImageUrl(String gid, Context context) {
        return getServerUrl(context) + "/v20131201/pausers/" + Uri.encode(gid) + "/picture";
    }
}
