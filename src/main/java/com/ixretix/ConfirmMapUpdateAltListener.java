/*
 * Confirms an iMap update: it closes the dialog, asks Papago to start the map update, then moves
 * the shared tracker to RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING and raises the matching enter
 * event.
 */
package com.ixretix;

import android.content.DialogInterface;

class ConfirmMapUpdateAltListener implements DialogInterface.OnClickListener {

    final IMapPreferenceActivity activity;

    ConfirmMapUpdateAltListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.papago.startMapUpdate();
        final UpdateStateObservable tracker = activity.papago.getStateTracker();
        // Status is set before the event because setEvent notifies observers, who then read the
        // status that is already new.
        tracker.setStatus(PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
        tracker.setEvent(UpdateEvent.ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
    }

}
