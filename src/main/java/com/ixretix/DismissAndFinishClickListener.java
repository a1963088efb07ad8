/*
 * Dialog button handler that closes the dialog and then finishes the IMapPreferenceActivity it was
 * built with, leaving the preference screen.
 */
package com.ixretix;

import android.content.DialogInterface;

class DismissAndFinishClickListener implements DialogInterface.OnClickListener {

    final IMapPreferenceActivity activity;

    DismissAndFinishClickListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
