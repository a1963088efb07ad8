/*
 * Provides a map view base class whose helpers each read one piece of navigation state from the
 * native layer and post it to a handler registered with SetHandler. Each message's what field is
 * the id the caller passes in, and values travel in arg1, arg2 or obj. When no handler is set, the
 * helpers post nothing. onDraw draws optional debug counters and then calls the updateAllInfo
 * hook, which is where the helpers are meant to run on each redraw.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviRouteInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.nativeui.ppgclass.javaSRipeGPSInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSSpeedCamera;

public class BaseBitmapNavi extends BaseBitmapView {

	private String strLogTag = "BitmapNavi";
	protected Handler m_ProcessHandler = null;
	private final Paint paint = new Paint();

	public BaseBitmapNavi(Context context) {
		// Both flags are fields inherited from BaseBitmapView and are switched off for this view.
		super(context);
		m_bShowFPS = false;
		m_bCanRotate = false;

	}

	public void SetHandler(Handler processhandler) {
		m_ProcessHandler = processhandler;

	}

	/**
	 * Any exception from updateAllInfo is printed and swallowed, so a failing update does not
	 * abort the draw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (PapagoJNI.isShowUltimaMessage) {
			paint.setColor(Color.RED);
			paint.setTextSize(32);
			canvas.drawText("Count:" + PapagoJNI.ULTIMA_togetherCount, 0, 300, paint);
			canvas.drawText("Code:" + PapagoJNI.ULTIMA_togetherCode, 0, 400, paint);
		}

		try {

			updateAllInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty here, so the call from onDraw does nothing unless a subclass overrides it.
	 */
	public void updateAllInfo() {
	}

	public void getCompassAngel(int HandlerId) {
		if (m_ProcessHandler != null) {
			int ang = PapagoJNI.Jni_GetMapAngle();
			Message message = m_ProcessHandler.obtainMessage();
			message.arg1 = ang;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);
		}
	}

	public void getScaleMeterInfo(int HandlerId) {
		if (m_ProcessHandler != null) {
			int scalemeter = PapagoJNI.Jni_GetScaleMeter();
			Message message = m_ProcessHandler.obtainMessage();
			message.arg1 = scalemeter;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);
		}
	}

	public void getSpeedCameraInfo(int HandlerId) {
		javaSSpeedCamera objSpeedWarningCam = PapagoJNI
				.Jni_GetSpeedWarningObj();
		if (objSpeedWarningCam != null && m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			message.obj = objSpeedWarningCam;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);
		}
	}

	public void getStickyResult(int HandlerId) {
		javaSNaviStickyResult objNaviStickyResult = PapagoJNI
				.Jni_NaviGetStickyResult();
		if (objNaviStickyResult != null && m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			message.obj = objNaviStickyResult;
			int scale = PapagoJNI.Jni_GetScale();
			int level = PapagoJNI.Jni_GetScaleLevel();
			message.arg1 = scale;
			// The scale level is sent shifted down by one. For example, a native level of 3
			// arrives as arg2 = 2.
			message.arg2 = level - 1;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);

		}

	}

	public void getProfielScale(int HandlerId) {

		if (m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			int scale = PapagoJNI.Jni_GetScale();
			int level = PapagoJNI.Jni_GetScaleLevel();
			message.arg1 = scale;
			message.arg2 = level - 1;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);

		}

	}

	public void getPushPOIdata(int HandlerId) {

		javaSGisObjects SGisObjects = PapagoJNI.Jni_GetScreenObject();
		if (SGisObjects != null && m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			message.obj = SGisObjects;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);

		}

	}

	public void getGpsInfo(int HandlerId,int speed) {

		javaSRipeGPSInfo objRipeGPSInfo = PapagoJNI.Jni_GetNaviGPSInfo();

		if (objRipeGPSInfo != null && m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			// In simulation mode the native speed is replaced by the caller's speed before
			// posting. The native object itself is changed, not a copy.
			if (PapagoJNI.Jni_IsSimulation())
				objRipeGPSInfo.nSpeed = speed;
			message.obj = objRipeGPSInfo;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);
		}

	}

	public void getNaviRouteInfo(int speedHandlerId, int mapHandlerId) {
		if (m_ProcessHandler != null) {
			javaSNaviRouteInfo objNaviRouteInfo = PapagoJNI
					.Jni_GetNaviMapRouteInfo();
			if (objNaviRouteInfo != null && m_ProcessHandler != null) {
				// The same route info goes to the speed handler id when the ramp mode is 1, and to
				// the map handler id for any other mode.
				if (PapagoJNI.Jni_GetRampMode() == 1) {

					Message message = m_ProcessHandler.obtainMessage();
					message.obj = objNaviRouteInfo;
					message.what = speedHandlerId;
					m_ProcessHandler.sendMessage(message);

				} else {

					Message message = m_ProcessHandler.obtainMessage();
					message.obj = objNaviRouteInfo;
					message.what = mapHandlerId;
					m_ProcessHandler.sendMessage(message);
				}
			}
		}
	}

	public void NaviRouteInfo_NoSticky(int HandlerId) {
		if (m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);
		}
	}

	public void updateStatusinfo(int HandlerId) {
		// Unlike the other helpers, this one posts even when the native option object is null.
		javaSOption objSroptions = PapagoJNI.Jni_GetPPGOption();
		if (m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			message.what = HandlerId;
			message.obj = objSroptions;
			m_ProcessHandler.sendMessage(message);
		}
	}

	public void setLayoutMode(int layout, int HandlerId) {
		if (m_ProcessHandler != null) {
			Message message = m_ProcessHandler.obtainMessage();
			message.arg1 = layout;
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);
		}
	}

	public void CheckReroutingFailErrmsg(int HandlerId) {
		if (m_ProcessHandler != null
				&& PapagoJNI.strRoutingErrMsg.length() > 0) {
			Message message = m_ProcessHandler.obtainMessage();

			// The message is cleared right after being taken, so each rerouting error is delivered
			// once. An empty message means there is nothing to report.
			message.obj = PapagoJNI.strRoutingErrMsg;
			PapagoJNI.strRoutingErrMsg = "";
			message.what = HandlerId;
			m_ProcessHandler.sendMessage(message);
		}
	}
}
