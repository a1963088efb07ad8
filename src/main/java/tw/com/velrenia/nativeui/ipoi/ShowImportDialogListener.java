/*
 * Dialog button that opens the list's managed dialog with id 1003 through showDialog, then
 * dismisses the current dialog.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class ShowImportDialogListener implements DialogInterface.OnClickListener {
    final BasePPGiPOIList list;

    ShowImportDialogListener(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.list.showDialog(1003);
        dialog.dismiss();
    }
}
