/*
 * Turns connectivity broadcasts into Wi-Fi connect or disconnect requests posted to the shared
 * static Papago.imap, based on the NetworkInfo in the intent.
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
class WifiStateReceiver extends BroadcastReceiver {
	final Papago papago;
	WifiStateReceiver(final Papago papago) {
		this.papago = papago;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final NetworkInfo mNetworkInfo = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// Intents without the EXTRA_NETWORK_INFO extra are ignored. Only the connected flag is
		// read, so the registration filter decides which broadcasts count as Wi-Fi events.
		if (mNetworkInfo != null) {
			Logger.verbose("mWifiBroadcastReceiver", "connected = "
					+ mNetworkInfo.isConnected());
			if (mNetworkInfo.isConnected()) {
				Papago.imap
						.postRequest(ImapMessageType.WIFI_CONN_IND.ordinal());
			} else {
				Papago.imap
						.postRequest(ImapMessageType.WIFI_DISCONN_IND.ordinal());
			}
		}
	}
}
