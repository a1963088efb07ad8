package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;

/**
 * Zoom images stay null until getMapViewHolder; updateZoomBtn checks each for null.
 */
class MapView_ZoomBtn_Holder {
	final MapView_User mapView;
	ImageView bt_ZoomIn;
	ImageView bt_ZoomOut;

	public MapView_ZoomBtn_Holder(MapView_User mapView) {
		this.mapView = mapView;
		bt_ZoomIn = null;
		bt_ZoomOut = null;
	}
}
