/*
 * On the UI thread, sets the GoLife account preference's summary to the name of the first
 * com.goyourlife.wsfms account. At least one such account must exist.
 */
package com.ixretix;

import android.accounts.Account;

class GoLifeSummaryRunnable implements Runnable {

    final GoLifeAuthCallback callback;

    GoLifeSummaryRunnable(GoLifeAuthCallback goLifeAuthCallback) {
        callback = goLifeAuthCallback;
    }

    @Override
    public void run() {
        Account[] accounts = callback.activity.accountManager.getAccountsByType("com.goyourlife.wsfms");
        callback.activity.goLifeAccountPref.setSummary(accounts[0].name);
    }

}
