/*
 * Retry button for a download error. It closes the dialog and passes Papago's stored
 * downloadErrorCode back to the native cbDownloadTMCFileHandler.
 */
package com.ixretix;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class DownloadErrorRetryListener implements DialogInterface.OnClickListener {

    final Papago papago;

    DownloadErrorRetryListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog .dismiss();
        PapagoJNI.cbDownloadTMCFileHandler(papago.downloadErrorCode);
    }

}
