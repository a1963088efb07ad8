/*
 * Requests an iPOI sync like SyncThread, but for an account array given by the caller and without
 * touching extra or uiHandler. With a connection, it makes accounts[0] syncable for the
 * GoLifePoiProvider authority, enables automatic sync and requests a sync with the SyncIPOI extra.
 * Otherwise, or on any exception, it hides the progress dialog, toasts an error and clears
 * syncing.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

class SyncWithAccountsThread extends Thread {
    final BasePPGiPOIList list;
    private final Account[] accounts;

    SyncWithAccountsThread(BasePPGiPOIList list, Account[] accounts) {
        this.list = list;
        this.accounts = accounts;
    }

    @Override
    public void run() {
        try {
            if (PapagoJNI.checkConnection(this.list)) {
                // An empty or null array throws here and ends in the connection-failure toast.
                ContentResolver.setIsSyncable(this.accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", 1);
                ContentResolver.setSyncAutomatically(this.accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", true);
                Bundle extras = new Bundle();
                extras.putString("com.goyourlife.syncpoi.GoLifePoiProvider_SyncRequest_", "com.goyourlife.syncpoi.GoLifePoiProvider_SyncIPOI_");
                ContentResolver.requestSync(this.accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", extras);
                return;
            }
            this.list.showProgressDialog(false, null);
            this.list.showToast(this.list.getString(R.string.ids_ipoi_CheckGoogleFailed));
            this.list.syncing = false;
        } catch (Exception e) {
            this.list.showProgressDialog(false, null);
            this.list.showToast(this.list.getString(R.string.ids_ipoi_ConnectFailed));
            this.list.syncing = false;
        }
    }
}
