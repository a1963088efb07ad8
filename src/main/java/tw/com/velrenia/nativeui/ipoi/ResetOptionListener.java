/*
 * Dialog button that starts an import by calling importMyPoi with 0, then dismisses the dialog.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class ResetOptionListener implements DialogInterface.OnClickListener {
    final BasePPGiPOIList list;

    ResetOptionListener(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.list.importMyPoi(0);
        dialog.dismiss();
    }
}
