/*
 * On any message, waits half a second on the handler's thread, then finishes the Papago activity
 * and exits the app through Papago.exitApp.
 */
package com.ixretix;

import android.os.Handler;
import android.os.Message;

class InitHandler extends Handler {

    final Papago papago;

    InitHandler(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            Thread.sleep(500);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        papago.finish();
        Papago.exitApp();
    }

}
