package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;

/**
 * Holds the go and add-favourite views. Both are null until the scene assigns them.
 */
class NaviScene_Ultima$Navi_function_Holder {
	final NaviScene_Ultima	scene;
	ImageView		bt_NaviGO		= null;
	ImageView		bt_AddFav		= null;
	public NaviScene_Ultima$Navi_function_Holder(NaviScene_Ultima scene_ultima) {
		scene = scene_ultima;
		bt_NaviGO = null;
		bt_AddFav = null;
	}

}
