/*
 * A map bitmap view with FPS, demo and rotation turned off that reports the native map scale to a
 * handler after each base draw. Each onDraw sends what 3019 with the scale and zero-based scale
 * level, then what 3016 with the scale meter; nothing is sent until SetHandler supplies a handler.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.BaseBitmapView;

public class BitmapMapViewEvent extends BaseBitmapView
{
	private Handler m_ProcessHandler = null;
	public BitmapMapViewEvent(Context context) 
	{
		super(context);
		m_bShowFPS = false;
		m_bShowDEMO = false;	
		m_bCanRotate = false;
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		// Errors while reporting are printed so they cannot interrupt drawing.
		super.onDraw(canvas);		
		try {
			updateAllInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void SetHandler(Handler _handler)
	{
		m_ProcessHandler = _handler;
	}
	
	private void getScaleMeterInfo(){
		if(m_ProcessHandler != null){
			int m_Scalemeter = PapagoJNI.Jni_GetScaleMeter();
			Message temmsg= m_ProcessHandler.obtainMessage();
			temmsg.arg1 = m_Scalemeter;
			temmsg.what = 3016;
			m_ProcessHandler.sendMessage(temmsg);
		}
	}
	private void getProfielScale(){
		if(m_ProcessHandler != null){
			Message temmsg= m_ProcessHandler.obtainMessage();
			temmsg.arg1 = PapagoJNI.Jni_GetScale();
			// The native level is shifted down by one, so level 1 arrives as arg2 0.
			temmsg.arg2 = PapagoJNI.Jni_GetScaleLevel() - 1;
			temmsg.what = 3019;
			m_ProcessHandler.sendMessage(temmsg);
		}
	}
	private void updateAllInfo(){
		getProfielScale();
		getScaleMeterInfo();
	}
}
