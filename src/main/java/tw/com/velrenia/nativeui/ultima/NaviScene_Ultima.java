package tw.com.velrenia.nativeui.ultima;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilaren.audio.a_2;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import tw.com.velrenia.nativeui.BaseBitmapNavi;
import tw.com.velrenia.nativeui.GPSViewforNaviScene;
import tw.com.velrenia.nativeui.HomeKeyWatch;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviRouteInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.nativeui.ppgclass.javaSRipeGPSInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSSpeedCamera;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model.EventBundle;
import tw.com.velrenia.ultima.api.UltimaApi;

public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {
	public static String m_RouteTotalTime = "";

	// 通用 dialog
	private static final int DIALOG_LOGOUT_ALERT = 102;
	private static final int DIALOG_MSG_GPSSETTING = 103;
	private static final int DIALOG_SHOW_QUICK_SETTING = 1101;
	private static final int DIALOG_ROUTING_PROGRESS = 1103;
	private final static int DIALOG_ASK_GIVE_COMMENT = 1104; /* 要求給評論的 Dialog */
	private final static int DIALOG_ASK_WALKMAN = 1105;
	private final static int DIALOG_ROUTING_ERR = 1106; /* 路徑規劃失敗的提示 */
	private final static int DIALOG_ASK_MILEAGE = 1107;

	private static final int DIALOG_ROUTE_SET_AS = 4102;

	private static final int DIALOG_POST_FB = 4103;
	private static final int DIALOG_ULTIMA_REG_FULL_USER = 903;

	public static final int AlbumResp = 7810;
	public static final int CameraResp = 7878;

	boolean m_bPlaying = false;

	GPSViewforNaviScene m_GPSViewforNaviScene = null;

	UltimaApi Ulitma_API = null;
	int status = -1;

	private static final int DIALOG_ULTIMA_REPORT_FAILED = 2101;
	private static final int DIALOG_ULTIMA_REPORT_OK = 2102;
	public static final int Ulitma_ACTION_ROAD_REPORT = 3;
	public static final int Ulitma_ACTION_WELCOME = 4;
	public static final int Ulitma_ACTION_REQUEST_RESTAURANT_LIST = 5;
	public static final int Ulitma_ACTION_REQUEST_TOGETHER_FRIENDS = 6;
	public static final int Ulitma_ACTION_ACTION_AN_EVENT_CANCEL = 1;
	public static final int Ulitma_ACTION_ACTION_AN_EVENT_LIKE = 2;

	public static final String Ulitma_ACTION_REPORT_StandBy = "SaveReportData";

	public static final String Ulitma_REPORT_chat_message = "chat_message";

	/**
	 * In each status array, entry 0 is the bare category. The later entries are its subtypes, each
	 * prefixed with that category name.
	 */
	public static final String[] Ulitma_REPORT_jam_Status = { "jam", "jam_moderate", "jam_heavy", "jam_standstill" };
	public static final String[] Ulitma_REPORT_accident_Status = { "accident", "accident_minor", "accident_major" };
	public static final String[] Ulitma_REPORT_hazard_Status = { "hazard", "hazard_breakdown", "hazard_drops",
			"hazard_weather_fog", "hazard_weather_rain", "hazard_weather_gale", "hazard_weather_hail",
			"hazard_weather_snow", };
	public static final String[] Ulitma_REPORT_police_Status = { "police", "police_spot_check", "police_hidden",
			"police_visible" };
	public static final String[] Ulitma_REPORT_camera_Status = { "camera", "camera_speed", "camera_redlight",
			"camera_fake" };
	public static final String[] Ulitma_REPORT_restaurant_Status = { "restaurant", "restaurant_longqueue",
			"restaurant_vacant", "restaurant_intermission" };
	public static final String[] Ulitma_REPORT_mapissue_Status = { "mapissue", "mapissue_poi", "mapissue_addr",
			"mapissue_routesuggest" };

	/**
	 * An empty string means no direction was given. The other choices are left and right.
	 */
	public static final String Ulitma_REPORT_none = "";
	public static final String Ulitma_REPORT_direction_left = "left";
	public static final String Ulitma_REPORT_direction_right = "right";

	/**
	 * Static, so a report saved for later outlives this activity instance until
	 * ClosePopDetailWindow clears it.
	 */
	static NaviScene_Ultima.UltimaReportData UltimaReportLater = null;
	private static NaviScene_Ultima.ULTIMA_PAREQUEST_Handler mRequestHandler = null;
	public static NaviScene_Ultima.ULTIMA_PAREQUEST_Handler mRequestHandler_for_coin = null;

	public static long timer_2d_3d_switch = 0;

	private SensorManager mSensorManager;
	private Sensor sensorAccelerometer;
	private Sensor sensorMagneticField;

	private float[] valuesAccelerometer;
	private float[] valuesMagneticField;

	private float[] matrixR;
	private float[] matrixI;
	private float[] matrixValues;

	public static boolean bDVRPreview = false;

	static int iVideoCountLimit = 8;
	NaviScene_Ultima.Navi_Mode_Normal_Holder m_h_Navi_Normal;
	private Navi_Mode_Pan_Holder m_h_Navi_Pan;

	private Navi_Mode_Move_Holder m_h_Navi_Move;

	static SurfaceView mPreviewSurface = null;
	private static SurfaceHolder mPreviewSurfaceHolder = null;
	public static ArrayList<PaEvent> m_al_Ahead_paEvents = new ArrayList<PaEvent>();
	public static ArrayList<PaEvent> m_al_history_paEvents = new ArrayList<PaEvent>();
	static int old_status = 0;
	static int old_prov = 0;
	public static EventBundle m_Ultima_PALocation = null;
	public static ArrayList<String> m_FBArrayList = new ArrayList<String>();
	static int nChage = 0;
	private static int etcPathID = 0;

	int nM = 5000;
	private static int m_nTureAngle = 0;
	private static int m_nMagneticAngle = 0;

	Button btnCancel;
	ImageButton btnLike;
	private Button btnNaviToEvent;
	byte[] byaray;
	ByteBuffer bybuffer;
	private LinearLayout ll_coin;
	private a_2 mPlayStream;
	String m_EventMSG;
	private RoutingProgressBarTask rtask;
	CountDownTimer timer;

	enumAfterRouteState eAfterRouteState = enumAfterRouteState.None;
	String strUltimaPostFbMessage = "";
	boolean bFlagShowETC_Fee = false;
	private final String strPAEVENTTAG = "VIWE_UPDATE_EVENT";
	boolean Ultima_IsStandByData = false;
	/**
	 * True means a new report may be opened. The countdown in ReportTimerTask is what sets it back
	 * to true.
	 */
	boolean Ultima_IsReportReady = true;
	boolean Ultima_bShowImage = false;

	private Bitmap bmpJCV = null;
	String strRoutingErrMsg = null;
	String LogTag = "NaviScene_Ultima";
	private boolean m_bIsSupportAnimation = false;
	boolean m_bIsOpenQuictSetting = false;
	javaSRipeGPSInfo m_PPGGPSinfo = null;
	javaSNaviStickyResult m_PPGNaviStickyResult = null;
	javaSSpeedCamera m_PPGSpeedCamera = null;
	javaSNaviRouteInfo m_PPGNaviRouteInfo = null;
	javaSOption m_PPGOption = null;
	javaSGisObjects m_PPGPushPinGisObj = null;
	ImageView iv_coin = null;
	TextView tv_coin_hint = null;
	public Handler coin_Handler = new Handler();
	public Handler update_coin_Handler = new Handler();
	boolean b_show_coin = true;
	boolean b_isFirstInit = true;
	UltimaApi API = null;
	ProgressDialog pdWaitSync = null;
	protected ProgressDialog m_routeingprogressdialog = null;
	EM_NaviBtnLongPressMode m_emLongPressMode = EM_NaviBtnLongPressMode.em_LongPress_None;
	EM_NaviSceneMode m_emNameMode = EM_NaviSceneMode.em_NaviMode;
	private EM_RouteArrivalTimeMode m_emArrTimeMode = EM_RouteArrivalTimeMode.em_ArrTime_total;
	private EM_RouteInfoLayoutMode m_emRouteInfoMode = EM_RouteInfoLayoutMode.em_RouteInfo_detail;
	HomeKeyWatch mHomeWatcher = null;
	LinearLayout m_pauser_event_layer = null;
	LinearLayout m_toplayer = null;
	private boolean m_bUseBitmapView = true;
	BaseBitmapNavi ShareBitmapView = null;
	private FrameLayout m_fl_bmpView = null;
	private int m_nNowMode = 0;
	private int m_nOldMode = 0;
	PopupWindow remindwindow = null;
	int m_nw = 0;
	int m_nh = 0;
	int m_RawX = 0;
	int m_RawY = 0;
	private int m_nPaEventSize_W = 0;
	private int m_nPaEventSize_H = 0;
	private int m_nPaEventSpeedSize_W = 0;
	private int m_nPaEventSpeedSize_H = 0;
	boolean m_bUltimaUpdateLock = false;
	private int m_nPaUserSize_W = 0;
	private int m_nPaUserSize_H = 0;
	private int m_nPaUserDetail_X = -1;
	private int m_nPaUserDetail_Y = -1;
	private javaSMyPOIInfo TmpMypoiObj = null;

	private Handler mTTSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	Handler ProcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	Boolean bUpdateTmer = false;

	Handler hNaviSceneDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	final Handler updatehandler = new Handler();

	final Runnable updateTimer = new Runnable() {
		@Override
		public void run() {
		}
	};

	final Handler updatelastknowGPS_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	final Runnable updatelastknowGPS_Runnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	final Runnable retryUpdatelastKnowGPS_Runnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	ProgressDialog progressDialog_WaitingConnection = null;
	int iRetryBlueGPSConnectCount = 0;

	Runnable BlueGPS = new Runnable() {
		@Override
		public void run() {
		}
	};

	private Runnable Runnable_coin = new Runnable() {
		@Override
		public void run() {
		}
	};

	final Handler handler_UpdatePAEvent = new Handler();

	final Runnable runnable_UpdatePAEventTimer = new Runnable() {
		@Override
		public void run() {
		}
	};

	final Handler handler_CheckEventOnTheRoad = new Handler();

	final Runnable runnable_CheckEventOnTheRoad = new Runnable() {
		@Override
		public void run() {
		}
	};

	private int nETCTotal = 0;
	final String m_StrETCPreferecesName = "ETC_FREE_CNT";

	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	final Handler JustDoIthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	final Runnable JustDoItAgain = new Runnable() {
		@Override
		public void run() {
		}
	};

	private Runnable rUpdateCoin = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Always replaces the report object, so no fields from an earlier report carry over into a new
	 * one.
	 */
	public void ClearReportData() {
		if (UltimaReportNow != null) {
			UltimaReportNow = null;
		}
		UltimaReportNow = new UltimaReportData();
	}

	/**
	 * Fills a fresh UltimaReportNow from the latest sticky navigation result. Returns false,
	 * leaving only the empty report, when no sticky result is held yet.
	 */
	public boolean InitialReportData() {
		ClearReportData();
		boolean bReturn = false;

		if (null != m_PPGNaviStickyResult) {
			// This shares the object rather than copying it. The placeholder road text written
			// below therefore also lands in m_PPGNaviStickyResult.
			UltimaReportNow.Sticky_Info = m_PPGNaviStickyResult;
			if (UltimaReportNow.Sticky_Info.strRoadinfo.length() <= 0)
				UltimaReportNow.Sticky_Info.strRoadinfo = getString(R.string.ids_native_string_ultima_no_road_info);
			// x holds longitude and y holds latitude.
			UltimaReportNow.Real_GPS.x = PapagoJNI.longitude;
			UltimaReportNow.Real_GPS.y = PapagoJNI.latitude;
			// During simulation the engine's simulated position replaces the device coordinates,
			// so the report matches the position being navigated.
			if (PapagoJNI.Jni_IsSimulation()) {
				javaSPoint p = PapagoJNI.Jni_GetGpsNowFromPPG();
				UltimaReportNow.Real_GPS.x = p.Pntx;
				UltimaReportNow.Real_GPS.y = p.Pnty;
			}
			bReturn = true;
		}

		return bReturn;
	}

	UltimaReportData UltimaReportNow = null;

	int iReportTimerSec = 0;

	Handler ReportTimer = new Handler();

	/**
	 * Reposts itself once a second while the counter, after its decrement, is still above zero.
	 * Ultima_IsReportReady is set only on a run that starts with the counter at exactly 0.
	 * Starting at 3, runs see 3, 2 and 1 and the counter ends at 0.
	 */
	final Runnable ReportTimerTask = new Runnable() {
		public void run() {
			if (iReportTimerSec == 0) {
				Ultima_IsReportReady = true;
			}
			iReportTimerSec--;

			if (iReportTimerSec > 0)
				ReportTimer.postDelayed(this, 1000);
		}
	};

	/**
	 * Opens the road report popup. It needs the ready flag, loc_status equal to 2, and a sticky
	 * navigation result. Otherwise it shows the no-GPS notice and opens nothing.
	 */
	public void onUltimaReport(View view) {
		// Passing true closes every open report popup, so this new main popup never stacks on an
		// older one.
		ClosePopDetailWindow(true);
		if (Ultima_IsReportReady == false)
			return;

		if (PapagoJNI.loc_status != 2) {
			Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice),
					getString(R.string.ids_native_string_ultima_sorrynogps)).show();
			return;
		}

		if (InitialReportData() == false) {
			Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice),
					getString(R.string.ids_native_string_ultima_sorrynogps)).show();
			return;
		}

		view1 = inflater.inflate(R.layout.ultima_report_popwindow, null, false);
		int screenWidth = dsp.widthPixels;
		int screenHeight = dsp.heightPixels;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Both orientations use 90% of the width and 57.6% of the height. On a 1080x1920
			// screen this is 972x1105 pixels, because the int cast truncates 1105.92.
			mPopupMain = new PopupWindow(view1, (int) (screenWidth * 0.9), (int) (screenHeight * 0.576), false);

		} else {
			mPopupMain = new PopupWindow(view1, (int) (screenWidth * 0.9), (int) (screenHeight * 0.576), false);
		}

		// The popup is created non-focusable and ignores outside touches, so it closes only
		// through ClosePopDetailWindow.
		mPopupMain.setOutsideTouchable(false);
		mPopupMain.setAnimationStyle(R.style.PopupAnimation);
		// The anchor view only supplies the window token. Placement comes from the gravity with
		// zero offsets.
		mPopupMain.showAtLocation(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed, Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	public void onClosePopWindow(View view) {
		ClosePopDetailWindow(false);
	}

	/**
	 * Closes the report popups from the innermost out. With bExit false, closing the detail popup
	 * returns at once, so the main report popup stays open behind it. With bExit true, every popup
	 * is closed. Returns true if any popup was dismissed; clearing standby data alone still
	 * returns false.
	 */
	public boolean ClosePopDetailWindow(boolean bExit) {
		boolean bReturn = false;
		// Stops the report countdown first so a pending tick cannot change Ultima_IsReportReady
		// after the popups are gone.
		ReportTimer.removeCallbacksAndMessages(null);
		if (Ultima_IsStandByData) {
			Ultima_IsStandByData = false;
			// Dropping the standby state also discards the saved report held in the static
			// UltimaReportLater.
			UltimaReportLater = null;

			ImageButton mstandbybutton = (ImageButton) findViewById(R.id.bt_navi_ultima_report_standby);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
			mstandbybutton.startAnimation(anim);

			mstandbybutton.setVisibility(ImageButton.INVISIBLE);

		}

		if (mPopupRestaurantName != null) {
			mPopupRestaurantName.dismiss();
			mPopupRestaurantName = null;
			bReturn = true;
		}

		if (mPopupMenu != null) {
			mPopupMenu.dismiss();
			mPopupMenu = null;
			bReturn = true;
		}

		if (mPopupDetail != null) {
			mPopupDetail.dismiss();
			mPopupDetail = null;
			if (bExit)
				bReturn = true;
			else
				return true;
		}

		if (mPopupMain != null) {
			mPopupMain.dismiss();
			mPopupMain = null;
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Closes only the main report popup. The detail, menu and restaurant popups and the standby
	 * state are left as they are.
	 */
	public void ClosePopMainWindow() {
		if (mPopupMain != null) {
			mPopupMain.dismiss();
			mPopupMain = null;
		}
	}

	/**
	 * Each popup reference is null whenever that popup is not showing. ClosePopDetailWindow relies
	 * on this to decide what to dismiss.
	 */
	PopupWindow mPopupDetail = null;
	PopupWindow mPopupMain = null;
	PopupWindow mPopupMenu = null;
	PopupWindow mPopupRestaurantName = null;

	LayoutInflater inflater = null;
	DisplayMetrics dsp = null;
	View view1 = null;

	private String UpdateEventID;
	String UpdateEventURL;

}
