/*
 * Closes the dialog whose button was pressed and does nothing else, so the activity stays open and
 * no update action starts.
 */
package com.ixretix;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final IMapPreferenceActivity activity;

    DismissDialogListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
