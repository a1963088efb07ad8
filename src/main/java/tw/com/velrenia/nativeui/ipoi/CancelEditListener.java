/*
 * Dialog button handler for the edit screen that only dismisses the dialog; the stored edit screen
 * is unused here.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class CancelEditListener implements DialogInterface.OnClickListener {
    final PPGiPOIEdit edit;

    CancelEditListener(PPGiPOIEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
