package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;

/**
 * Both buttons stay null until getMapViewHolder fills them; updateZoomBtn checks for null.
 */
class MapView_ZoomBtn_Holder {
	final MapView_PAUser_TG activity;
	
	public MapView_ZoomBtn_Holder(MapView_PAUser_TG p_act) {
		activity = p_act;
		
		bt_ZoomIn = null;
		bt_ZoomOut = null;
	}
 
	ImageView bt_ZoomIn;
	ImageView bt_ZoomOut;
}
