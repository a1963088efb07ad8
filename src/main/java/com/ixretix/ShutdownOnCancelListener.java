/*
 * On cancel, closes the dialog first and then calls Papago.exitApp to leave the application.
 */
package com.ixretix;

import android.content.DialogInterface;

class ShutdownOnCancelListener implements DialogInterface.OnCancelListener {
	final Papago papago;
	ShutdownOnCancelListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
