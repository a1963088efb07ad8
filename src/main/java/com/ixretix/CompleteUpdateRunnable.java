/*
 * Runs when an iMap update finishes. If the activity's progress dialog is still showing, it is
 * removed and its reference cleared. Otherwise a success toast is shown, but only while Papago's
 * update state is RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE.
 */
package com.ixretix;

import android.widget.Toast;

import com.ixretix.letspapago.R;

import tw.com.velrenia.util.Logger;

class CompleteUpdateRunnable implements Runnable {

    final IMapPreferenceActivity activity;
    private final UpdateStateObservable stateObservable;

    CompleteUpdateRunnable(IMapPreferenceActivity iMapPreferenceActivity, UpdateStateObservable updateStateObservable) {
        activity = iMapPreferenceActivity;
        stateObservable = updateStateObservable;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            Logger.log("IMapPreferenceActivity", "remove dialog, state = " + this.stateObservable.getStatus());
            activity.removeDialog(1);
            // Cleared so that later checks of progressDialog, such as the one in
            // UpdateProgressRunnable, treat the dialog as gone and build a new one.
            activity.progressDialog = null;
        } else if (Papago.getUpdateState() == UpdateStatus.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE) {
            // only an update downloaded in full is toasted, not a failed one
            Logger.log("IMapPreferenceActivity", "state = " + this.stateObservable.getStatus());
            Toast.makeText(activity.getBaseContext(), R.string.toastIMapUpdateCompleteSuccess, Toast.LENGTH_LONG).show();
        }
    }

}
