package tw.com.velrenia.nativeui.ultima;

/**
 * Groups the zoom button and info panel references; initUI creates a new one each time.
 */
class MapView_Normal_Holder {
	final MapView_User mapView;
	MapView_ZoomBtn_Holder h_zoombtn;
	MapView_ViewHolder h_viewholder;

	MapView_Normal_Holder(MapView_User mapView) {
		this.mapView = mapView;
		h_zoombtn = new MapView_ZoomBtn_Holder(mapView);
		h_viewholder = new MapView_ViewHolder(mapView);
	}
}
