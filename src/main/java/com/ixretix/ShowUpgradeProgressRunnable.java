/*
 * Sets the upgrade-progress text and progress style 0 on the activity before calling
 * showDialog(1), so both fields hold the new values when that call runs.
 */
package com.ixretix;

import com.ixretix.letspapago.R;

class ShowUpgradeProgressRunnable implements Runnable {

    final IMapPreferenceActivity activity;

    ShowUpgradeProgressRunnable(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void run() {
        activity.progressMessage = activity.getResources().getString(R.string.iMapUpdateDialogMessageUpgradeProgress);
        activity.progressStyle = 0;
        activity.showDialog(1);
    }

}
