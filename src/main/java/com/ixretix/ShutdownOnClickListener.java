/*
 * On any button click, dismisses the dialog and then ends the app through the static
 * Papago.exitApp.
 */
package com.ixretix;

import android.content.DialogInterface;

class ShutdownOnClickListener implements DialogInterface.OnClickListener {
	final Papago papago;
	ShutdownOnClickListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
