/*
 * Whichever button is pressed, the dialog is dismissed first and the app then exits through
 * Papago.exitApp.
 */
package com.ixretix;

import android.content.DialogInterface;

class ShutdownOnClickFifthListener implements DialogInterface.OnClickListener {
	final Papago papago;
	ShutdownOnClickFifthListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, int which) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
