package tw.com.velrenia.nativeui.ultima;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.nativeui.ppgclass.javaSRecentInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSRipeGPSInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSSpeedCamera;
import tw.com.velrenia.papago.EngineeringModeDialog;
import tw.com.velrenia.ultima.model.EventBundle;
import tw.com.velrenia.ultima.model2.UserWithMileage;

public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {
	public static EventBundle m_Ultima_PALocation = null;
	static int nChage = 0;
	private Navi_Mode_Move_Holder m_h_Navi_Move;
	Navi_Mode_Normal_Holder m_h_Navi_Normal;
	private Navi_Mode_Pan_Holder m_h_Navi_Pan;
	View view1;
	javaSRipeGPSInfo m_PPGGPSinfo;
	javaSNaviStickyResult m_PPGNaviStickyResult;
	javaSSpeedCamera m_PPGSpeedCamera;
	javaSOption m_PPGOption;
	javaSGisObjects m_PPGPushPinGisObj;
	EM_NaviSceneMode m_emNameMode;
	LinearLayout m_pauser_event_layer; 
	
	boolean m_bUltimaUpdateLock;
	private int m_nPaUserSize_W;
	private int m_nPaUserSize_H;
	private int nETCTotal;
	
	/**
	 * Places one marker per user from m_Ultima_PALocation on the overlay layer, reusing views
	 * found by their id tag. Nothing happens while m_bUltimaUpdateLock is set or before any data
	 * has arrived.
	 */
	final void ShowPAUserView(){ 
		if(m_Ultima_PALocation == null || m_bUltimaUpdateLock == true){
			return; 
		}
		if(PapagoJNI.Jni_GetNaviMapCarMode() == 2) {
			// In car mode 2, all markers are cleared once the scale index comes within three of
			// the level count. With 20 levels, scales 17 and above clear the layer.
			if(PapagoJNI.Jni_GetScale() >= PapagoJNI.Jni_GetScaleLevel() - 1 - 2){
				m_pauser_event_layer.removeAllViews();
				return;
			}
		} 
		Rect rectPAUserView = new Rect();
		m_pauser_event_layer.getGlobalVisibleRect(rectPAUserView);
		
		ArrayList<UserWithMileage> sgisPALocations = new ArrayList<>();
		// The loop runs over this local list, so adding or removing users in userList during the
		// pass does not change it.
		for(int i = 0 ; i < m_Ultima_PALocation.userList.size(); i++){
			sgisPALocations.add(m_Ultima_PALocation.userList.get(i).copyWithMileage());
		}
		
		for(int i = 0 ; i < sgisPALocations.size() ; i ++){  
			UserWithMileage sgisPALocation = sgisPALocations.get(i);
			if(sgisPALocation == null){
				continue;
			} 
			javaSPoint MapPnt = new javaSPoint();
			// The primary position is used only when both coordinates are nonzero. A single zero
			// coordinate falls back to the other pair.
			if(sgisPALocation.primaryX != 0 && sgisPALocation.primaryY != 0){
				MapPnt.Pntx = (int)sgisPALocation.primaryX ;
				MapPnt.Pnty = (int)sgisPALocation.primaryY ;
			}else{
				MapPnt.Pntx = (int)sgisPALocation.fallbackX ;
				MapPnt.Pnty = (int)sgisPALocation.fallbackY ; 
			} 
			
			javaSPoint SrnPnt = PapagoJNI.Jni_GetSrnCoordinateByJava(MapPnt);			
			Point p = new Point(SrnPnt.Pntx,SrnPnt.Pnty);
			if(inPtInRect(rectPAUserView, p)){ 
				View paUserView = m_pauser_event_layer.findViewWithTag(sgisPALocation.id);
				if(paUserView !=  null){ 
					// A marker's bottom centre sits on the point and it spans twice the icon
					// height above it. A 40x30 icon at (200,300) covers (180,240)-(220,300). If
					// that box would reach the left or top edge, the marker is hidden instead.
					if(SrnPnt.Pntx - m_nPaUserSize_W / 2 > 0 && SrnPnt.Pnty - m_nPaUserSize_H*2 > 0){
						paUserView.layout(SrnPnt.Pntx - m_nPaUserSize_W / 2, SrnPnt.Pnty - m_nPaUserSize_H*2, SrnPnt.Pntx + m_nPaUserSize_W / 2, SrnPnt.Pnty);
						paUserView.setVisibility(View.VISIBLE);
					} else {
						paUserView.setVisibility(View.INVISIBLE);
					}
				} else {
					try{
						// The icon and its hover variant (iconName + "2") must both exist as
						// drawables. A missing one throws, and so does a non-bitmap icon at the
						// casts below.
						Drawable dPa =  this.getResources().getDrawable(getResources().getIdentifier(sgisPALocation.iconName, "drawable", getPackageName()));
						Drawable dPaHoverIcon =  this.getResources().getDrawable(getResources().getIdentifier(sgisPALocation.iconName + "2", "drawable", getPackageName()));
						// The size comes from the first icon loaded and is kept for every later
						// marker.
						if(m_nPaUserSize_W == 0){
							m_nPaUserSize_W = ((BitmapDrawable)dPa).getBitmap().getWidth();
						}
						if(m_nPaUserSize_H == 0){
							m_nPaUserSize_H = ((BitmapDrawable)dPa).getBitmap().getHeight();
						}
						if(SrnPnt.Pntx - m_nPaUserSize_W / 2 > 0 && SrnPnt.Pnty - m_nPaUserSize_H*2 > 0){
							View v = LayoutInflater.from(this).inflate(R.layout.pauser_with_fb_icon, null);
							ImageView fbIcon = (ImageView)v.findViewById(R.id.ultima_pauser_fb_icon);
							ImageView pauserIcon = (ImageView)v.findViewById(R.id.ultima_pauser_icon);
							v.setTag(sgisPALocation.id);
							// A new marker starts invisible and becomes visible on a later pass,
							// through the layout branch above.
							v.setVisibility(View.INVISIBLE);
							if (sgisPALocation.tag.length() != 0) {
								try {
									if (!new File("GoLifePhoto" + sgisPALocation.tag + ".jpg").exists()) {
										new Thread() {
											@Override
											public void run() {
											}
										}.start();
										fbIcon.setVisibility(View.INVISIBLE);
									} else {
										fbIcon.setVisibility(View.VISIBLE);
										Bitmap icon = Utility.readBmpResized(this, "GoLifePhoto" + sgisPALocation.tag + ".jpg", 100, 100);
										fbIcon.setImageBitmap(icon);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}								
							} else {
								fbIcon.setVisibility(View.INVISIBLE);
							}
							pauserIcon.setImageDrawable(dPa);
							
							LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(m_nPaUserSize_W, m_nPaUserSize_H * 2);
							lp.setMargins(SrnPnt.Pntx - m_nPaUserSize_W / 2,  SrnPnt.Pnty - m_nPaUserSize_W*2 , SrnPnt.Pntx + m_nPaUserSize_W / 2,SrnPnt.Pnty);
							v.setLayoutParams(lp);
							// Returning false leaves the event unconsumed, so the click listener
							// below still fires.
							v.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) { 
									switch(event.getAction() & MotionEvent.ACTION_MASK){
									case MotionEvent.ACTION_DOWN:
										pauserIcon.setImageDrawable(dPaHoverIcon);
										break;
									case MotionEvent.ACTION_MOVE:
										break;
									case MotionEvent.ACTION_UP:
									case MotionEvent.ACTION_CANCEL:
										pauserIcon.setImageDrawable(dPa);
										break;
									}
									return false;
								}
							});
							v.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CloseLockBottomLayout();
									if(m_H_SnapArea_Pan.getVisibility() == View.INVISIBLE) {
										ShowPanSnapAreaLayout();
									}
									m_h_Event_Navi.h_Ultima.onSelectUltimaEventHistoryViewListItem(((GoLifeVersion2RecordTag)v.getTag()).key);
								}
							});
							m_pauser_event_layer.addView(v);
						}
					} catch(Exception e){
						// Any exception ends the whole pass, so the remaining users are not placed
						// until the next call.
						return;
					}
				} 
			}else{
				// Users whose point falls outside the layer lose their marker view entirely.
				View paUserView = m_pauser_event_layer.findViewWithTag(sgisPALocation.id);
				if(paUserView !=  null){ 
					paUserView.setVisibility(View.INVISIBLE);
					m_pauser_event_layer.removeView(paUserView);
				}
			}
		}
	}
	
	/**
	 * For each recent item with a matching icon and a positive screen point, shows a draggable
	 * popup above that point and dismisses it after 10 seconds.
	 */
	private void ShowPopWindows() {
		View view = LayoutInflater.from(this).inflate(R.layout.ultima_naviscene_pop_event, null);
		
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int deviceWidth = wm.getDefaultDisplay().getWidth();
        int deviceHeight = wm.getDefaultDisplay().getHeight();
        
        //get recent data
    	PapagoJNI.GetRecentData();
    	
		for (int i = 0; i < PapagoJNI.RecentDataItems.size(); i++){

			javaSRecentInfo recentinfo = PapagoJNI.RecentDataItems.get(i);
			//recentinfo.pntGIS_X, recentinfo.pntGIS_Y is event gis pnt.
			javaSPoint MapPnt = new javaSPoint();
			MapPnt.Pntx = recentinfo.pntGIS_X;
			MapPnt.Pnty = recentinfo.pntGIS_Y;
			javaSPoint SrnPnt = PapagoJNI.Jni_GetSrnCoordinateByJava(MapPnt);
			
			// For example, nType 7 gives "recenttype_0007".
			String tempTag = String.format("recenttype_%04d", recentinfo.nType);
			int imgId = getResources().getIdentifier(tempTag, "drawable", getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so such items are skipped.
			if(imgId > 0 && SrnPnt.Pntx > 0 && SrnPnt.Pnty > 0){
			
				LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		        View popV = mLayoutInflater.inflate(R.layout.ultima_naviscene_pop_event, null);
		        final PopupWindow popupW = new PopupWindow(popV,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		        popupW.getContentView().setTag(recentinfo.nRecIndex);
		        
		        ImageView ivEventImg = (ImageView) popV.findViewById(R.id.iv_pop_event_img);
	        	final Drawable d = getResources().getDrawable(imgId);
		        ivEventImg.setBackgroundDrawable(d);  
		        
		        popupW.setAnimationStyle(android.R.style.Animation); 
		        popupW.setOutsideTouchable(true);
		        popupW.update();
		        popupW.setTouchable(true);
		        popupW.setFocusable(false);
		        
				ivEventImg.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view){
							Utility.LogI("Ultima Test", "popupWindow in screen:");
							CloseLockBottomLayout();
				            if(m_H_SnapArea_Pan.getVisibility() == View.INVISIBLE) {
				            	ShowPanSnapAreaLayout();
				            }
				           
				        	int nHistoryIndex = (Integer) (view.getTag());
				        	m_h_Event_Navi.h_Ultima.onSelectUltimaEventHistoryViewListItem(nHistoryIndex);
				        	return;
				        }
				});
				
				// drag the popup with the finger
				popV.setOnTouchListener(new View.OnTouchListener() {
				    // Offset between the popup content and the finger, captured on ACTION_DOWN so
				    // the popup does not jump under the finger while dragging.
				    float dx = 0, dy = 0;
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        switch(event.getAction() & MotionEvent.ACTION_MASK){
				        case MotionEvent.ACTION_DOWN:
				            dx = popupW.getContentView().getX() - event.getRawX();
				            dy = popupW.getContentView().getY() - event.getRawY();
				            Utility.LogI("Ultima Test", "popupWindow move:popupW x" + popupW.getContentView().getX()+" event raw x"+event.getRawX());
				            Utility.LogI("Ultima Test", "popupWindow move:popupW y" + popupW.getContentView().getY()+" event raw y"+event.getRawY());
				            break;
				        case MotionEvent.ACTION_MOVE:
				        	Utility.LogI("Ultima Test", "popupWindow move:" + event.getRawX() + dx);
				            popupW.getContentView().animate().x(event.getRawX() + dx).y(event.getRawY() + dy).setDuration(0).start();
				            
				            Utility.LogI("Ultima Test", "popupWindow move:popupW x" + popupW.getContentView().getX());
				            Utility.LogI("Ultima Test", "popupWindow move:popupW y" + popupW.getContentView().getY());
				            break;
				        case MotionEvent.ACTION_UP:
				        case MotionEvent.ACTION_CANCEL:
				        	break;
				        }
				        // Consuming every event keeps the drag gesture in this listener.
				        return true;
				    }
				});

				if (!popupW.isShowing()){
					if (m_pauser_event_layer != null){
						int[] location = new int[2];
				        m_pauser_event_layer.getLocationOnScreen(location);
				        // Anchors the popup's bottom centre on the point, shifted by the layer's
				        // position on screen.
				        popupW.showAtLocation(m_pauser_event_layer, Gravity.NO_GRAVITY, location[0] + SrnPnt.Pntx - popupW.getWidth()/2, location[1] + SrnPnt.Pnty - popupW.getHeight());				        
					}else{
				        int[] location = new int[2];
				        popV.getLocationOnScreen(location);
				        popupW.showAtLocation(popV, Gravity.NO_GRAVITY, location[0] - popupW.getWidth(), location[1]);
				    }
				}
									
				// Only onFinish matters. The ticks are ignored.
				new CountDownTimer(10000, 1000){
						@Override
						public void onTick(long millisUntilFinished){
				        }
						@Override
						public void onFinish(){
							if (popupW != null && popupW.isShowing())
								popupW.dismiss();
						}
				}.start();
			}
		}
	}

	/**
	 * Each 30-degree sector centred on a multiple of 30 maps to one icon, numbered 1 to 12. Angles
	 * below 15 or from 345 up give 1, 44 gives 2, 45 gives 3 and 344 gives 12.
	 */
	final void updateCompassInfo(int nAngle){
		int nID;
		int nIdxAngle = 0;
		if(nAngle >= 15 && nAngle < 345)
			nIdxAngle = (nAngle+15)/30;

		nIdxAngle++;
		nID = getResources().getIdentifier(String.format("ultima_icon_compass%02d_00",nIdxAngle), "drawable", getPackageName());

		// The icon is applied only in pan mode.
		if(m_emNameMode == EM_NaviSceneMode.em_PanMode && m_h_Navi_Move.h_move_toolbar.iv_Compass != null)
			m_h_Navi_Move.h_move_toolbar.iv_Compass.setImageResource(nID);
	}

	final void updateZoomBtn(int nScale, int nScaleLvl){
		switch (m_emNameMode){
		case em_NaviMode: 
		case em_TouchMode: 
			break;
		default:
			// Scale 0 disables zoom-in, and scale equal to nScaleLvl disables zoom-out. Any other
			// scale enables both.
			if(nScale == 0){
				if(m_h_Navi_Move.h_zoombtn.bt_ZoomIn != null)
					m_h_Navi_Move.h_zoombtn.bt_ZoomIn.setEnabled(false);
				if(m_h_Navi_Move.h_zoombtn.bt_ZoomOut != null)
					m_h_Navi_Move.h_zoombtn.bt_ZoomOut.setEnabled(true);
			}else if(nScale == nScaleLvl){
				if(m_h_Navi_Move.h_zoombtn.bt_ZoomIn != null)
					m_h_Navi_Move.h_zoombtn.bt_ZoomIn.setEnabled(true);
				if(m_h_Navi_Move.h_zoombtn.bt_ZoomOut != null)
					m_h_Navi_Move.h_zoombtn.bt_ZoomOut.setEnabled(false);
			}else{
				if(m_h_Navi_Move.h_zoombtn.bt_ZoomIn != null)
					m_h_Navi_Move.h_zoombtn.bt_ZoomIn.setEnabled(true);
				if(m_h_Navi_Move.h_zoombtn.bt_ZoomOut != null)
					m_h_Navi_Move.h_zoombtn.bt_ZoomOut.setEnabled(true);
			} 
			break;
		}
	}

	final void updateCameraInfo(){
		if(m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			if(m_PPGSpeedCamera != null){
				if(m_PPGSpeedCamera.bSpeedCameraWarning == true){
					if(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed != null){
						m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed.setVisibility(View.VISIBLE);
						int nCameraSpeed = m_PPGSpeedCamera.nCameraSpeed;
						int nSpeedCameraIconID = 0;
						// nChage is static and counts updates while a warning lasts. Every third
						// call shows the _00 icon and the other two show _01, and it returns to 0
						// when the warning ends. A camera speed of 8 yields
						// "ultima_icon_speedcamera08_00".
						if(nChage % 3 == 0){
							nSpeedCameraIconID = getResources().getIdentifier(String.format("ultima_icon_speedcamera%02d_00", nCameraSpeed), "drawable", getPackageName());
						}else{
							nSpeedCameraIconID = getResources().getIdentifier(String.format("ultima_icon_speedcamera%02d_01", nCameraSpeed), "drawable", getPackageName());
						}

						m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed.setImageResource(nSpeedCameraIconID);
						nChage++;
					}
				}else{
					nChage = 0;
					int nUseLimitedSpeed = 0;
					if(m_PPGNaviStickyResult != null)
						nUseLimitedSpeed = m_PPGNaviStickyResult.gisObj.nRoadMaxSpeed;
					if(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed != null){
						if(nUseLimitedSpeed != 0) {
							m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed.setVisibility(View.VISIBLE);
							// Unlike the camera icon, the limit is not zero-padded, so 60 gives
							// "ultima_icon_speedlimited60_00".
							int nSpeedLimitedIconID = getResources().getIdentifier(String.format("ultima_icon_speedlimited%d_00",nUseLimitedSpeed), "drawable", getPackageName());
							m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed.setImageResource(nSpeedLimitedIconID);
						}
						else  {
							m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		} else if(m_emNameMode == EM_NaviSceneMode.em_TouchMode) {
		
		} else if(m_emNameMode == EM_NaviSceneMode.em_PanMode){
		
		}
	}

	final void updateGpsInfo(){
		if(m_emNameMode == EM_NaviSceneMode.em_NaviMode){
			if(m_PPGGPSinfo != null){
				if(m_h_Navi_Normal.h_def_toolbar.tv_NowSpeed != null){
					m_h_Navi_Normal.h_def_toolbar.tv_NowSpeed.setText(Integer.toString(m_PPGGPSinfo.nSpeed));
				}
			}
			
			// The speed turns red only when a positive road limit is known and exceeded.
			if(m_PPGGPSinfo.nSpeed > m_PPGNaviStickyResult.gisObj.nRoadMaxSpeed 
				&& m_PPGNaviStickyResult.gisObj.nRoadMaxSpeed > 0){
				m_h_Navi_Normal.h_def_toolbar.tv_NowSpeed.setTextColor(0xFFFF0000);
			}else{
				m_h_Navi_Normal.h_def_toolbar.tv_NowSpeed.setTextColor(0xFF000000);
			}			
		} else if(m_emNameMode == EM_NaviSceneMode.em_TouchMode) {
		
		} else if(m_emNameMode == EM_NaviSceneMode.em_PanMode){
		
		}
	}

	final void updateStatusInfo(){
		if(m_emNameMode == EM_NaviSceneMode.em_NaviMode){
			if((m_h_Navi_Normal.h_Status.bt_Volume != null) && (m_PPGOption != null)){
				// The volume button is shown when nPlaySound is 0.
				if(m_PPGOption.nPlaySound == 0)
					m_h_Navi_Normal.h_Status.bt_Volume.setVisibility(View.VISIBLE);
				else
					m_h_Navi_Normal.h_Status.bt_Volume.setVisibility(View.INVISIBLE);
			}
		} else if(m_emNameMode == EM_NaviSceneMode.em_TouchMode){
			if((m_h_Navi_Pan.h_Status.bt_Volume != null) && (m_PPGOption != null)){
				if(m_PPGOption.nPlaySound == 0)
					m_h_Navi_Pan.h_Status.bt_Volume.setVisibility(View.VISIBLE);
				else
					m_h_Navi_Pan.h_Status.bt_Volume.setVisibility(View.INVISIBLE);
			}
		} else if(m_emNameMode == EM_NaviSceneMode.em_PanMode){
		
		}
	}

	final void updatePushPinObjInfo(){
		if(m_emNameMode == EM_NaviSceneMode.em_PanMode){
			if(m_PPGPushPinGisObj != null){
				// The pin at (0,0) is treated as no location, so GO is disabled.
				if(m_PPGPushPinGisObj.pntPnt_X == 0 && m_PPGPushPinGisObj.pntPnt_Y == 0){
					m_h_Navi_Move.h_func.bt_NaviGO.setEnabled(false);
				}else{
					m_h_Navi_Move.h_func.bt_NaviGO.setEnabled(true);
				}
				if(EngineeringModeDialog.isPimGps()) {
					int m_nScale = PapagoJNI.Jni_GetScale();
					int m_nScaleLevel = PapagoJNI.Jni_GetScaleLevel();
					// With scale 5 and 20 levels, this shows "[5/19]-" before the name.
					m_h_Navi_Move.h_move_toolbar.tv_RoadName.setText("["+m_nScale+"/" + (m_nScaleLevel-1) + "]-" + m_PPGPushPinGisObj.wcsDisplayName);
				} else {
					m_h_Navi_Move.h_move_toolbar.tv_RoadName.setText(m_PPGPushPinGisObj.wcsDisplayName);
				}
				//update m_PPGPushPinGisObj to TmpMypoi to show.
				SetGisObjIntoTmpMypoi(m_PPGPushPinGisObj);
			}
		}
	}

	/**
	 * Reads stored JSON such as {"date":"yyyy/MM/dd","etcfree":n}. The count is used only when its
	 * date equals today's, formatted in the default locale; otherwise it becomes 0.
	 */
	private void getETCFreeDataInPreferences(){
		SharedPreferences mSharedPreferences = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
		final String jsonStr = mSharedPreferences.getString("ETC_FREE_CNT", "");
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
			final JSONObject json = new JSONObject(jsonStr);
			
			String now_date = date_format.format(new Date());
			if(now_date.compareTo(json.get("date").toString()) != 0){
				nETCTotal = 0;
			} else {
				nETCTotal = json.getInt("etcfree");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
