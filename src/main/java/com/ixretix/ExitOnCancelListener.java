/*
 * On cancel, dismisses the dialog and then exits the whole app through the static Papago.exitApp.
 */
package com.ixretix;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	final Papago papago;
	ExitOnCancelListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
