/*
 * Receives the GoLife auth-token result. If the authenticator returned an intent, that screen is
 * launched instead. Otherwise the token is stored in savedAccount, and GoLifeSummaryRunnable is
 * posted to the UI thread to show the account name. Any exception, including a failed getResult,
 * is only logged.
 */
package com.ixretix;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import tw.com.velrenia.util.Logger;

class GoLifeAuthCallback implements AccountManagerCallback<Bundle> {

    final IMapPreferenceActivity activity;

    GoLifeAuthCallback(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
        try {
            Bundle bundle = accountManagerFuture.getResult();
            Intent launch = (Intent) bundle.get("intent");
            if (launch != null) {
                activity.startActivity(launch);
                // No token is stored on this path; the launched screen handles sign-in first.
                return;
            }
            activity.savedAccount = bundle.getString("authtoken");
            Logger.log("IMapPreferenceActivity", "GoLifeGetAuthTokenCallback() - " + activity.savedAccount);
            activity.runOnUiThread(new GoLifeSummaryRunnable(this));
        } catch (Exception e) {
            Logger.log("IMapPreferenceActivity", "GoLifeGetAuthTokenCallback() - " + e);
        }
    }

}
