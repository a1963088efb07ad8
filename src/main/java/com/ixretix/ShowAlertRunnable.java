/*
 * Copies the tracker's Papago reference and source path into the activity, then shows dialog 3
 * with that path as alertMessage.
 */
package com.ixretix;

class ShowAlertRunnable implements Runnable {

    final IMapPreferenceActivity activity;
    private final UpdateStateObservable stateObservable;

    ShowAlertRunnable(IMapPreferenceActivity iMapPreferenceActivity, UpdateStateObservable updateStateObservable) {
        activity = iMapPreferenceActivity;
        stateObservable = updateStateObservable;
    }

    @Override
    public void run() {
        // As in DismissProgressRunnable, the status must be RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING
        // unless assertionsDisabled is true; otherwise AssertionError is thrown.
        if (IMapPreferenceActivity.assertionsDisabled || this.stateObservable.getStatus() == PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
            activity.papago = this.stateObservable.getPapago();
            activity.alertMessage = this.stateObservable.getSourcePath();
            activity.showDialog(3);
            return;
        }
        throw new AssertionError();
    }

}
