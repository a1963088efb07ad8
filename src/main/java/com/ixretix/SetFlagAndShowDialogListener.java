/*
 * Sets touchLocked on the activity, which the download click listeners later pass as the first
 * DownloadRequest argument, then shows dialog 14802.
 */
package com.ixretix;

import android.content.DialogInterface;

class SetFlagAndShowDialogListener implements DialogInterface.OnClickListener {
	final Papago papago;
	SetFlagAndShowDialogListener(final Papago papago) {
		this.papago = papago;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		papago.touchLocked = true;
		papago.showDialog(14802); 
		dialog.dismiss();
	}
}
