/*
 * Handles a retry click during the initial map download. It counts clicks in the static
 * Papago.mode and, once the count has reached 5, starts a new Wi-Fi download request. Every click
 * also posts RESUME_REQ and closes the dialog.
 */
package com.ixretix;

import android.content.DialogInterface;

import tw.com.velrenia.papago.DownloadRequest;
import tw.com.velrenia.papago.ImapMessageType;
import tw.com.velrenia.papago.ImapTaskType;
import tw.com.velrenia.papago.NetworkType;

class RetryDownloadClickListener implements DialogInterface.OnClickListener {
        final Papago papago;
        RetryDownloadClickListener(final Papago papago) {
            this.papago = papago;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
                // Counting from 0, clicks one to five raise mode to 5. The sixth click resets it
                // to 0, turns navigation off, calls startIMapAlt and posts a Wi-Fi download
                // request with true as its first argument.
                if (Papago.mode < 5) {
                        ++Papago.mode;
                } else {
                        Papago.mode = 0;
                        Papago.navigationEnabled = false;
                        papago.startIMapAlt();
	                    final DownloadRequest downloadReq = 
		                        new DownloadRequest(true, NetworkType.WIFI, ImapTaskType.IMAP_DOWNLOAD);
	                    Papago.imap.postRequestWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(), downloadReq);
	                    // Switches PapagoHandler's progress, pending and complete messages onto
	                    // their initial-download branches.
	                    Papago.updateObservable.setStatus(PapagoStatus.IMAP_INITIALDOWNLOADING);
                }
                // Posted on every click; on the reset path it comes after the new download
                // request.
                Papago.imap.postRequest(ImapMessageType.RESUME_REQ.ordinal());
                dialog.dismiss();
        }
}
