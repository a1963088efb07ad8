/*
 * Runs on the main thread and dispatches map view messages: 3016 redraws the user marker, and 3019
 * passes arg1 and arg2 on to update the zoom buttons.
 */
package tw.com.velrenia.nativeui.ultima;

import android.os.Handler;
import android.os.Message;

class MapViewMessageHandler extends Handler {
	final MapView_User mapView;

	MapViewMessageHandler(MapView_User mapView) {
		super();
		this.mapView = mapView;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3016: // show user update
			mapView.ShowUserView();
			break;
		case 3019: // update zoom buttons
			mapView.updateZoomBtn( msg.arg1, msg.arg2 );
			break;
		default:
			break;
		}
	}
}
