package com.ixretix;

import android.content.DialogInterface;

/**
 * Listens onClick() event when exiting application
 */
class ExitClickListener implements DialogInterface.OnClickListener {

    final Papago papago;

    ExitClickListener(Papago papago) {
        this.papago = papago;
    }

    /**
     * Dismisses the dialog first, then exits the whole application through Papago.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog .dismiss();
        Papago.exitApp();
    }

}
