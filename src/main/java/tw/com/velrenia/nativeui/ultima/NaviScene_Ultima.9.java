package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;
import tw.com.velrenia.geo.GisConverter;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {

	private static ULTIMA_PAREQUEST_Handler mRequestHandler = null;

	private SensorManager mSensorManager;
	private Sensor sensorAccelerometer;
	private Sensor sensorMagneticField;
	private float[] valuesAccelerometer;
	private float[] valuesMagneticField;
	private float[] matrixR;
	private float[] matrixI;
	private float[] matrixValues;
	/**
	 * Static so the getters below can be read without an instance. Every instance writes the same
	 * pair, and the latest sensor event wins.
	 */
	private static int m_nTureAngle = 0;
	private static int m_nMagneticAngle = 0;

	private Navi_Mode_Move_Holder m_h_Navi_Move;
	Navi_Mode_Normal_Holder m_h_Navi_Normal;

	javaSOption m_PPGOption = null;
	UltimaApi API;

	EM_NaviSceneMode m_emNameMode;
	private EM_RouteArrivalTimeMode m_emArrTimeMode;
	private EM_RouteInfoLayoutMode m_emRouteInfoMode;

	LinearLayout m_toplayer;
	PopupWindow remindwindow;

	private int m_nPaUserDetail_X;
	private int m_nPaUserDetail_Y;

	private javaSMyPOIInfo TmpMypoiObj;
	Handler ProcessHandler;


	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				for (int i = 0; i < 3; i++) {
					valuesAccelerometer[i] = event.values[i];
				}
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				for (int i = 0; i < 3; i++) {
					valuesMagneticField[i] = event.values[i];
				}
				break;
		}

		// Runs after either sensor's update, using the latest stored reading of the other. When no
		// rotation can be computed, the previous angles stay as they are.
		boolean success = SensorManager.getRotationMatrix(matrixR, matrixI,
				valuesAccelerometer, valuesMagneticField);

		if (success) {
			SensorManager.getOrientation(matrixR, matrixValues);

			double azimuth = Math.toDegrees(matrixValues[0]);

			// Truncated to whole degrees, so this keeps the sign of the azimuth and lies between
			// -180 and 180.
			m_nTureAngle = (int) azimuth;

			// Azimuth is in degrees from -180 to 180. Both branches turn it into its
			// reversed-direction value in 0..360, truncated toward zero. For example 90.7 gives
			// 360 - 90 = 270, -90.0 gives 360 - 270 = 90, 0.0 gives 0 and 0.3 gives 360.
			if (azimuth > 0.0) {
				m_nMagneticAngle = 360 - (int) azimuth;
			} else {
				m_nMagneticAngle = 360 - (int) (360 + azimuth);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void InitSensorValues() {
		valuesAccelerometer = new float[3];
		valuesMagneticField = new float[3];

		matrixR = new float[9];
		matrixI = new float[9];
		matrixValues = new float[3];

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorMagneticField = mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public static int getTrueAngle() {
		return m_nTureAngle;
	}

	public static int getMagneticAngle() {
		return m_nMagneticAngle;
	}



	/**
	 * Click function
	 */
	// Handle the zoom out button.
	public void onZoomOutClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_zoom";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
		
        PapagoJNI.Jni_NaviZoomOut();

	}

	// Handle the distance panel: toggle between total time and arrival time.
	public void onDistPanelClick(View v) {
		// Any value other than total, including an unset one, becomes total.
		if (m_emArrTimeMode == EM_RouteArrivalTimeMode.em_ArrTime_total) {
			m_emArrTimeMode = EM_RouteArrivalTimeMode.em_ArrTime_arrival;
		} else {
			m_emArrTimeMode = EM_RouteArrivalTimeMode.em_ArrTime_total;
		}
	}

	// Handle the rotate left button.
	public void onRotateLeftClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		// Left and right rotation log the same body, so the breadcrumb does not record the
		// direction.
		t.body = "navi_map_rotate";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
		PapagoJNI.Jni_NaviMapRotateLeft();
	}

	// Handle the rotate right button.
	public void onRotateRightClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_rotate";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
		PapagoJNI.Jni_NaviMapRotateRight();
	}

	// Handle the switch 2D / 3D button.
	public void onMapModeClick(View v) {
		Switch_2D_3D();
	}

	// Handle the switch road button.
	public void onRoadSwitchClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_switchroad";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
		PapagoJNI.Jni_StartCheckAmbiguous();
	}

	// Handle the navi path button.
	public void onNaviFuncNaviClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_setnavigation";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);

		showDialog(4102);
	}

	// Handle the add my POI button.
	public void onNaviFuncAddfavClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_addmypoi";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
		String sToken = PapagoJNI.mActivity.getStoredValue();
		// getStoredValue must not return null here. An empty token or the restricted membership
		// value blocks saving and shows both the 903 dialog and an alert.
		if(sToken.length()>0 && !sToken.equalsIgnoreCase("com.goyourlife.account.membership.restricted")){

			ProfilePoiGpsDataData aItem = new ProfilePoiGpsDataData();
			aItem.name = TmpMypoiObj.wszName;
			aItem.tel = TmpMypoiObj.wszTel;
			aItem.address = TmpMypoiObj.wszAddr;

			String szGPS[] = GisConverter.toGpsStrings(TmpMypoiObj.pntGIS_X,TmpMypoiObj.pntGIS_Y);
			aItem.gpsDataData.x = szGPS[0];
			aItem.gpsDataData.y = szGPS[1];
			aItem.description = TmpMypoiObj.wszNote;
			// The value returned by the local store is passed into the native record, so the local
			// add must come first. TmpMypoiObj must have been set before this click.
			long value = ipoiController.AddPOI(aItem, 1, null, getApplicationContext());
			PapagoJNI.Jni_AddPoiByData(TmpMypoiObj.MypoiToIPOIObj(TmpMypoiObj, value));
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.ids_native_naviscene_msg2), Toast.LENGTH_SHORT).show();
		}else{
			showDialog(903);
			Papago.buildAlertDialog(this, null, getString(R.string.ids_string_ultima_RestrictedUserIPOI)).show();
		}
	}

	// Handle the status bar volume button.
	public void onNaviStatusVolumeClick(View v) {
	}

	public void onNonePanelClick1(View v) {

	}

	public void onNonePanelClick2(View v) {
	}

	// Toggle the route info layout between simple and detail.
	public void onNaviRouteInfoChange(View v) {
		// Any value other than simple, including an unset one, becomes simple.
		if (m_emRouteInfoMode == EM_RouteInfoLayoutMode.em_RouteInfo_simple) {
			m_emRouteInfoMode = EM_RouteInfoLayoutMode.em_RouteInfo_detail;
		} else {
			m_emRouteInfoMode = EM_RouteInfoLayoutMode.em_RouteInfo_simple;
		}
	}

	/**
	 * Other function
	 */
	// Handle 2D / 3D switch.
	public static long timer_2d_3d_switch = 0L;

	/**
	 * Toggles between 2D and 3D car view: a mode value of 1 is switched to 2D, anything else to
	 * 3D. The button icon is changed only in pan mode and shows the mode the next press would
	 * give. m_h_Navi_Move must be set before this runs.
	 */
	final void Switch_2D_3D() {
		// Ignore presses within 300 ms of the last switch
		if (SystemClock.elapsedRealtime() - timer_2d_3d_switch > 300) {
			timer_2d_3d_switch = SystemClock.elapsedRealtime();
			if (PapagoJNI.Jni_GetNaviMapCarMode() == 1) {

				if(m_PPGOption ==null) {
					m_PPGOption = PapagoJNI.Jni_GetPPGOption();
				}

				// nMap2North 0 is logged as head-up 2D, any other value as north-up 2D.
				addBreadCrumbFor2D(m_PPGOption.nMap2North == 0);
				PapagoJNI.Jni_NaviMapCar2D();
				if (m_h_Navi_Move.h_rotate.bt_MapMode != null) {
					if ((m_emNameMode == EM_NaviSceneMode.em_PanMode)){
						m_h_Navi_Move.h_rotate.bt_MapMode
						.setImageDrawable(getResources().getDrawable(
								R.drawable.ultima_btn_3d_00));
					}
				}
			} else {
				addBreadCrumbFor3D();
				PapagoJNI.Jni_NaviMapCar3D();
				// The option is loaded only in the 2D branch, so before the first switch to 2D the
				// icon is left unchanged here.
				if(m_PPGOption!=null){
					if(m_PPGOption.nMap2North==1){
						if (m_h_Navi_Move.h_rotate.bt_MapMode != null) {
							if ((m_emNameMode == EM_NaviSceneMode.em_PanMode)){
								m_h_Navi_Move.h_rotate.bt_MapMode
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ultima_btn_2dnorth_00));
							}
						}
					}else if (m_h_Navi_Move.h_rotate.bt_MapMode != null) {
						if ((m_emNameMode == EM_NaviSceneMode.em_PanMode)){
							m_h_Navi_Move.h_rotate.bt_MapMode
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ultima_btn_2d_00));
						}
					}
				}

			}
		}
	}

	private void addBreadCrumbFor2D(boolean isHeadTopWhen2D) {
		final TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		if (isHeadTopWhen2D) {
			t.body = "navi_map_2d";
		} else {
			t.body = "navi_map_2dnorth";
		}
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
	}

	private void addBreadCrumbFor3D() {
		final TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_3d";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
	}

	// check is doit expire
	void checkDueDay() {

		int nDay = PapagoJNI.DontDoit();
		// Only a value above 9999 is acted on, with a short toast and message 9001 to
		// ProcessHandler, which must be set.
		if (nDay > 9999) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.alert_dialog_OverDueContext),
					Toast.LENGTH_SHORT).show();
			ProcessHandler.sendEmptyMessage(9001);
		}
	}

	// Handle the route info detail button.
	public void onRouteInfoClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "routedetail";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);
		Intent intent = new Intent();
		intent.setClass(this, Ultima_PPGRouteResultList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (m_emNameMode == EM_NaviSceneMode.em_EventMode) {
			// If no view carries the tag, the rectangle stays empty, contains() is false and any
			// touch leaves event mode. m_toplayer must be non-null here, since it is used before
			// the null check below.
			Rect rect = new Rect();

			if(m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT")!=null)
				m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT").getGlobalVisibleRect(rect);

			if (rect.contains((int) ev.getX(0), (int) ev.getY(0))) {

			} else {

				// Remove UpdateEvent Layout
				if (m_toplayer != null) {
					m_toplayer.removeAllViews();
				}
				m_emNameMode = EM_NaviSceneMode.em_PanMode;
				ChangeModeLayout();

			}
		}
		else if(m_emNameMode == EM_NaviSceneMode.em_PanMode){

			// -1 in either coordinate means no touch position has been recorded. The first touch
			// in pan mode only records it; later moves dismiss the reminder popup.
			if (m_nPaUserDetail_X == -1 || m_nPaUserDetail_Y == -1) {
				m_nPaUserDetail_X = (int) ev.getRawX();
				m_nPaUserDetail_Y = (int) ev.getRawY();
			} else {
				if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					if (remindwindow != null) {
						remindwindow.dismiss();
						remindwindow = null;
					}
				}
			}
		}

		// The event always reaches the child views and is always reported as handled.
		super.dispatchTouchEvent(ev);
		return true;
	}

	// Consume every touch event.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The switch has only a default branch, so every touch is consumed whatever its pointer
		// count.
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * screen action
	 */
	PopupWindow mPopupMenu;
	LayoutInflater inflater;
	View view1;
	DisplayMetrics dsp;
	
	private void ShowMenu() {
		// Any open detail window is closed before the menu is built.
		ClosePopDetailWindow(true);
		view1 = inflater.inflate(R.layout.ultima_menu, null, false);
		// Both orientations use the same size, 90% of the width by 57.6% of the height; on 1080 x
		// 1920 that is 972 x 1105 pixels. inflater and dsp must be set before the first call.
		if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) 
			mPopupMenu = new PopupWindow(view1, (int)(dsp.widthPixels*0.9), (int)(dsp.heightPixels*0.576), false);
		else
			mPopupMenu = new PopupWindow(view1, (int)(dsp.widthPixels*0.9), (int)(dsp.heightPixels*0.576), false);
		mPopupMenu.setOutsideTouchable(true);


		mPopupMenu.setAnimationStyle(R.style.PopupAnimation); 

		mPopupMenu.showAtLocation(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed,
				Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void onUltimaMenu_FindClicked(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "mainmenu_search";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);

		ClosePopDetailWindow(false);

		Intent intent = new Intent();
		intent.setClass(this, PPGUltima_Find_Keyword.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void onUltimaMenu_PAEventsClicked(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "mainmenu_realtimeevent";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);

		ClosePopDetailWindow(false);

		Intent intent = new Intent();
		// While a route is active the tab list opens on its route events page.
		if (PapagoJNI.isRoute()) {
				intent.setClass(this, Ultima_PPGTabEventList.class).putExtra(
						"TabStartPage", "RouteEventList");	//使用分页Tab 導向「路況」的页
		} else {
			intent.setClass(this, Ultima_PPGTabEventList.class);	//使用分页Tab
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void onUltimaMenu_iPOIClicked(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "mainmenu_mygolife";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);

		String sToken = PapagoJNI.mActivity.getStoredValue();
		// An empty token only shows a toast, and the restricted value shows dialog 903; neither
		// calls ClosePopDetailWindow. Only a full account closes it and opens the page.
		if (sToken.length() <= 0) {
			Toast.makeText(this, "Error !", Toast.LENGTH_LONG).show();
		} else if (sToken.equalsIgnoreCase("com.goyourlife.account.membership.restricted")) {
			showDialog(903);
		} else {
			ClosePopDetailWindow(false);
			Intent intent = new Intent();
			intent.setClass(this, Ultima_PPGTabMyGoLife.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	public void onUltimaMenu_SettingClicked(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "mainmenu_setting";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);

		ClosePopDetailWindow(false);

		Intent intent = new Intent();
		intent.setClass(this, PPGSetting_Ultima.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	public void onMileageListClick(View v){
		Intent intent = new Intent();
		intent.setClass(this, Ultima_MileageList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	final void updateUserDate() {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "mainmenu_mygolife_account";
		PapagoJNI.Ultima_OOM_API.addBreadCrumb(t);

		Papago.activities.add(this);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PapagoJNI.mActivity.checkLoginState();

		// Registration, keep-screen-on and the login check happen on every call, even when no gid
		// is set.
		if (PapagoJNI.Ultima_gid == null || PapagoJNI.Ultima_gid.length() == 0)
			return;
		// The API and its handler are created once and reused; the static handler is replaced only
		// together with a new API. A login is sent on every call that gets past the gid check.
		if (API == null) {
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			API = new UltimaApi(mRequestHandler);
			API.setLogEnabled(false);
		}
		API.sendLogin(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);

	}

}
