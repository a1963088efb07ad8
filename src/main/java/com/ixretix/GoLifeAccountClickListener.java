/*
 * Preference click handler for the GoLife account entry. If at least one com.goyourlife.wsfms
 * account exists, it requests an auth token for the first one, and GoLifeAuthCallback handles the
 * result. If none exists, it starts adding an account.
 */
package com.ixretix;

import android.accounts.Account;
import android.preference.Preference;

import tw.com.velrenia.util.Logger;

class GoLifeAccountClickListener implements Preference.OnPreferenceClickListener {

    final IMapPreferenceActivity activity;

    GoLifeAccountClickListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Logger.log("IMapPreferenceActivity", "_prefIMapUpdateGoLifeAccountOnClickListener");
        Account[] accounts = activity.accountManager.getAccountsByType("com.goyourlife.wsfms");
        if (accounts.length > 0) {
            // The null handler makes the account manager deliver the callback on the main thread.
            activity.accountManager.getAuthToken(accounts[0], "", false, new GoLifeAuthCallback(activity), null);
        } else {
            activity.addGoLifeAccount();
        }
        // Returning true marks the click as handled in both branches.
        return true;
    }

}
