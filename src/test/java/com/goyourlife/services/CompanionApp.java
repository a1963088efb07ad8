/*
 * Installs the stand-in of the companion sign-in app (package com.goyourlife.services) on the
 * Robolectric device, as a user would install it beside the app: its package (version 26), its
 * account provider and POI provider, and a com.goyourlife.wsfms account signed in against the
 * server that com.account.contract.AppUris names (start that server first). The account name and
 * password come from the system properties "stub.account.name" and "stub.account.password".
 *
 * Robolectric's AccountManager keeps tokens but has no authenticator behind it, so a token the app
 * invalidates would never come back. Authenticator plays the account authenticator's part: it signs
 * in again when no token is left. It is registered in src/test/resources/robolectric.properties.
 */
package com.goyourlife.services;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.account.contract.AppUris;
import com.goyourlife.syncpoi.GoLifePoiProvider;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

public final class CompanionApp {

    public static final String PACKAGE = "com.goyourlife.services";

    private static GoLifePoiProvider poiProvider;
    private static int syncsRun;

    private CompanionApp() {
    }

    /** Installs the companion app and signs its account in; returns the account. */
    public static Account install() throws IOException {
        Application app = RuntimeEnvironment.getApplication();

        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 26;
        info.versionName = "26.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);

        AccountProvider.clear();
        Robolectric.setupContentProvider(AccountProvider.class, AppUris.AUTHORITY);
        poiProvider = Robolectric.setupContentProvider(GoLifePoiProvider.class, GoLifePoiProvider.AUTHORITY);
        syncsRun = 0;

        shadowOf(AccountManager.get(app)).addAuthenticator(AccountProvider.ACCOUNT_TYPE);
        return addAccount();
    }

    /** Adds the com.goyourlife.wsfms account and signs it in, as the companion app's account screen does. */
    static Account addAccount() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.get(app);
        Account account = new Account(System.getProperty("stub.account.name", "driver@localhost"), AccountProvider.ACCOUNT_TYPE);
        manager.addAccountExplicitly(account, System.getProperty("stub.account.password", "secret"), null);
        String token = AccountAuthenticator.signIn(app, account);
        if (token == null) {
            throw new IOException("The server refused " + account.name);
        }
        manager.setAuthToken(account, "", token);
        return account;
    }

    /**
     * Plays the companion app's account screen for an activity that started it for request 7789:
     * adds and signs in the account, keeps the Facebook options the add-account request carries,
     * then hands the activity RESULT_ACCOUNT_ADDED, or RESULT_ACCOUNT_ADD_FAILED when the sign-in
     * fails. Returns false when no such request is pending.
     */
    public static boolean answerAddAccount(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || request.requestCode != 7789) {
            return false;
        }
        Bundle options = shadowOf(AccountManager.get(activity)).getNextAddAccountOptions();
        int result;
        try {
            addAccount();
            if (options != null && options.containsKey(AccountProvider.KEY_FACEBOOK)) {
                synchronized (AccountProvider.class) {
                    AccountProvider.facebookOptions = options.getString(AccountProvider.KEY_FACEBOOK);
                }
            }
            result = AppUris.RESULT_ACCOUNT_ADDED;
        } catch (IOException e) {
            result = AppUris.RESULT_ACCOUNT_ADD_FAILED;
        }
        shadowOf(activity).receiveResult(request.intent, result, null);
        return true;
    }

    /** Runs the POI sync the app requested last with ContentResolver.requestSync, if it has not run yet. */
    public static boolean runRequestedSync(Account account) {
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, GoLifePoiProvider.AUTHORITY);
        if (status == null || status.syncRequests <= syncsRun || status.syncExtras == null) {
            return false;
        }
        syncsRun = status.syncRequests;
        return poiProvider.sync(account, status.syncExtras);
    }

    /**
     * The account authenticator: signs in again when the app asks for a token it invalidated. Its
     * accounts and tokens are the whole device's: every context gets the application's account
     * manager (Robolectric would give each activity context, such as a tab's child activity, one
     * of its own with no accounts).
     */
    @Implements(AccountManager.class)
    public static class Authenticator extends ShadowAccountManager {
        @Implementation
        protected static AccountManager get(Context context) {
            return (AccountManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCOUNT_SERVICE);
        }

        @Implementation
        @Override
        protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
            String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
            if (token == null && account != null && AccountProvider.ACCOUNT_TYPE.equals(account.type)) {
                try {
                    token = AccountAuthenticator.signIn(RuntimeEnvironment.getApplication(), account);
                } catch (IOException e) {
                    // as on a device, the network failure reaches the caller (getResult) as IOException
                    throw Authenticator.<RuntimeException>rethrow(e);
                }
                if (token != null) {
                    setAuthToken(account, authTokenType, token);
                }
            }
            return token;
        }

        /** Throws e, a checked exception, from a method that cannot declare it. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            throw (T) e;
        }
    }
}
