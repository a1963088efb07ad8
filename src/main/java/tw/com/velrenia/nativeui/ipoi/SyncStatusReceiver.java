/*
 * Receives sync-status broadcasts for the list screen and keeps its shared progressDialog and
 * syncing flag in step. Every broadcast first cancels all pending uiHandler messages and
 * callbacks. A start action replaces any dialog with a non-cancelable syncing dialog. An OK action
 * closes the dialog, clears syncing and reloads the POIs, and any other action closes the dialog
 * and clears syncing without reloading.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixretix.letspapago.R;

class SyncStatusReceiver extends BroadcastReceiver {
    final BasePPGiPOIList list;

    SyncStatusReceiver(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.list.uiHandler.removeCallbacksAndMessages(null);
        // Actions are matched ignoring case, and a broadcast with a null action throws here.
        if (intent.getAction().equalsIgnoreCase("com.goyourlife.syncpoi.GoLifePoiProvider_Start_")) {
            if (this.list.progressDialog != null) {
                this.list.progressDialog.dismiss();
                this.list.progressDialog = null;
            }
            this.list.progressDialog = new ProgressDialog(this.list);
            this.list.progressDialog.setIcon(R.drawable.icon_logo);
            this.list.progressDialog.setTitle(R.string.app_name);
            this.list.progressDialog.setMessage(this.list.getResources().getString(R.string.ids_ipoi_syncing));
            this.list.progressDialog.setCancelable(false);
            this.list.progressDialog.setProgressStyle(0);
            this.list.progressDialog.show();
        } else if (intent.getAction().equalsIgnoreCase("com.goyourlife.syncpoi.GoLifePoiProvider_OK_")) {
            if (this.list.progressDialog != null) {
                this.list.progressDialog.dismiss();
                this.list.progressDialog = null;
            }
            this.list.syncing = false;
            this.list.loadPois();
        } else {
            if (this.list.progressDialog != null) {
                this.list.progressDialog.dismiss();
                this.list.progressDialog = null;
            }
            this.list.syncing = false;
        }
    }
}
