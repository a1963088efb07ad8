package tw.com.velrenia.nativeui.ultima;

import android.view.MotionEvent;
import android.view.View;

/**
 * A press sets 2 and a release or cancel sets -1; the 100 ms runnable zooms out while it is 2.
 */
class OnZoomOutTouchListener implements View.OnTouchListener {
	final ZoomLongPressOwner activity;
	
	OnZoomOutTouchListener(ZoomLongPressOwner p_act){		
		activity =p_act;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			activity.setPanModeLongPressStatus(2);
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			activity.setPanModeLongPressStatus(-1);
		}
		return false;
	}
}
