/*
 * Reopens dialog 14795 through the activity each time the dialog this listener is attached to is
 * cancelled.
 */
package com.ixretix;

import android.content.DialogInterface;

class CancelShowDialogListener implements DialogInterface.OnCancelListener {
	final Papago papago;
	CancelShowDialogListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		papago.showDialog(14795); 
	}
}
