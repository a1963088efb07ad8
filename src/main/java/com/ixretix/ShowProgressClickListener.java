/*
 * Shows the existing download progress dialog again, then dismisses this one.
 * downloadProgressDialog must already exist, or show() throws NullPointerException.
 */
package com.ixretix;

import android.content.DialogInterface;

class ShowProgressClickListener implements DialogInterface.OnClickListener {
        final Papago papago;
        ShowProgressClickListener(final Papago papago) {
			this.papago = papago;
		}
        @Override
        public void onClick(DialogInterface dialog, int which) {
                papago.downloadProgressDialog.show();
                dialog.dismiss();
        }
}
