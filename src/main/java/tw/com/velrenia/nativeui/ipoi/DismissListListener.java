/*
 * Dialog button handler for the list screen that only dismisses the dialog; the stored list is
 * unused here.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class DismissListListener implements DialogInterface.OnClickListener {
    final BasePPGiPOIList list;

    DismissListListener(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
