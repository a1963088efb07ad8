/*
 * Navigation map view that posts three argument-free refresh messages (5002, 5001, 5005) to the
 * base class's handler on each draw and forwards touches to the native engine. One-finger gestures
 * become mouse codes at raw screen coordinates, two-finger gestures become native touch codes with
 * both pointers' view coordinates, and two flags inherited from the base coordinate the switch
 * between them. updateAllInfo reads the native pan mode, relayouts and saves user data when it
 * changes, and sends the per-mode set of status messages, each helper tagged with its own what
 * code. The overriding getters only delegate to the base class.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.view.MotionEvent;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.nativeui.BaseBitmapNavi;
import tw.com.velrenia.nativeui.ultima.NaviScene_Ultima.EM_NaviSceneMode;

public class BitmapNaviUltima extends BaseBitmapNavi 
{
	private Context mcx = null;


	/**
	 * Passed as the second argument of getGpsInfo in navi mode.
	 */
	private final int FOR_SIMULATION_DISPLAY_SPEED = 80;
	private String strLogTag = "BitmapNavi";
	/**
	 * Null until the first mode reading, so a first reading of 0 or 1 always counts as a change
	 * and triggers setLayoutMode.
	 */
	private NaviScene_Ultima.EM_NaviSceneMode m_emOldMode;
	private NaviScene_Ultima.EM_NaviSceneMode m_emNowMode;
	private float oldAngle = 0.f;

	public BitmapNaviUltima(Context context) 
	{
		super(context);
		mcx = context;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);		
		updateUltimaEventInfo();
		updateUltimaUserInfo();
		updateUltimaRunTimeNotification();
	}


	private void updateUltimaEventInfo() {		
		// Each message is sent only when a handler is set and carries nothing but its what code.
		if(m_ProcessHandler != null){
			Message temmsg= m_ProcessHandler.obtainMessage();
			temmsg.what = 5002;
			m_ProcessHandler.sendMessage(temmsg);
		}
	}

	private void updateUltimaUserInfo() {		
		if(m_ProcessHandler != null){
			Message temmsg= m_ProcessHandler.obtainMessage();
			temmsg.what = 5001;
			m_ProcessHandler.sendMessage(temmsg);
		}

	}
	private void updateUltimaRunTimeNotification() {	
		if(m_ProcessHandler != null){
			Message temmsg= m_ProcessHandler.obtainMessage();
			temmsg.what = 5005;
			m_ProcessHandler.sendMessage(temmsg);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With three or more pointers no native call is made and the event only reaches the base
		// class.
		int iMultiCount = event.getPointerCount();

		if(iMultiCount == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				// A down is withheld while a two-finger gesture is marked as moving.
				if(!m_bIsMultiTouchMove)
				{
					PapagoJNI.pre_setMouseMessage(0,(int)event.getRawX(), (int)event.getRawY());
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				// The first one-finger up after a two-finger lift only clears the flag, so no
				// mouse-up is sent for the finger left over from the pinch.
				if(m_bIsMultiTouchUp){
					m_bIsMultiTouchUp = false;
				}else{
					PapagoJNI.pre_setMouseMessage(1,(int)event.getRawX(), (int)event.getRawY());
				}
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				// Moves are dropped both during a two-finger gesture and after one until the
				// remaining finger lifts.
				if(!m_bIsMultiTouchMove && !m_bIsMultiTouchUp){
					PapagoJNI.pre_setMouseMessage(2,(int)event.getRawX(), (int)event.getRawY());
				}
			}
			break;
			}
		} else if(iMultiCount == 2) {
			// Two pointers at the same x are consumed here without any native call and without
			// reaching the base class.
			if(event.getX(0) == event.getX(1)){
				Logger.log(strLogTag, "catch 0");
				return true;

			}
			final int action = event.getAction();		
			// Masking drops the pointer index bits so down and up match whichever finger changed;
			// pointer down sends 0, move sends 1, pointer up sends 2.
			switch (action & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				m_bIsMultiTouchMove = true;
				PapagoJNI.Jni_process_touch(0, (int)(event.getX(0) ), (int)(event.getY(0)),(int)(event.getX(1) ), (int)(event.getY(1)));
			}
			break;
			case MotionEvent.ACTION_POINTER_UP:
			{
				// Marking up and clearing move makes the one-finger branch swallow the next up and
				// any moves before it.
				m_bIsMultiTouchUp = true;
				m_bIsMultiTouchMove = false;
				PapagoJNI.Jni_process_touch(2, (int)(event.getX(0) ), (int)(event.getY(0)),(int)(event.getX(1) ), (int)(event.getY(1)));
			}
			break; 
			case MotionEvent.ACTION_MOVE:
			{
				PapagoJNI.Jni_process_touch(1, (int)(event.getX(0) ), (int)(event.getY(0)),(int)(event.getX(1) ), (int)(event.getY(1)));
			}
			break;
			}
		}	
		// Every path except the same-x case reaches the base handler and reports the event as
		// consumed.
		super.onTouchEvent(event);		
		return true;
	}
	@Override
	public void updateAllInfo(){
		// Values other than 0 and 1 leave the previous mode in place.
		int m_iCurMode = PapagoJNI.Jni_GetNaviPanMode();
		if(m_iCurMode == 0){
			m_emNowMode = EM_NaviSceneMode.em_NaviMode;

		}else if(m_iCurMode==1){
			m_emNowMode = EM_NaviSceneMode.em_PanMode;
		}

		if(m_emOldMode != m_emNowMode)
		{				
			// The layout is switched by the mode's ordinal with 3018 as the message code, and user
			// data is saved only on such a change.
			setLayoutMode(m_emNowMode.ordinal(),3018);
			PapagoJNI.Jni_SaveUserData();
		} 
		m_emOldMode = m_emNowMode;

		// In navi mode the route message depends on whether the position sticks to a road: 3015
		// and 3014 when it does, 3023 otherwise.
		if(m_emNowMode==EM_NaviSceneMode.em_NaviMode){			
			getCompassAngel(3017);
			getSpeedCameraInfo(3013);			
			getStickyResult(3012);
			getGpsInfo(3011, FOR_SIMULATION_DISPLAY_SPEED);
			if (PapagoJNI.Jni_GetIsStickyOnRoad()) {
				getNaviRouteInfo(3015,3014);	
			} else {
				NaviRouteInfo_NoSticky(3023);
			}					
		}else if(m_emNowMode==EM_NaviSceneMode.em_TouchMode){			
			getScaleMeterInfo(3016);
			getProfielScale(3019);
		}else if(m_emNowMode==EM_NaviSceneMode.em_PanMode){		
			getStickyResult(3012);
			getCompassAngel(3017);
			getScaleMeterInfo(3016);
			getProfielScale(3019);
			getPushPOIdata(3021);
		}

		// Status and reroute failure checks run in every mode, after the mode-specific messages.
		updateStatusinfo(3020);
		CheckReroutingFailErrmsg(3024);
	}

	/**
	 * Each override passes its arguments to the base class unchanged.
	 */
	@Override
	public void getCompassAngel(int iWhat){
		super.getCompassAngel(iWhat);
	}
	@Override
	public void getScaleMeterInfo(int iWhat){
		super.getScaleMeterInfo(iWhat);
	}
	@Override
	public void getSpeedCameraInfo(int iWhat){		
		super.getSpeedCameraInfo(iWhat);
	}
	@Override
	public void getStickyResult(int iWhat){			
		super.getStickyResult(iWhat);
	}
	@Override
	public void getProfielScale(int iWhat){
		super.getProfielScale(iWhat);
	}
	@Override
	public void getPushPOIdata(int iWhat){
		super.getPushPOIdata(iWhat);
	}
	@Override
	public void getGpsInfo(int iWhat, int FOR_SIMULATION_DISPLAY_SPEED) {
		super.getGpsInfo(iWhat,FOR_SIMULATION_DISPLAY_SPEED);
	}
	@Override
	public void getNaviRouteInfo(int m_iWhatRouteInfo,int m_iWhatStickInfo) {
		super.getNaviRouteInfo(m_iWhatRouteInfo,m_iWhatStickInfo);
	}
	@Override
	public void NaviRouteInfo_NoSticky(int iWhat)  {		
		super.NaviRouteInfo_NoSticky(iWhat);
	}
	@Override
	public void updateStatusinfo(int iWhat) {	
		super.updateStatusinfo(iWhat);
	}
	@Override
	public void setLayoutMode(int _alayoutMode,int iWhat){
		super.setLayoutMode(_alayoutMode,iWhat);
	}
	@Override
	public void CheckReroutingFailErrmsg(int iWhat){
		super.CheckReroutingFailErrmsg(iWhat);
	}
}
