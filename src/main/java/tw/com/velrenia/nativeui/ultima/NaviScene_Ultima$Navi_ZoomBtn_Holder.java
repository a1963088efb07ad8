package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;

/**
 * Holds the zoom-in and zoom-out views. Both are null until the scene assigns them.
 */
class NaviScene_Ultima$Navi_ZoomBtn_Holder {
	final NaviScene_Ultima	scene;
	ImageView		bt_ZoomIn		= null;
	ImageView		bt_ZoomOut		= null;
	
	public NaviScene_Ultima$Navi_ZoomBtn_Holder(NaviScene_Ultima scene_ultima) {
		scene = scene_ultima;
		bt_ZoomIn = null;
		bt_ZoomOut = null;
	}

}
