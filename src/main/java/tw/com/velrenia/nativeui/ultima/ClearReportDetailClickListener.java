/*
 * Clears the current report's Deteil text when any button of the dialog is pressed, then closes
 * the dialog.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class ClearReportDetailClickListener implements DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;
    ClearReportDetailClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which) {
        scene.UltimaReportNow.Deteil = "";
        dialog.dismiss();
    }
}
