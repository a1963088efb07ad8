/*
 * Posts Papago's updateRunnable with no delay for messages 0 and 1; any other message code is
 * ignored.
 */
package com.ixretix;

import android.os.Handler;
import android.os.Message;

class ResumeHandler extends Handler {

    final Papago papago;

    ResumeHandler(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                papago.resumeHandler.postDelayed(papago.updateRunnable, 0);
                break;
            case 1:
                papago.resumeHandler.postDelayed(papago.updateRunnable, 0);
                break;
        }
    }

}
