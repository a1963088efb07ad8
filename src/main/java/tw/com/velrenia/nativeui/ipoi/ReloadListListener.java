/*
 * Dialog button that closes the dialog and then starts a sync through the list's startSync.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class ReloadListListener implements DialogInterface.OnClickListener {
    final BasePPGiPOIList list;

    ReloadListListener(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        this.list.startSync();
    }
}
