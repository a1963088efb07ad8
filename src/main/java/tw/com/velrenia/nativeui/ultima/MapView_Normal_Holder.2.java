package tw.com.velrenia.nativeui.ultima;

/**
 * Groups the zoom and POI view holders. getMapViewHolder fills them after setContentView.
 */
class MapView_Normal_Holder {
	final MapView_Ultima activity;
	MapView_ZoomBtn_Holder h_zoombtn;
	MapView_POI_Holder h_poi;
	
	MapView_Normal_Holder(MapView_Ultima act)
	{
		activity = act;
		h_zoombtn = new MapView_ZoomBtn_Holder(activity);
		h_poi = new MapView_POI_Holder(activity);
	}
}
