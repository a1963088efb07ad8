package tw.com.velrenia.nativeui.ultima;

import android.view.MotionEvent;
import android.view.View;

class NaviScene_Ultima$OnShiftRightOnTouchListener implements View.OnTouchListener {
	final NaviScene_Ultima	scene;
	NaviScene_Ultima$OnShiftRightOnTouchListener(NaviScene_Ultima scene_Ultima1) {
		scene = scene_Ultima1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		if(arg1.getAction() == MotionEvent.ACTION_DOWN)
		{
			scene.m_emLongPressMode = NaviScene_Ultima$EM_NaviBtnLongPressMode.em_LongPress_RotateRight;
		}
		else if(arg1.getAction() == MotionEvent.ACTION_UP)
		{
			scene.m_emLongPressMode = NaviScene_Ultima$EM_NaviBtnLongPressMode.em_LongPress_None;
		}
		return false;
	}
}
