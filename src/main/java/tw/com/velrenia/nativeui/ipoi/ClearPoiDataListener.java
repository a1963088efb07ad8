/*
 * Click handler that clears the stored POI data through the controller, then leaves the screen as
 * a Back press would.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.view.View;

import tw.com.velrenia.ipoi.ipoiController;

class ClearPoiDataListener implements View.OnClickListener {
    final PPGiPOICountData data;

    ClearPoiDataListener(PPGiPOICountData data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        ipoiController.ClearIPOIData(this.data);
        this.data.onBackPressed();
    }
}
