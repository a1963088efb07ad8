package com.ixretix;

import android.content.DialogInterface;

import tw.com.velrenia.papago.ImapMessageType;

/**
 * "Yes" on the confirm-cancel dialog of the initial map download: asks IMap to abort; its
 * ABORT_CNF ends the app.
 */
class ConfirmMapDownloadYesListener implements DialogInterface.OnClickListener {
	final Papago papago;
	ConfirmMapDownloadYesListener(final Papago papago) {
		this.papago = papago;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Papago.imap.postRequest(ImapMessageType.ABORT_REQ.ordinal());
	}
}
