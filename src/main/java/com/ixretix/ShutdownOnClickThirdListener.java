/*
 * Any click dismisses the dialog and then exits the application through the static Papago.exitApp.
 */
package com.ixretix;

import android.content.DialogInterface;

class ShutdownOnClickThirdListener implements DialogInterface.OnClickListener {
	final Papago papago;
	ShutdownOnClickThirdListener(final Papago papago) {
		this.papago = papago;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
