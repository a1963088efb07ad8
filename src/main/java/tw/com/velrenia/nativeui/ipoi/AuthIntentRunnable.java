/*
 * Runs once an account-manager token request has finished. It reads the result bundle's "intent"
 * entry and starts that intent from the list activity with request code 6969, so the list's
 * activity-result handling gets the outcome.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import tw.com.velrenia.util.Logger;

class AuthIntentRunnable implements Runnable {
    final BasePPGiPOIList list;
    private final AccountManagerFuture future;

    AuthIntentRunnable(BasePPGiPOIList list, AccountManagerFuture future) {
        this.list = list;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            // getResult() blocks until the request completes, and a null bundle ends in the catch
            // below.
            Intent intent = (Intent) ((Bundle) this.future.getResult()).get("intent");
            Logger.log("GoLifeGetAuthTokenClicked", "startActivity()");
            // If getting or starting the intent throws, nothing is launched and the error is
            // logged.
            this.list.startActivityForResult(intent, 6969);
        } catch (Exception e) {
            Logger.log("GoLifeGetAuthTokenClicked", "sign-in intent failed: " + e);
        }
    }
}
