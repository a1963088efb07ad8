/*
 * Any button click, whatever its which value, dismisses the dialog and then exits the app through
 * Papago.exitApp.
 */
package com.ixretix;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
	final Papago papago;
	ExitOnClickListener(final Papago papago) {
		this.papago = papago;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
