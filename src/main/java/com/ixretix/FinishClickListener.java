/*
 * Finishes the Papago activity and then sends an empty message with what set to 0 to its
 * uiHandler.
 */
package com.ixretix;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final Papago papago;

    FinishClickListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        papago.finish();
        papago.uiHandler.sendEmptyMessage(0);
    }

}
