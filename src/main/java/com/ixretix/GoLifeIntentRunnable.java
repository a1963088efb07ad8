/*
 * Reads the bundle from a pending account-manager future and starts its "intent" entry on the
 * preference activity with request code 1. getResult waits for the future to finish. Any failure,
 * including a missing intent, is logged, and nothing is started.
 */
package com.ixretix;

import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import tw.com.velrenia.util.Logger;

class GoLifeIntentRunnable implements Runnable {

    final IMapPreferenceActivity activity;
    private final AccountManagerFuture future;

    GoLifeIntentRunnable(IMapPreferenceActivity iMapPreferenceActivity, AccountManagerFuture accountManagerFuture) {
        activity = iMapPreferenceActivity;
        future = accountManagerFuture;
    }

    @Override
    public void run() {
        try {
            Intent launch = (Intent) ((Bundle) this.future.getResult()).get("intent");
            Logger.log("GoLifeGetAuthTokenClicked", "startActivity()");
            activity.startActivityForResult(launch, 1);
        } catch (Exception e) {
            Logger.log("IMapPreferenceActivity", "onPreferenceClick() - Thread.run() - " + e);
        }
    }

}
