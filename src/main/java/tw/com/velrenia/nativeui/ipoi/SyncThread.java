/*
 * Background thread that requests an iPOI sync for the first account of type com.goyourlife.wsfms.
 * When a connection is available, it makes that account syncable for the GoLifePoiProvider
 * authority, turns on automatic sync and requests a sync with the SyncIPOI request extra. It then
 * resets list.extra to 0 and sends message 0 to uiHandler. With no connection or on any exception,
 * it hides the progress dialog, toasts an error, clears syncing and cancels pending uiHandler
 * messages.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

class SyncThread extends Thread {
    final BasePPGiPOIList list;

    SyncThread(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void run() {
        try {
            Account[] accounts = AccountManager.get(this.list).getAccountsByType("com.goyourlife.wsfms");
            if (PapagoJNI.checkConnection(this.list)) {
                // With no account of that type, accounts[0] throws, and the catch path shows the
                // connection-failure string.
                ContentResolver.setIsSyncable(accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", 1);
                ContentResolver.setSyncAutomatically(accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", true);
                Bundle extras = new Bundle();
                extras.putString("com.goyourlife.syncpoi.GoLifePoiProvider_SyncRequest_", "com.goyourlife.syncpoi.GoLifePoiProvider_SyncIPOI_");
                ContentResolver.requestSync(accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", extras);
                this.list.extra = 0;
                this.list.uiHandler.sendEmptyMessage(0);
                return;
            }
            this.list.showProgressDialog(false, null);
            this.list.showToast(this.list.getString(R.string.ids_ipoi_CheckGoogleFailed));
            this.list.syncing = false;
            this.list.uiHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            this.list.showProgressDialog(false, null);
            this.list.showToast(this.list.getString(R.string.ids_ipoi_ConnectFailed));
            this.list.syncing = false;
            this.list.uiHandler.removeCallbacksAndMessages(null);
        }
    }
}
