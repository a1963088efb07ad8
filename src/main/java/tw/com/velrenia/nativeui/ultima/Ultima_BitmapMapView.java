/*
 * A map view that hands drawing to its base class and, after each draw, posts the current scale,
 * scale level and scale in meters to the handler set through SetHandler. If no handler is set,
 * those messages are skipped. Touches go to the native map layer. One finger is sent as
 * mouse-style down, move and up messages in raw screen coordinates, and a finger lift also looks
 * up the pushed pin. Two fingers are sent as touch start, move and end in view-local coordinates.
 * Two flags link the modes: the multi-touch move flag blocks one-finger input during a pinch, and
 * the multi-touch up flag swallows the leftover one-finger lift afterwards.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.nativeui.BaseBitmapView;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;

public class Ultima_BitmapMapView  extends BaseBitmapView {

	private Handler m_ProcessHandler = null;
	private boolean m_bIsMultiTouchMove = false;
	private boolean m_bIsMultiTouchUp = false;
	private float oldAngle,lastAngle;
	
	public Ultima_BitmapMapView(Context context) {
		super(context);
		m_bShowFPS = false;
		m_bCanRotate = false;
	}
	
	//整個畫面被描繪到MapCanvas
    @Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			// Runs after the base class has drawn, so every frame posts codes 3019 and 3016. A
			// failure is only printed, so drawing goes on.
			updateAllInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	public void SetHandler(Handler h)
	{
		m_ProcessHandler = h;
	}	
	
    private void getScaleMeterInfo() { // 單位:METER
        if (null != m_ProcessHandler) {
        	int iScaleMeter = PapagoJNI.Jni_GetScaleMeter();
        	
        	Message msg = m_ProcessHandler.obtainMessage();

        	msg.arg1 = iScaleMeter;
        	msg.what = 3016;// 發出另創新的命令，讓上層處理
        	m_ProcessHandler.sendMessage(msg);
        }
    }
    
    private void getPushPOIdata(){
    	// The native pin query runs even when no handler is set. Only the message is skipped when
    	// the handler or the pin is null.
    	javaSMyPOIInfo info  = PapagoJNI.Jni_MapBrowserGetPushPin();
    	if (null != m_ProcessHandler && info !=null) {
        	Message msg = m_ProcessHandler.obtainMessage();
        	msg.obj = (javaSMyPOIInfo)info;
        	msg.what = 3021;// 發出另創新的命令，讓上層處理
        	m_ProcessHandler.sendMessage(msg);
        }
    }
    
    private void getProfielScale(){
    	if (null != m_ProcessHandler) {
    		int iScale = PapagoJNI.Jni_GetScale();
			int iScaleLvl = PapagoJNI.Jni_GetScaleLevel();
        	Message msg = m_ProcessHandler.obtainMessage();

        	msg.arg1 = iScale;
        	// The level is sent shifted down by one, so native level 1 arrives as 0.
        	msg.arg2 = iScaleLvl -1;
        	msg.what = 3019;// 發出另創新的命令，讓上層處理
        	m_ProcessHandler.sendMessage(msg);
        }
    }

	private void updateAllInfo() {
		getProfielScale();
		getScaleMeterInfo();
	}

	/**
	 * Gives the slope angle of the line from pointer 0 to pointer 1 in degrees, limited to −90..90
	 * by atan. For example, dx=10 and dy=10 gives 45.
	 */
	private float getDegree(MotionEvent event) {
		float delta_x = (event.getX(1) - event.getX(0));
		float delta_y = (event.getY(1) - event.getY(0));
		double radians = Math.atan((delta_y / delta_x));
		return (float) (radians * 180 / Math.PI) ;
	}
	
	/**
	 * Points on an axis count as positive, so (0,0) is quadrant 1 and (−3,0) is quadrant 2.
	 */
	private static int getQuadrant(double x,double y){
		if (x>=0) {
			return y>=0? 1:4;
		}else {
			return y>=0? 2:3;
		}
	}
	
	/**
	 * Moves the origin to the view centre with y pointing up, then maps asin per quadrant to
	 * 0..360. A point right of centre gives 0, straight above gives 90, asin 30 in quadrant 2
	 * gives 150, and asin −30 in quadrant 4 gives 330.
	 */
	private double getAngle(double x,double y){
		double x2 = x - getWidth()/2.0 ;
		double y2 = getHeight()-y -getHeight()/2.0;
		
		double angle = 0;
	    double value=0;
	    switch (getQuadrant(x2,y2)) {
		case 1:
			angle =  Math.asin(y2/Math.hypot(x2, y2))*180/Math.PI;
			break;
		case 2:
			value =  Math.asin(y2/Math.hypot(x2, y2))*180/Math.PI;
			value *=-1;
			value+=180;
			angle=value;
			break;
		case 3:
			value =  Math.asin(y2/Math.hypot(x2, y2))*180/Math.PI;
			value *=-1;
			value+=180;
			angle=value;
			break;
		case 4:
			angle =  Math.asin(y2/Math.hypot(x2, y2))*180/Math.PI;
			angle+=360;
			break;
		default:
			break;
		}
	    return angle;
	}
	

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		
		switch (pointerCount) {
		case 1:
		    
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    	// While a pinch is active, a new one-finger down is not forwarded, so the native
		    	// layer never sees a press in the middle of a gesture.
		    	if(!m_bIsMultiTouchMove)
					PapagoJNI.pre_setMouseMessage(0, (int)event.getRawX(), (int)event.getRawY()); // LBUTTON_DOWN
		    	return true;
		    }
		 
		    // check if it's just movement
		    if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    	if(!m_bIsMultiTouchMove && !m_bIsMultiTouchUp)
		        	PapagoJNI.pre_setMouseMessage(2, (int)event.getRawX(), (int)event.getRawY()); // MOUSEMOVE
		    	return true;
		    }
		    
		    // check for mouse up
		    if (event.getAction() == MotionEvent.ACTION_UP) {
		    	// A lift that ends a two-finger gesture only clears the flag, so a pinch is not
		    	// read as a tap and no pin lookup follows.
		    	if(m_bIsMultiTouchUp)
		    	{
		    		m_bIsMultiTouchUp = false;
		    	}
		    	else
		    	{
		    		PapagoJNI.pre_setMouseMessage(1, (int)event.getRawX(), (int)event.getRawY());
		    		getPushPOIdata();	
		    	}
		    }
		    return super.onTouchEvent(event);

		case 2:
			// Equal x values would make dx zero in getDegree, so the event is consumed before any
			// gesture handling.
			if(event.getX(0) == event.getX(1))
			{
				Logger.log("Papago","catch 0");
				return true;
			}
			// Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match for
			// either finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				m_bIsMultiTouchMove = true;
				PapagoJNI.Jni_process_touch(0,
			                                (int) event.getX(0),
			                                (int) event.getY(0),
			                                (int) event.getX(1),
			                                (int) event.getY(1));
				return true;

			case MotionEvent.ACTION_MOVE:
				PapagoJNI.Jni_process_touch(1, 
				                                (int) event.getX(0),
				                                (int) event.getY(0),
				                                (int) event.getX(1),
				                                (int) event.getY(1));
				// Stores the rotation relative to oldAngle. Nothing is sent to the native layer
				// from this line.
				lastAngle = getDegree(event) - oldAngle;
				return true;

			case MotionEvent.ACTION_UP:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				m_bIsMultiTouchUp = true;
				m_bIsMultiTouchMove = false;
				PapagoJNI.Jni_process_touch(2,  
				                                (int) event.getX(0),
				                                (int) event.getY(0),
				                                (int) event.getX(1),
				                                (int) event.getY(1));
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
