/*
 * Turns connectivity broadcasts into mobile connect or disconnect requests, posted to the shared
 * static Papago.imap, using the NetworkInfo carried in the intent.
 */
package com.ixretix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.papago.ImapMessageType;

/*package*/
class MobileNetworkReceiver extends BroadcastReceiver {
	final Papago papago;
	MobileNetworkReceiver(final Papago papago) {
		this.papago = papago;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final NetworkInfo mNetworkInfo = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// Broadcasts without the EXTRA_NETWORK_INFO extra are ignored, so nothing is posted for
		// them.
		if (mNetworkInfo != null) {
			Logger.verbose("mMobileNetworkBroadcastReceiver",
					"connected = " + mNetworkInfo.isConnected());
			// Only the connected flag is read and the network type is not checked here, so the
			// filter the receiver is registered with decides which broadcasts reach it.
			if (mNetworkInfo.isConnected()) {
				Papago.imap
						.postRequest(ImapMessageType.MOBILE_CONN_IND.ordinal());
			} else {
				Papago.imap
						.postRequest(ImapMessageType.MOBILE_DISCONN_IND.ordinal());
			}
		}
	}
}
