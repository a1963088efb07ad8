/*
 * Starts the initial map download over Wi-Fi and mobile data when clicked. It first registers the
 * activity's batteryReceiver for the Wi-Fi state change action and its screenReceiver for the
 * connectivity change action. It then posts BEGIN_INITIAL_DOWNLOAD_REQ and sets
 * IMAP_INITIALDOWNLOADING, so PapagoHandler routes the later messages to its initial-download
 * branches, and shows dialog 14807.
 */
package com.ixretix;

import android.content.DialogInterface;
import android.content.IntentFilter;

import tw.com.velrenia.papago.DownloadRequest;
import tw.com.velrenia.papago.ImapMessageType;
import tw.com.velrenia.papago.ImapTaskType;
import tw.com.velrenia.papago.NetworkType;

class WifiAndMobileDownloadClickListener implements
		DialogInterface.OnClickListener {
	final Papago papago;
	WifiAndMobileDownloadClickListener(final Papago papago) {
		this.papago = papago;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final IntentFilter batteryFilter = new IntentFilter();
		batteryFilter.addAction("android.net.wifi.STATE_CHANGE");
		papago.registerReceiver(papago.batteryReceiver, batteryFilter);
		final IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		papago.registerReceiver(papago.screenReceiver, screenFilter);
		Papago.notificationShown = true;
		// Passes the touchLocked flag, which SetFlagAndShowDialogListener sets, as the request's
		// first argument.
		final DownloadRequest beginDownloadReq = new DownloadRequest(
				papago.touchLocked, NetworkType.WIFI_AND_MOBILE, ImapTaskType.IMAP_DOWNLOAD);
		Papago.imap.postRequestWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(),
				beginDownloadReq);
		Papago.updateObservable.setStatus(PapagoStatus.IMAP_INITIALDOWNLOADING);
		dialog.dismiss();
		papago.showDialog(14807);
	}
}
