/*
 * Confirms deleting the POI being edited. It records a breadcrumb, marks the POI with status 2 in
 * the controller and sends the native layer an update carrying only its LocalID and layer 0. It
 * then closes the edit screen with result code 123.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSIPOIInfo;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

class DeletePoiListener implements DialogInterface.OnClickListener {
    final PPGiPOIEdit edit;

    DeletePoiListener(PPGiPOIEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimestampedEntry tsEntry = new TimestampedEntry();
        tsEntry.title = "function";
        tsEntry.body = "navi_mypoi_detailinfo_edit_delete";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
        ipoiController.UpdatePOIStatus(2, null, this.edit.poiData.LocalID, this.edit);
        javaSIPOIInfo poiInfo = new javaSIPOIInfo();
        poiInfo.LocalID = Integer.valueOf(this.edit.poiData.LocalID);
        poiInfo.nLayerIndex = 0;
        PapagoJNI.Jni_UpdatePoiByData(poiInfo, true);
        dialog.dismiss();
        // The result is set before finish() so that the launching activity receives code 123.
        this.edit.setResult(123);
        this.edit.finish();
    }
}
