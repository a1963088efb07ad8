/*
 * Repeats zooming while a zoom button is held: on each run it zooms in for state 1 or out for
 * state 2, then reposts itself 100 ms later.
 */
package tw.com.velrenia.nativeui.ultima;

import com.pelnevan.PapagoJNI;

class ZoomRepeatRunnable implements Runnable {
	final MapView_User mapView;

	ZoomRepeatRunnable(MapView_User mapView) {
		this.mapView = mapView;
	}

	public void run() {
		if( mapView.nPanModeLongPressStatus == 1 ){
			PapagoJNI.Jni_NaviZoomIn();
		}else if( mapView.nPanModeLongPressStatus == 2 )
			PapagoJNI.Jni_NaviZoomOut();
		mapView.handler.postDelayed(this,100);
	}
}
