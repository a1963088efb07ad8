package tw.com.velrenia.nativeui.ultima;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press sets zoom-hold state 2 and release sets -1. updateTimer turns state 2 into a zoom-out step
 * every 100 ms.
 */
class OnZoomOutTouchListener implements View.OnTouchListener
{
	final MapView_Ultima activity;
	
	OnZoomOutTouchListener(MapView_Ultima act)
	{
		activity = act;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			activity.nPanModeLongPressStatus = 2;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			activity.nPanModeLongPressStatus = -1;
		}
		// Returning false leaves the touch unconsumed, so the view's own handling, such as clicks,
		// still runs.
		return false;
	}
};
