/*
 * Accepts the map update prompt. It starts Papago's map update and moves the tracker into the
 * download-and-extract status, followed by its enter event.
 */
package com.ixretix;

import android.content.DialogInterface;

class ConfirmMapUpdateListener implements DialogInterface.OnClickListener {

    final IMapPreferenceActivity activity;

    ConfirmMapUpdateListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.papago.startMapUpdate();
        final UpdateStateObservable tracker = activity.papago.getStateTracker();
        // The order matters: setEvent triggers the observer notification, so the status must
        // already hold the new value when observers read it.
        tracker.setStatus(PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
        tracker.setEvent(UpdateEvent.ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
    }
}
