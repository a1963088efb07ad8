/*
 * Dialog button handler that only closes the clicked dialog, leaving the activity and the update
 * state as they are.
 */
package com.ixretix;

import android.content.DialogInterface;

class DismissDialogAltListener implements DialogInterface.OnClickListener {

    final IMapPreferenceActivity activity;

    DismissDialogAltListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
