/*
 * Starts the initial map download over Wi-Fi only. It posts BEGIN_INITIAL_DOWNLOAD_REQ with the
 * activity's touchLocked flag and sets IMAP_INITIALDOWNLOADING, so PapagoHandler treats later
 * progress as initial-download progress, then shows dialog 14807. Unlike the other two download
 * listeners, it registers no receivers.
 */
package com.ixretix;

import android.content.DialogInterface;

import tw.com.velrenia.papago.DownloadRequest;
import tw.com.velrenia.papago.ImapMessageType;
import tw.com.velrenia.papago.ImapTaskType;
import tw.com.velrenia.papago.NetworkType;

class WifiDownloadClickListener implements DialogInterface.OnClickListener {
	final Papago papago;
	WifiDownloadClickListener(final Papago papago) {
		this.papago = papago;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final DownloadRequest beginDownloadReq = 
			new DownloadRequest(papago.touchLocked, NetworkType.WIFI, ImapTaskType.IMAP_DOWNLOAD);
		Papago.imap.postRequestWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(), beginDownloadReq);
		Papago.updateObservable.setStatus(PapagoStatus.IMAP_INITIALDOWNLOADING);
		dialog.dismiss();
		papago.showDialog(14807);
	}
}
