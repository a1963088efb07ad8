/*
 * Holds the info panel's text views and buttons so that MapView_User can fill them after inflating
 * the panel; each field starts null and is set in ShowUserUpdateView.
 */
package tw.com.velrenia.nativeui.ultima;

import android.widget.Button;
import android.widget.TextView;

class MapView_ViewHolder {
	final MapView_User mapView;
	TextView ultima_update_user_tv_name;
	TextView ultima_update_user_tv_desctop;
	TextView ultima_update_user_tv_descbelow;;
	Button ultima_update_user_btn_right;
	Button ultima_update_user_btn_left;

	public MapView_ViewHolder(MapView_User mapView) {
		this.mapView = mapView;
		ultima_update_user_tv_name = null;
		ultima_update_user_tv_desctop = null;
		ultima_update_user_tv_descbelow = null;
		ultima_update_user_btn_right = null;
		ultima_update_user_btn_left = null;
	}
}
