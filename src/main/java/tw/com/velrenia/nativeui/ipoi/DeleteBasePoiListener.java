/*
 * Confirms deleting the POI selected in the list. It marks the POI with status 2 in the
 * controller, sends the native layer an update carrying only its LocalID and layer 0, then reloads
 * the list.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSIPOIInfo;

class DeleteBasePoiListener implements DialogInterface.OnClickListener {
    final BasePPGiPOIList list;

    DeleteBasePoiListener(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A negative selected position means no row is chosen, so nothing is deleted, but the
        // dialog is still dismissed.
        if (this.list.selectedPosition >= 0) {
            ipoiController.UpdatePOIStatus(2, null, this.list.poiList.get(this.list.selectedPosition).LocalID, this.list);
            javaSIPOIInfo poiInfo = new javaSIPOIInfo();
            poiInfo.LocalID = Integer.valueOf(this.list.poiList.get(this.list.selectedPosition).LocalID);
            poiInfo.nLayerIndex = 0;
            PapagoJNI.Jni_UpdatePoiByData(poiInfo, true);
            this.list.loadPois();
        }
        dialog.dismiss();
    }
}
