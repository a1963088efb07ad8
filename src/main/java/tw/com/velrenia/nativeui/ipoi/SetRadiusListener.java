/*
 * Dialog button that calls importMyPoi with 200, then dismisses the dialog; ResetOptionListener
 * passes 0 instead.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class SetRadiusListener implements DialogInterface.OnClickListener {
    final BasePPGiPOIList list;

    SetRadiusListener(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.list.importMyPoi(200);
        dialog.dismiss();
    }
}
