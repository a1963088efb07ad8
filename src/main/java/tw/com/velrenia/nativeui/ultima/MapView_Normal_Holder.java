package tw.com.velrenia.nativeui.ultima;

/**
 * Groups the zoom button holder for the activity.
 */
class MapView_Normal_Holder {
	final MapView_PAUser_TG activity;
	
	MapView_ZoomBtn_Holder h_zoombtn;

	MapView_Normal_Holder(MapView_PAUser_TG p_act){
		activity =p_act;
		h_zoombtn = new MapView_ZoomBtn_Holder(p_act);
	}
}
