/*
 * Tapping a category row returns its position as the "poilayer" extra with result code -1
 * (RESULT_OK) and closes the layer picker.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.view.View;
import android.widget.AdapterView;

class LayerItemClickListener implements AdapterView.OnItemClickListener {
    final PPGiPOILayerList layerList;

    LayerItemClickListener(PPGiPOILayerList layerList) {
        this.layerList = layerList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The activity's own launch intent is reused as the result intent.
        this.layerList.getIntent().putExtra("poilayer", position);
        this.layerList.setResult(-1, this.layerList.getIntent());
        this.layerList.layerIndex = position;
        this.layerList.finish();
    }
}
