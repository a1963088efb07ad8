/*
 * Starts the initial map download over Wi-Fi, first registering the activity's batteryReceiver for
 * the Wi-Fi state change action and its screenReceiver for the connectivity change action. It then
 * sets notificationShown, posts BEGIN_INITIAL_DOWNLOAD_REQ with the touchLocked flag and shows
 * dialog 14807.
 */
package com.ixretix;

import android.content.DialogInterface;
import android.content.IntentFilter;

import tw.com.velrenia.papago.DownloadRequest;
import tw.com.velrenia.papago.ImapMessageType;
import tw.com.velrenia.papago.ImapTaskType;
import tw.com.velrenia.papago.NetworkType;

class WifiDownloadWithReceiversClickListener implements
		DialogInterface.OnClickListener {
	final Papago papago;
	WifiDownloadWithReceiversClickListener(final Papago papago) {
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
		final DownloadRequest beginDownloadReq = new DownloadRequest(
				papago.touchLocked, NetworkType.WIFI, ImapTaskType.IMAP_DOWNLOAD);
		Papago.imap.postRequestWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(),
				beginDownloadReq);
		// The status must change so that PapagoHandler's PROCEEDING, PENDING, COMPLETE and
		// PROGRESS handlers take their initial-download paths instead of asserting.
		Papago.updateObservable.setStatus(PapagoStatus.IMAP_INITIALDOWNLOADING);
		dialog.dismiss();
		papago.showDialog(14807);
	}
}
