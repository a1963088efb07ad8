package tw.com.velrenia.nativeui.ultima;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press sets zoom-hold state 1 and release sets -1. updateTimer turns state 1 into a zoom-in step
 * every 100 ms.
 */
class OnZoomInTouchListener implements View.OnTouchListener {
	final MapView_Ultima activity;
	OnZoomInTouchListener(MapView_Ultima act)
	{
		activity = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			activity.nPanModeLongPressStatus = 1;
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			activity.nPanModeLongPressStatus = -1;
		}

		// Returning false leaves the touch unconsumed, so the view's own handling, such as clicks,
		// still runs.
		return false;
	}
};
