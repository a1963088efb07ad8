/*
 * Retry button that sends an empty message with what set to 0 to Papago's updateHandler, leaving
 * the retry work to that handler.
 */
package com.ixretix;

import android.content.DialogInterface;

class UpdateRetryClickListener implements DialogInterface.OnClickListener {

    final Papago papago;

    UpdateRetryClickListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        papago.updateHandler.sendEmptyMessage(0);
    }

}
