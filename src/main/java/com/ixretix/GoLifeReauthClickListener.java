/*
 * Forces a fresh GoLife token. The stored token is invalidated first, so getAuthToken cannot
 * return the cached one. A new request for the first account then goes to GoLifeAuthCallback.
 */
package com.ixretix;

import android.accounts.Account;
import android.view.View;

class GoLifeReauthClickListener implements View.OnClickListener {

    final IMapPreferenceActivity activity;

    GoLifeReauthClickListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void onClick(View view) {
        activity.accountManager.invalidateAuthToken("com.goyourlife.wsfms", activity.savedAccount);
        Account[] accounts = activity.accountManager.getAccountsByType("com.goyourlife.wsfms");
        // Requires at least one account of this type to exist.
        activity.accountManager.getAuthToken(accounts[0], "", false, new GoLifeAuthCallback(activity), null);
    }

}
