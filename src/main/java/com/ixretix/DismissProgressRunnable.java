package com.ixretix;

/**
 * Closes the activity's progress dialog if it exists and is showing. It is meant to run while the
 * tracker is in RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING.
 */
class DismissProgressRunnable implements Runnable {

    final IMapPreferenceActivity activity;
    private final UpdateStateObservable stateObservable;

    DismissProgressRunnable(IMapPreferenceActivity iMapPreferenceActivity, UpdateStateObservable updateStateObservable) {
        activity = iMapPreferenceActivity;
        stateObservable = updateStateObservable;
    }

    @Override
    public void run() {
        // When assertionsDisabled is false, any other status throws AssertionError. When it is
        // true, the status check is skipped and the dialog is closed whatever the status.
        if (IMapPreferenceActivity.assertionsDisabled || this.stateObservable.getStatus() == PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                return;
            }
            return;
        }
        throw new AssertionError();
    }

}
