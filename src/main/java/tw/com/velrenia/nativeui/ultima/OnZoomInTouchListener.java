package tw.com.velrenia.nativeui.ultima;

import android.view.MotionEvent;
import android.view.View;

/**
 * A press sets 1 and a release or cancel sets -1; the 100 ms runnable zooms in while it is 1.
 */
class OnZoomInTouchListener implements View.OnTouchListener {
	final ZoomLongPressOwner activity;
	
	OnZoomInTouchListener(ZoomLongPressOwner p_act){		
		activity =p_act;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			activity.setPanModeLongPressStatus(1);
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			activity.setPanModeLongPressStatus(-1);
		}
		
		// Returning false leaves the touch for the view to keep handling.
		return false;
	}
}
