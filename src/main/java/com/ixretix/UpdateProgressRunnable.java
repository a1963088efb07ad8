/*
 * Mirrors the tracker's progress in the activity's dialog 1. With no dialog showing, it builds a
 * message from prefix, postfix, two line separators and a downloading or extracting line chosen by
 * the tracker's ImapUpdateState. It then copies the maximum, sets style 1 and shows the dialog.
 * While the dialog is showing, only the progress value is pushed.
 */
package com.ixretix;

import android.content.res.Resources;

import com.ixretix.letspapago.R;

import tw.com.velrenia.papago.ImapUpdateState;

class UpdateProgressRunnable implements Runnable {

    final IMapPreferenceActivity activity;
    private final UpdateStateObservable stateObservable;

    UpdateProgressRunnable(IMapPreferenceActivity iMapPreferenceActivity, UpdateStateObservable updateStateObservable) {
        activity = iMapPreferenceActivity;
        stateObservable = updateStateObservable;
    }

    @Override
    public void run() {
        Resources resources;
        // The dialog is rebuilt whenever the reference is null or the dialog has been hidden, for
        // example after CompleteUpdateRunnable clears it.
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
            ImapUpdateState updateState = this.stateObservable.getUpdateState();
            resources = activity.getResources();
            if (updateState == ImapUpdateState.UPDATE_DOWNLOADING) {
                activity.progressMessage = new StringBuilder(String.valueOf(resources.getString(R.string.iMapDownloadProgressMessagePrefix))).append(resources.getString(R.string.iMapDownloadProgressMessagePostfix)).append(Papago.lineSeparator).append(Papago.lineSeparator).append(resources.getString(R.string.iMapDownloadProgressDownloading)).toString();
            } else if (updateState == ImapUpdateState.UPDATE_EXTRACTING) {
                activity.progressMessage = new StringBuilder(String.valueOf(resources.getString(R.string.iMapDownloadProgressMessagePrefix))).append(resources.getString(R.string.iMapDownloadProgressMessagePostfix)).append(Papago.lineSeparator).append(Papago.lineSeparator).append(resources.getString(R.string.iMapDownloadProgressExtracting)).toString();
            } else if (!IMapPreferenceActivity.assertionsDisabled) {
                throw new AssertionError();
            }
            activity.progressMax = this.stateObservable.getMaxProgress();
            activity.progressStyle = 1;
            activity.showDialog(1);
        } else {
            // If the maximum was 100 when the dialog was built, a progress of 40 shows the bar at
            // 40 of 100. A later change to the maximum is not applied on this path.
            activity.progressDialog.setProgress(this.stateObservable.getProgress());
        }
    }

}
