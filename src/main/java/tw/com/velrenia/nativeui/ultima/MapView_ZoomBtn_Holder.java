/*
 * Holds the two zoom button views, which stay null until getMapViewHolder finds them in the
 * layout.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.widget.ImageView;

class MapView_ZoomBtn_Holder {
	final Activity activity;
	
	public MapView_ZoomBtn_Holder(Activity p_act) {
		activity = p_act;
		
		bt_ZoomIn = null;
		bt_ZoomOut = null;
	}
 
	ImageView bt_ZoomIn;
	ImageView bt_ZoomOut;
}
