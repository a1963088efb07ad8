/*
 * Runs the in-car navigation screen: a map view drawn by the native engine, a toolbar refreshed
 * from PapagoJNI state by a 100 ms loop, and overlays of shared road events and nearby users
 * rebuilt on 10 s and 5 s handler loops. Road reports are drafted in popup windows.
 * UltimaReportNow holds the draft being edited, UltimaReportLater holds a parked stand-by copy,
 * and ReportTimer counts idle seconds before a draft is parked on its own. Server calls go through
 * UltimaAPI, and the replies return to ULTIMA_PAREQUEST_Handler on the main thread. Dialogs are
 * built by numeric id in onCreateDialog and removed by the small listener classes nested below.
 * initUI must run before the loops and holders are used, and uninit stops them on destroy and on
 * every configuration change.
 */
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
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;
import com.account.contract.AppUris;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.velrenia.data.FacebookPropertiesData;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.storage.FileUtils;
import tw.com.velrenia.ultima.api.Facebook_Function;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ListView;
import com.prilaren.audio.PlayStreamAudio;
import java.util.Arrays;
import java.util.List;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import java.io.IOException;
import java.util.Date;
import tw.com.velrenia.util.Logger;
import tw.com.velrenia.nativeui.MyImageLoader;
import tw.com.velrenia.papago.EngineeringModeDialog;
import tw.com.velrenia.ultima.model2.UserWithMileage;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.util.Collection;
import java.text.SimpleDateFormat;
import java.util.Locale;
import tw.com.velrenia.nativeui.ppgclass.javaSRecentInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import tw.com.velrenia.nativeui.ppgclass.javaETCFreePath;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.ixretix.UpdateStatus;
import tw.com.velrenia.nativeui.NaviQuickSettingItem;
import android.hardware.SensorEvent;
import android.os.SystemClock;
import tw.com.velrenia.geo.CoordinateConverter;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaRouteResultData;
import org.json.JSONArray;
import tw.com.velrenia.papago.BluetoothGpsReader;
import java.util.Comparator;
import java.util.Collections;
import android.os.Process;
import java.util.Iterator;
import android.content.ActivityNotFoundException;
import android.text.Html;
import tw.com.velrenia.poi.GeoLink;
import tw.com.velrenia.poi.PlaceItem;

public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {
	public static String m_RouteTotalTime = "";

	// 通用 dialog
	private static final int DIALOG_LOGOUT_ALERT = 102;
	/**
	 * Dialog ids for showDialog and onCreateDialog. Code in this class passes the same numbers as
	 * literals (102, 103, 1101, 1104 and so on), so changing a value here also means changing
	 * every literal that uses it.
	 */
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

	/**
	 * Request codes for the gallery pick and the camera shot; onActivityResult, TakePhoto and
	 * PhotoSourceClickListener use the same values as the literals 7810 and 7878.
	 */
	public static final int AlbumResp = 7810;
	public static final int CameraResp = 7878;

	/**
	 * Set by PlayTTSSound when a text starts and cleared by TTSPlayEndHandler on message 18, so
	 * that only one queued text plays at a time.
	 */
	boolean m_bPlaying = false;

	GPSViewforNaviScene m_GPSViewforNaviScene = null;

	/**
	 * Created on first use by UltimaAPI, together with mRequestHandler, which receives its
	 * replies; later calls reuse the same instance.
	 */
	UltimaApi Ulitma_API = null;
	/**
	 * The last mode number passed to UltimaAPI, which DoUltimeProc then switches on.
	 */
	int status = -1;

	private static final int DIALOG_ULTIMA_REPORT_FAILED = 2101;
	private static final int DIALOG_ULTIMA_REPORT_OK = 2102;
	/**
	 * Callers pass these numbers to UltimaAPI as literals, but DoUltimeProc switches on the
	 * ULTIMA_* constants below. So 3 sends a report (ULTIMA_FETCH_REPRO), 4 sends the token
	 * (ULTIMA_FETCH_AMOUNT) and 5 fetches nearby events (ULTIMA_UPTATE).
	 */
	public static final int Ulitma_ACTION_ROAD_REPORT = 3;
	public static final int Ulitma_ACTION_WELCOME = 4;
	public static final int Ulitma_ACTION_REQUEST_RESTAURANT_LIST = 5;
	public static final int Ulitma_ACTION_REQUEST_TOGETHER_FRIENDS = 6;
	public static final int Ulitma_ACTION_ACTION_AN_EVENT_CANCEL = 1;
	public static final int Ulitma_ACTION_ACTION_AN_EVENT_LIKE = 2;

	public static final String Ulitma_ACTION_REPORT_StandBy = "SaveReportData";

	/**
	 * The mode string of a free chat report. ShowPopDetail gives it its own layout, and it has no
	 * detail buttons.
	 */
	public static final String Ulitma_REPORT_chat_message = "chat_message";

	/**
	 * Each category array keeps the bare mode at index 0 and its details at 1 and above.
	 * ShowPopDetailButton indexes it with DETAIL_BUTTON_STATUS, so a jam with status 2 reports
	 * "jam_heavy".
	 */
	public static final String[] Ulitma_REPORT_jam_Status = { "jam", "jam_moderate", "jam_heavy", "jam_standstill" };
	public static final String[] Ulitma_REPORT_accident_Status = { "accident", "accident_minor", "accident_major" };
	/**
	 * Indexes 3 to 7 are the weather details. They are chosen from the weather dialog opened by
	 * the third detail button, not by a button of their own.
	 */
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

	public static final String Ulitma_REPORT_none = "";
	/**
	 * The two values UltimaReportData.Direction toggles between. A new draft starts at "right".
	 */
	public static final String Ulitma_REPORT_direction_left = "left";
	public static final String Ulitma_REPORT_direction_right = "right";

	/**
	 * Static, so the parked draft outlives a recreated activity. It is set by SaveToStandByData,
	 * restored by onUltimaReportStandBy, and dropped by ClosePopDetailWindow when the restored
	 * draft is closed.
	 */
	static NaviScene_Ultima.UltimaReportData UltimaReportLater = null;
	/**
	 * Replaced each time UltimaAPI or updateUserDate builds a new UltimaApi, so it always points
	 * at this activity's handler.
	 */
	private static NaviScene_Ultima.ULTIMA_PAREQUEST_Handler mRequestHandler = null;
	public static NaviScene_Ultima.ULTIMA_PAREQUEST_Handler mRequestHandler_for_coin = null;

	/**
	 * SystemClock.elapsedRealtime of the last accepted 2D/3D switch; Switch_2D_3D ignores presses
	 * within 300 ms of it.
	 */
	public static long timer_2d_3d_switch = 0;

	private SensorManager mSensorManager;
	private Sensor sensorAccelerometer;
	private Sensor sensorMagneticField;

	/**
	 * The latest three-axis readings, kept between sensor events so that a rotation matrix can be
	 * built whichever sensor fired last.
	 */
	private float[] valuesAccelerometer;
	private float[] valuesMagneticField;

	/**
	 * Scratch arrays for SensorManager.getRotationMatrix (3x3, so 9 floats) and getOrientation (3
	 * angles).
	 */
	private float[] matrixR;
	private float[] matrixI;
	private float[] matrixValues;

	/**
	 * True while the preview surface has been brought to the front from the quick settings. The
	 * back key and the back buttons bring the map view forward again instead of acting.
	 */
	public static boolean bDVRPreview = false;

	static int iVideoCountLimit = 8;
	NaviScene_Ultima.Navi_Mode_Normal_Holder m_h_Navi_Normal;
	private Navi_Mode_Pan_Holder m_h_Navi_Pan;

	private Navi_Mode_Move_Holder m_h_Navi_Move;

	static SurfaceView mPreviewSurface = null;
	private static SurfaceHolder mPreviewSurfaceHolder = null;
	/**
	 * Events found ahead on the route by CheckEventOnTheRoadTask, sorted by AheadEventComparator.
	 * An event id is added here at most once.
	 */
	public static ArrayList<PaEvent> m_al_Ahead_paEvents = new ArrayList<PaEvent>();
	/**
	 * Events that CheckEventOnTheRoadTask must skip. It is cleared on each onResume and after each
	 * routing run.
	 */
	public static ArrayList<PaEvent> m_al_history_paEvents = new ArrayList<PaEvent>();
	static int old_status = 0;
	static int old_prov = 0;
	/**
	 * A copy of the engine's event and user lists that UpdatePAEventTask refreshes every 10 s. The
	 * marker methods read this copy, not the live lists.
	 */
	public static EventBundle m_Ultima_PALocation = null;
	/**
	 * The friend tags from the Facebook friend-list reply. UpdatePAEventTask blanks the tag of any
	 * nearby user not in this list, which hides that user's photo.
	 */
	public static ArrayList<String> m_FBArrayList = new ArrayList<String>();
	/**
	 * Counts updateCameraInfo calls during a speed camera warning, to alternate between two icon
	 * frames.
	 */
	static int nChage = 0;
	/**
	 * The next-path id of the last ETC segment counted, so that updateStickyInfo adds each
	 * segment's fee only once while the id stays the same.
	 */
	private static int etcPathID = 0;

	/**
	 * Look-ahead distance in metres. CheckEventOnTheRoadTask overwrites it per event type and road
	 * class, and AheadEventComparator reads whatever value the last event left.
	 */
	int nM = 5000;
	/**
	 * Compass results from onSensorChanged, in whole degrees, exposed through the static getters.
	 */
	private static int m_nTureAngle = 0;
	private static int m_nMagneticAngle = 0;

	Button btnCancel;
	ImageButton btnLike;
	private Button btnNaviToEvent;
	byte[] byaray;
	ByteBuffer bybuffer;
	private LinearLayout ll_coin;
	private PlayStreamAudio mPlayStream;
	String m_EventMSG;
	private RoutingProgressBarTask rtask;
	CountDownTimer timer;

	/**
	 * Set by the destination dialogs before routing and acted on once in
	 * RoutingProgressBarTask.onPostExecute, which posts to Facebook or opens the route event list.
	 */
	enumAfterRouteState eAfterRouteState = enumAfterRouteState.None;
	String strUltimaPostFbMessage = "";
	/**
	 * Makes the next routing completion show the ETC fee once; onPostExecute clears it when it
	 * shows the fee.
	 */
	boolean bFlagShowETC_Fee = false;
	/**
	 * The same tag string is written as a literal in ShowEventUpdateView, onKeyDown,
	 * onNaviMoveBackClick and dispatchTouchEvent; all of them must stay equal.
	 */
	private final String strPAEVENTTAG = "VIWE_UPDATE_EVENT";
	/**
	 * True while the draft being edited was restored from the stand-by copy. Closing the popup
	 * then discards the stand-by copy and hides its button.
	 */
	boolean Ultima_IsStandByData = false;
	/**
	 * True means a new report may be opened. The reply to the report request, in
	 * ULTIMA_PAREQUEST_Handler, is what sets it back to true.
	 */
	boolean Ultima_IsReportReady = true;
	/**
	 * Zoom toggle of the photo in the event view; each tap on the photo flips it and swaps the
	 * zoom icon.
	 */
	boolean Ultima_bShowImage = false;

	private Bitmap bmpJCV = null;
	/**
	 * Message shown by dialog 1106; it must be set before that dialog is first created.
	 */
	String strRoutingErrMsg = null;
	String LogTag = "NaviScene_Ultima";
	/**
	 * Stays false here, so the fade animations in ChangeModeLayout are loaded but never started.
	 */
	private boolean m_bIsSupportAnimation = false;
	/**
	 * Guards the menu key so the quick settings dialog opens only once; the dialog's click and
	 * cancel listeners clear it.
	 */
	boolean m_bIsOpenQuictSetting = false;
	/**
	 * Latest engine snapshots read by the update* methods. Each of those methods checks for null
	 * before using them.
	 */
	javaSRipeGPSInfo m_PPGGPSinfo = null;
	javaSNaviStickyResult m_PPGNaviStickyResult = null;
	javaSSpeedCamera m_PPGSpeedCamera = null;
	javaSNaviRouteInfo m_PPGNaviRouteInfo = null;
	javaSOption m_PPGOption = null;
	javaSGisObjects m_PPGPushPinGisObj = null;
	ImageView iv_coin = null;
	TextView tv_coin_hint = null;
	/**
	 * coin_Handler hides the coin views five seconds after they are shown; update_coin_Handler
	 * runs UpdateCoinTask.
	 */
	public Handler coin_Handler = new Handler();
	public Handler update_coin_Handler = new Handler();
	/**
	 * Lets switchCoin show the coin count. The count also has to be above zero.
	 */
	boolean b_show_coin = true;
	boolean b_isFirstInit = true;
	UltimaApi API = null;
	ProgressDialog pdWaitSync = null;
	protected ProgressDialog m_routeingprogressdialog = null;
	/**
	 * Set while a rotate button is held down; UpdateTimerTask rotates the map on each 100 ms tick
	 * while it is set.
	 */
	EM_NaviBtnLongPressMode m_emLongPressMode = EM_NaviBtnLongPressMode.em_LongPress_None;
	/**
	 * Which layout is live. Only the holders for that mode's layout point at real views, so each
	 * update method first checks the mode.
	 */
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
	/**
	 * Offsets used to place the user popup: m_nw is the width subtracted in halves, m_nh the y
	 * position.
	 */
	int m_nw = 0;
	int m_nh = 0;
	int m_RawX = 0;
	int m_RawY = 0;
	/**
	 * Marker sizes taken from the first drawable loaded. Size 0 means not known yet, so the layout
	 * falls back to sizes from earlier markers.
	 */
	private int m_nPaEventSize_W = 0;
	private int m_nPaEventSize_H = 0;
	private int m_nPaEventSpeedSize_W = 0;
	private int m_nPaEventSpeedSize_H = 0;
	boolean m_bUltimaUpdateLock = false;
	private int m_nPaUserSize_W = 0;
	private int m_nPaUserSize_H = 0;
	/**
	 * Raw position of the first touch after a user popup opens; -1 means nothing has been captured
	 * yet (see dispatchTouchEvent).
	 */
	private int m_nPaUserDetail_X = -1;
	private int m_nPaUserDetail_Y = -1;
	/**
	 * The place that onNaviFuncAddfavClick saves. updatePushPinObjInfo keeps it in step with the
	 * pushpin in pan mode.
	 */
	private javaSMyPOIInfo TmpMypoiObj = null;

	private Handler mTTSHandler = new TTSPlayEndHandler(this);

	Handler ProcessHandler = new NaviSceneHandler(this);

	/**
	 * The 100 ms loop reposts itself only while this is true; uninit clears it.
	 */
	Boolean bUpdateTmer = false;

	Handler hNaviSceneDialog = new NaviSceneDialogHandler(this);

	final Handler updatehandler = new Handler();

	final Runnable updateTimer = new UpdateTimerTask(this);

	final Handler updatelastknowGPS_Handler = new LastKnownGpsHandler(this);

	final Runnable updatelastknowGPS_Runnable = new LastKnownGpsTask(this);

	final Runnable retryUpdatelastKnowGPS_Runnable = new RetryLastKnownGpsTask(this);

	ProgressDialog progressDialog_WaitingConnection = null;
	int iRetryBlueGPSConnectCount = 0;

	Runnable BlueGPS = new BlueGpsConnectTask(this);

	private Runnable Runnable_coin = new HideCoinTask(this);

	final Handler handler_UpdatePAEvent = new Handler();

	final Runnable runnable_UpdatePAEventTimer = new UpdatePAEventTask(this);

	final Handler handler_CheckEventOnTheRoad = new Handler();

	final Runnable runnable_CheckEventOnTheRoad = new CheckEventOnTheRoadTask(this);

	private int nETCTotal = 0;
	final String m_StrETCPreferecesName = "ETC_FREE_CNT";

	Handler dialogHandler = new ExitAppHandler(this);

	final Handler JustDoIthandler = new JustDoItHandler(this);

	final Runnable JustDoItAgain = new JustDoItAgainTask(this);

	private Runnable rUpdateCoin = new UpdateCoinTask(this);

	/**
	 * Always leaves a fresh draft: empty mode, detail, photo and message, direction "right" and
	 * detail status 0.
	 */
	public void ClearReportData() {
		if (UltimaReportNow != null) {
			UltimaReportNow = null;
		}
		UltimaReportNow = new UltimaReportData(this);
	}

	/**
	 * Returns false when the engine has not yet produced a sticky road result. Callers then refuse
	 * to start a report, because the draft needs the road name, city, town and path id.
	 */
	public boolean InitialReportData() {
		ClearReportData();
		boolean bReturn = false;

		if (null != m_PPGNaviStickyResult) {
			// The sticky result object is shared, not copied, so the road text written below also
			// changes the engine snapshot.
			UltimaReportNow.Sticky_Info = m_PPGNaviStickyResult;
			if (UltimaReportNow.Sticky_Info.strRoadinfo.length() <= 0)
				UltimaReportNow.Sticky_Info.strRoadinfo = getString(R.string.ids_native_string_ultima_no_road_info);
			// Takes the real GPS fix from PapagoJNI. During simulation the simulated position
			// replaces it, so a report matches what the map shows.
			UltimaReportNow.Real_GPS.x = PapagoJNI.longitude;
			UltimaReportNow.Real_GPS.y = PapagoJNI.latitude;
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
	 * Counts the draft idle seconds; see ReportDraftTimerTask.
	 */
	final Runnable ReportTimerTask = new ReportDraftTimerTask(this);

	public void onUltimaReport(View view) {
		// Closes any report popup first. bExit true also closes the main menu popup, and drops a
		// restored stand-by draft.
		ClosePopDetailWindow(true);
		// Ultima_IsReportReady is false while a sent report awaits its reply; a second report
		// cannot be opened until the handler answers.
		if (Ultima_IsReportReady == false)
			return;

		// Only location status 2 lets a report start; any other value shows the no-GPS notice.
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

		// Both orientations use the same size, 90% of the width and 57.6% of the height; on a
		// 1080x1920 screen that is 972x1105 pixels.
		view1 = inflater.inflate(R.layout.ultima_report_popwindow, null, false);
		int screenWidth = dsp.widthPixels;
		int screenHeight = dsp.heightPixels;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPopupMain = new PopupWindow(view1, (int) (screenWidth * 0.9), (int) (screenHeight * 0.576), false);

		} else {
			mPopupMain = new PopupWindow(view1, (int) (screenWidth * 0.9), (int) (screenHeight * 0.576), false);
		}

		mPopupMain.setOutsideTouchable(false);
		mPopupMain.setAnimationStyle(R.style.PopupAnimation);
		// Anchored to the toolbar's camera icon, which getNaviNormalHolder binds only while the
		// normal layout is inflated.
		mPopupMain.showAtLocation(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed, Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	public void onClosePopWindow(View view) {
		ClosePopDetailWindow(false);
	}

	/**
	 * Returns true when any popup was closed, which lets the back key consume the press. The
	 * popups close in the order restaurant list, menu, detail, then the main category popup.
	 */
	public boolean ClosePopDetailWindow(boolean bExit) {
		boolean bReturn = false;
		// Any countdown toward auto-parking the draft stops once its popup goes away.
		ReportTimer.removeCallbacksAndMessages(null);
		// A draft restored from stand-by that is now being closed (sent or abandoned) takes its
		// stand-by copy with it.
		if (Ultima_IsStandByData) {
			Ultima_IsStandByData = false;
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
			// With bExit false, closing the detail popup ends the call right away, so a main popup
			// behind it is left open. With bExit true the main popup is closed as well.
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
	 * Closes only the category popup, leaving the detail and menu popups alone.
	 */
	public void ClosePopMainWindow() {
		if (mPopupMain != null) {
			mPopupMain.dismiss();
			mPopupMain = null;
		}
	}

	/**
	 * At most one of each popup at a time; a null field means that popup is not showing.
	 */
	PopupWindow mPopupDetail = null;
	PopupWindow mPopupMain = null;
	PopupWindow mPopupMenu = null;
	PopupWindow mPopupRestaurantName = null;

	/**
	 * Set in onCreate. view1 is the content of whichever popup was inflated last, and the report
	 * methods find their views in it, so they work only while the matching popup is current.
	 */
	LayoutInflater inflater = null;
	DisplayMetrics dsp = null;
	View view1 = null;

	/**
	 * The id of the event shown by ShowEventUpdateView; the cancel and thanks actions in
	 * DoUltimeProc send it.
	 */
	private String UpdateEventID;
	String UpdateEventURL;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Dispatches on request code: 5481 Facebook login, 5482 friend list, 7789 account add,
		// 7810 gallery pick and 7878 camera shot.
		switch (requestCode) {
			case 5481:		//fb初始化後回傳結果的處理
			{
				// The Facebook helper answers 5479 for success and 5480 for a connection failure,
				// as handled below. Any other code shows the same failure toast.
				if (resultCode == 5479)
				{
					String res = intent.getExtras().getString("obj");
					try {
						JSONObject obj = new JSONObject(res);
						// The JSON reply must name action 5481 to count as a login; its id and
						// token then register an account with gid "-1".
						if (obj.getInt("Action") == 5481) {
							FacebookPropertiesData data = new FacebookPropertiesData();
							data.facebookID = obj.getString("ID");
							data.facebookAccessToken	= obj.getString("Token");
							data.gid					= "-1";
							PapagoJNI.mActivity.addGoLifeAccount(data, this, false);

						} else {
							Toast.makeText(getBaseContext(), res, Toast.LENGTH_SHORT).show();
							assert(false);
						}
					} catch (JSONException e) {
						Toast.makeText(getBaseContext(), res, Toast.LENGTH_SHORT).show();
					}
				}
				else if (resultCode == 5480) {
					
					Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
					
					// After a failed connection the login is retried through loginWithFacebook
					// with no properties.
					PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);

				}
				else {
					
					Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
					assert(false);
				}
				break;
			}
			case 5482:	//fb 取得朋友名單後回傳結果的處理
			{
				if (resultCode == 5479)
				{
					try {
						// The friend list is rebuilt from scratch on each reply, so a friend
						// missing from the new list loses their photo on the next overlay refresh.
						m_FBArrayList.clear();
						JSONObject obj	= new JSONObject(intent.getExtras().getString("obj"));
						// The request body is {"fbid": own id, "fbfriends": the reply's FriendList
						// array}.
						JSONObject data	= new JSONObject();
						data.put("fbid", PapagoJNI.mActivity.loadFacebookProps().facebookID);
						data.put("fbfriends", obj.getJSONArray("FriendList"));
						
						for (int i = 0; i < obj.getJSONArray("FriendList").length(); i++)
						{
							m_FBArrayList.add((String) obj.getJSONArray("FriendList").get(i));
						}
						
						PapagoJNI.Ultima_OOM_API.sendJsonRequest(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token, data);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
			case 7789:
			{
				// A new account clears the stored gid and token and restarts the login flow. When
				// Facebook properties exist, the friend list is then requested again.
				if (resultCode == AppUris.RESULT_ACCOUNT_ADDED) {
					PapagoJNI.Ultima_gid	= "";
					PapagoJNI.Ultima_token	= "";
					PapagoJNI.mActivity.startLoginFlow();	// 再呼叫lgoinflow 重新登入;

					if (PapagoJNI.mActivity.loadFacebookProps() != null) {
						Intent intent_fb = new Intent();
						intent_fb.setClass(this, Facebook_Function.class);
						intent_fb.putExtra("Command", 5482);
						startActivityForResult(intent_fb, 5482);
					}
				} 
				else if (resultCode == AppUris.RESULT_ACCOUNT_ADD_FAILED) {
					Toast.makeText(this, R.string.ids_native_string_ultima_add_golife_failed, Toast.LENGTH_LONG).show();
					PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);
				} else {
					assert(false);
				}
			
				break;
			}
			case 7810:	//從手機內取得圖片後回報的處理
			{
				if (resultCode == RESULT_OK) {
					// The gallery result is resolved to a file path through the DATA column of the
					// media store.
					Uri selectedImage = intent.getData();
					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex 			= cursor.getColumnIndex(filePathColumn[0]);
					String strSelectedImagePath = cursor.getString(columnIndex);
					cursor.close();

					// Some pickers return no file path; the user is then told and the draft keeps
					// the name that was chosen earlier.
					if (strSelectedImagePath == null) {
						Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_ImagePathNull)).show();
						return;
					} else {
						// AddPhoto holds the timestamp name set by PhotoSourceClickListener, so
						// "123.jpg" becomes tmpDir + "resize_123.jpg", at most 800x800. On success
						// AddPhoto holds that full path.
						if (!Utility.resizeBitmapFile(this, strSelectedImagePath, (Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto), 800, 800)) {
							Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_SelectPhothFailed)).show();
							return;
						} else {
							UltimaReportNow.AddPhoto = Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto;
						}
					}

				} else {
					// A cancelled pick clears the photo, so the draft reports without one.
					if (UltimaReportNow != null) {
						UltimaReportNow.AddPhoto = "";
					}
				}
				// Restarts the idle countdown that onTakePicButton stopped, counting from the
				// current second.
				ReportTimer.removeCallbacksAndMessages(null);
				ReportTimer.postDelayed(ReportTimerTask, 1000);
			}
			break;
			case 7878:
			{
				if (resultCode == RESULT_OK) {
					// The camera wrote to tmpDir under the name TakePhoto chose. The original is
					// resized into a "resize_" copy and then deleted, and AddPhoto becomes the
					// copy's path.
					String strSelectedImagePath = Papago.tmpDir + UltimaReportNow.AddPhoto;

					if (Utility.resizeBitmapFile(this, strSelectedImagePath, (Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto), 800, 800)) {
						FileUtils.deleteRecursively(new File(strSelectedImagePath));
						UltimaReportNow.AddPhoto = Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto;
					} else {
						// On a failed resize the method returns early, without restarting the
						// countdown or refreshing the photo icon.
						Toast.makeText(this, getString(R.string.ids_ipoi_TakePhothFailed), Toast.LENGTH_LONG).show();
						return;
					}

				} else {
					if (UltimaReportNow != null) {
						UltimaReportNow.AddPhoto = "";
					}
				}
				ReportTimer.removeCallbacksAndMessages(null);
				ReportTimer.postDelayed(ReportTimerTask, 1000);
				break;
			}
		}

		// Shows the chosen photo state on the detail popup's photo button when that popup is still
		// open.
		if (mPopupDetail != null && mPopupDetail.isShowing()) {
			if (UltimaReportNow.AddPhoto.length() == 0) {
				((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_no_photo_selector);
			} else {
				((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_have_photo_selector);
			}
		}
	}

	public void TakePhoto() {
		// The camera starts only when the photo directory exists, although the picture itself is
		// written to tmpDir. AddPhoto is set first, so the result handler knows the file name.
		File dir = new File(Papago.goLifePhotoDir);
		UltimaReportNow.AddPhoto = String.valueOf(System.currentTimeMillis()) + ".jpg";
		if (dir.exists()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Papago.tmpDir, UltimaReportNow.AddPhoto)));
			startActivityForResult(intent, 7878);
		}
	}

	public void onDirectionButton(View v) {
		// Any direction tap counts as activity and restarts the idle count at zero.
		iReportTimerSec = 0;
		if (UltimaReportNow.Direction.equalsIgnoreCase("right")) {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_left_selector);
			UltimaReportNow.Direction = "left";
		} else {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_right_selector);
			UltimaReportNow.Direction = "right";
		}
	}

	public void onReportButton(View v) {
		
		// Records a usage breadcrumb before sending.
		TimestampedEntry obj = new TimestampedEntry();
		obj.title	= "function";
		obj.body	= "eventpost";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(obj);
		
		// The text box is read now because view1 is replaced once the popup closes.
		UltimaReportNow.Message = ((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getText().toString();

		// A value of zero or less starts the login flow, but the report is still sent afterwards.
		if (PapagoJNI.mActivity.checkLoginState() <= 0) {
			PapagoJNI.mActivity.startLoginFlow();
		}

		// An empty message blocks restaurant and map-issue reports. A chat report is blocked only
		// when it also has no photo; every other mode may be sent empty.
		if (UltimaReportNow.Message.length() <= 0) {
			if (UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])) {
				Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice), getString(R.string.ids_native_string_ultima_input_restaurant_name1)).show();
				return;
			} else if (UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_mapissue_Status[0])) {
				Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice), getString(R.string.ids_native_string_ultima_reportinfo)).show();
				return;
			} else if (UltimaReportNow.Mode.equalsIgnoreCase("chat_message") && UltimaReportNow.AddPhoto.length() <= 0) {
				Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice), getString(R.string.ids_native_string_ultima_sayhi)).show();
				return;
			}
		}

		// 3 maps to ULTIMA_FETCH_REPRO, which marks the report busy and calls sendReport; the
		// reply arrives at ULTIMA_PAREQUEST_Handler case 3.
		UltimaAPI(3);
		ClosePopDetailWindow(true);
	}

	public void onStandByButton(View v) {
		
		TimestampedEntry obj = new TimestampedEntry();
		obj.title	= "function";
		obj.body	= "eventpost_draft";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(obj);
		UltimaReportNow.Message = ((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getText().toString();
		SaveToStandByData();
	}

	/**
	 * Copies the draft field by field into a new stand-by record. Sticky_Info and Real_GPS are
	 * object references, so both records share those objects.
	 */
	public void SaveToStandByData() {
        if (UltimaReportLater != null) {
            UltimaReportLater = null;
        }
        
        UltimaReportLater = new UltimaReportData(this);
        UltimaReportLater.Sticky_Info = UltimaReportNow.Sticky_Info;
        UltimaReportLater.Mode = UltimaReportNow.Mode;
        UltimaReportLater.Deteil = UltimaReportNow.Deteil;
        UltimaReportLater.Direction = UltimaReportNow.Direction;
        UltimaReportLater.AddPhoto = UltimaReportNow.AddPhoto;
        UltimaReportLater.Message = UltimaReportNow.Message;
        UltimaReportLater.Real_GPS = UltimaReportNow.Real_GPS;
        UltimaReportLater.DETAIL_BUTTON_STATUS = UltimaReportNow.DETAIL_BUTTON_STATUS;

        ((ImageButton) findViewById(R.id.bt_navi_ultima_report_standby)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.bt_navi_ultima_report_standby)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_show));

        // The stand-by button shows the report's thumbnail, chosen by getReportPicResourceID from
        // its detail or mode.
        Bitmap bmp = Utility.readBmp(this, this.getReportPicResourceID(UltimaReportLater), Bitmap.Config.ARGB_8888, 1);
        ((ImageButton) findViewById(R.id.bt_navi_ultima_report_standby)).setImageBitmap(bmp);

        // Cleared before the close below so that ClosePopDetailWindow does not treat the draft as
        // restored and throw away the copy just made.
        Ultima_IsStandByData = false;
        ClosePopDetailWindow(true);
    }

	public void onTakePicButton(View v) {
		// Resets and stops the idle countdown while the photo source dialog is open. The cancel
		// listener and onActivityResult start it again.
		iReportTimerSec = 0;
		ReportTimer.removeCallbacksAndMessages(null);

		// tmpDir receives the camera file and the resized copies, so it is created here if
		// missing.
		File dir = new File(Papago.tmpDir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String[] arraymenu = { getString(R.string.ids_string_ultima_use_camera), getString(R.string.ids_string_ultima_use_photo) };
		ArrayAdapter<String> menuadapter = new ArrayAdapter<String>(ctw, android.R.layout.simple_list_item_1, arraymenu);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle(R.string.ids_string_ultima_add_pic);

		// -1 preselects nothing. Item 0 opens the camera (7878) and item 1 the gallery (7810).
		builder.setSingleChoiceItems(menuadapter, -1, new PhotoSourceClickListener(this));

		// Cancel only closes the dialog and restarts the countdown; any photo already chosen
		// stays.
		builder.setNegativeButton(R.string.alert_dialog_cancel, new PhotoSourceCancelListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	//UltimaReportStandBy button
	public void onUltimaReportStandBy(View v)
	{
		// Restoring closes the category popup, then copies the stand-by record into a fresh draft
		// and opens its detail popup with the saved message.
		if(mPopupMain != null){
			mPopupMain.dismiss();
			mPopupMain = null;	
		}

        ClearReportData();

        UltimaReportNow.Sticky_Info = UltimaReportLater.Sticky_Info;
        UltimaReportNow.Mode = UltimaReportLater.Mode;
        UltimaReportNow.Deteil = UltimaReportLater.Deteil;
        UltimaReportNow.Direction = UltimaReportLater.Direction;
        UltimaReportNow.AddPhoto = UltimaReportLater.AddPhoto;
        UltimaReportNow.Message = UltimaReportLater.Message;
        UltimaReportNow.Real_GPS = UltimaReportLater.Real_GPS;
        UltimaReportNow.DETAIL_BUTTON_STATUS = UltimaReportLater.DETAIL_BUTTON_STATUS;
		// Marks the draft as restored, so closing or sending it drops the stand-by copy.
		Ultima_IsStandByData = true;

		ShowPopDetail(UltimaReportNow.Message);
	}

	public void ShowPopDetail(String Message) {
		// Reopening the detail popup restarts the idle count from zero.
		ReportTimer.removeCallbacksAndMessages(null);
		iReportTimerSec = 0;

		if (mPopupDetail != null) {
			mPopupDetail.dismiss();
			mPopupDetail = null;
		}
		ClosePopMainWindow();

		// Chat reports use their own layout, titled by entry 26 of the event type names. Other
		// modes get the detail layout, whose buttons and title ShowPopDetailButton fills in.
		if (UltimaReportNow.Mode.equalsIgnoreCase("chat_message")) {
			view1 = inflater.inflate(R.layout.ultima_report_chat_popupwindow, null, false);

			String[] events = getResources().getStringArray(R.array.ids_native_eventtype_string);
			((TextView) view1.findViewById(R.id.Ultima_ReportTitleTextView)).setText(events[26]);

		} else {
			view1 = inflater.inflate(R.layout.ultima_report_detail_popwindow, null, false);

			// Must run after view1 has been replaced by the detail layout, because it looks up the
			// detail buttons in view1.
			ShowPopDetailButton();
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPopupDetail = new PopupWindow(view1, (int)(dsp.widthPixels *0.9), (int)(dsp.heightPixels * 0.576), false);
		} else {
			mPopupDetail = new PopupWindow(view1, (int)(dsp.widthPixels *0.9), (int)(dsp.heightPixels * 0.576), false);
		}
		
		
		//Detail
		((TextView) view1.findViewById(R.id.Ultima_ReportAddressTextView)).setText(UltimaReportNow.Sticky_Info.strRoadinfo);

		// A null message leaves the text box empty, as for a new category; a restored or re-shown
		// draft passes its text here.
		if (Message != null) {
			((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setText(Message);
		}

		// For restaurants the text box holds the restaurant name. A tap opens the keyboard after a
		// 500 ms delay and pauses the idle count.
		if (UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])) {
			((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setHint(R.string.ids_native_string_ultima_input_restaurant_name1);
			((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReportTimer.removeCallbacksAndMessages(null);
					iReportTimerSec = 0;
					((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setFocusable(true);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)), 0);
						}
					}, 500);
				}
			});
		}

		((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke restarts the idle countdown, so a draft is parked only after 10
				// seconds without typing.
				ReportTimer.removeCallbacksAndMessages(null);
				iReportTimerSec = 0;
				ReportTimer.postDelayed(ReportTimerTask, 1000);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text resets the draft to no detail, direction "right" and no photo,
				// and blanks the title. ResetReportStatus_mode_6 then redraws the buttons.
				if (((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getText().length() <= 0) {
					UltimaReportNow.DETAIL_BUTTON_STATUS = 0;
					UltimaReportNow.Direction = "right";
					UltimaReportNow.AddPhoto = "";
					((TextView) view1.findViewById(R.id.Ultima_ReportTitleTextView)).setText("");
					ResetReportStatus_mode_6();
				}
			}
		});

		// Icons follow the draft, so a restored draft shows its saved direction and photo state.
		if (UltimaReportNow.Direction.equalsIgnoreCase("right")) {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_right_selector);
		} else {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_left_selector);
		}

		if (UltimaReportNow.AddPhoto.length() == 0) {
			((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_no_photo_selector);
		} else {
			((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_have_photo_selector);
		}

		// Focusable so the text box can take keyboard input; outside touches close the popup.
		mPopupDetail.setOutsideTouchable(true);
		mPopupDetail.setFocusable(true);
		mPopupDetail.setAnimationStyle(R.style.PopupAnimation);
		mPopupDetail.showAtLocation(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed, Gravity.CENTER_HORIZONTAL, 0, 0);

		// Starts the first idle tick one second after the popup opens.
		ReportTimer.postDelayed(ReportTimerTask, 1000);
	}

	
	//UltimaAPI
	//POSTREQUEST
	private static final int ULTIMA_REFACTOR = 0;
	private static final int ULTIMA_REPORT_CANCEL = ULTIMA_REFACTOR + 1;
	private static final int ULTIMA_REPORT_THANKS = ULTIMA_REFACTOR + 2;
	private static final int ULTIMA_FETCH_REPRO = ULTIMA_REFACTOR + 3;
	private static final int ULTIMA_FETCH_AMOUNT = ULTIMA_REFACTOR + 4;
	private static final int ULTIMA_UPTATE = ULTIMA_REFACTOR + 5;
	private static final int ULTIMA_GETRECV_GID_INFO = ULTIMA_REFACTOR + 6;
	
	/**
	 * Redraws the three detail buttons, then derives the detail string and the title from
	 * DETAIL_BUTTON_STATUS. Button i uses drawable "ultima_btn_<mode>_i", with "_press" appended
	 * when it is selected.
	 */
	public void ShowPopDetailButton()
	{
		iReportTimerSec=0;
		ImageButton detailbutton[]  =new ImageButton[3]; 
		detailbutton[0]=(ImageButton) view1.findViewById(R.id.Ultima_ReportDetailActionButton1);
		detailbutton[1]=(ImageButton) view1.findViewById(R.id.Ultima_ReportDetailActionButton2);
		detailbutton[2]=(ImageButton) view1.findViewById(R.id.Ultima_ReportDetailActionButton3);
		//需要特別顯示的detail icon
		if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[0]))
		{
			if(UltimaReportNow.DETAIL_BUTTON_STATUS>=3)
			{
				detailbutton[0].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_1", "drawable", getPackageName()), Bitmap.Config.ARGB_8888,1)));
				detailbutton[1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_2", "drawable", getPackageName()), Bitmap.Config.ARGB_8888,1)));
				detailbutton[2].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_3_press", "drawable", getPackageName()), Bitmap.Config.ARGB_8888,1)));
			}
			else
			{
				// Loops over buttons 1 to 3, and only the button equal to the status uses its
				// pressed drawable.
				for(int i=1;i<=3;i++)
				{
					if(UltimaReportNow.DETAIL_BUTTON_STATUS==i)
					{
						//Press
						int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i)+"_press", "drawable", getPackageName());
						// getIdentifier returns 0 for a missing drawable, so a mode with fewer
						// than three details hides the buttons it has no image for.
						if(iResID!=0)
						{
							detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
							detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
						}
						else
						{
							detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
						}
					}
					else
					{
						//Normal
						int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i), "drawable", getPackageName());
						if(iResID!=0)
						{
							detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
							detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
						}
						else
						{
							detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
						}
					}
				}
			}
		}
		else
		{
			for(int i=1;i<=3;i++)
			{
				if(UltimaReportNow.DETAIL_BUTTON_STATUS==i)
				{
					//Press
					int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i)+"_press", "drawable", getPackageName());
					if(iResID!=0)
					{
						detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
						detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
					}
					else
					{
						detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
					}
				}
				else
				{
					//Normal
					int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i), "drawable", getPackageName());
					if(iResID!=0)
					{
						detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
						detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
					}
					else
					{
						detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
					}
				}
			}
		}
		
		//set reportEvent(MODE);
		if(UltimaReportNow.DETAIL_BUTTON_STATUS!=0)
		{
			if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_jam_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_jam_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_accident_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_accident_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_hazard_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_police_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_police_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_restaurant_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_mapissue_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_mapissue_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_camera_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_camera_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
		}
		else
		{
			UltimaReportNow.Deteil="";
		}
		//Mode Chinese
		String[] eventTypeString = getResources().getStringArray(R.array.ids_native_eventtype_string);
		String[] eventType = getResources().getStringArray(R.array.ids_native_eventtype);
		String SelectMode="";
		// index of the title: the detail's if a detail is set, else the mode's (0 without a mode)
		int iResourceIndex=0;
		if(UltimaReportNow.Mode.length()>0)
		{
			for(iResourceIndex=0;iResourceIndex<eventType.length;iResourceIndex++)
			{
				if(UltimaReportNow.Mode.equalsIgnoreCase(eventType[iResourceIndex]))
				{
					break;
				}
			}
			if(iResourceIndex<eventType.length)
			{
				SelectMode=eventTypeString[iResourceIndex];
			}
		}
		
		// A detail found in the type list replaces the mode's title, so a jam with status 2 is
		// titled by the "jam_heavy" entry.
		if(UltimaReportNow.Deteil.length()>0)
		{
			for(iResourceIndex=0;iResourceIndex<eventType.length;iResourceIndex++)
			{
				if(UltimaReportNow.Deteil.equalsIgnoreCase(eventType[iResourceIndex]))
				{
					break;
				}
			}
			if(iResourceIndex<eventType.length)
			{
				SelectMode=eventTypeString[iResourceIndex];
			}
		}
		TextView mTextView = (TextView)view1.findViewById(R.id.Ultima_ReportTitleTextView);
		mTextView.setText(SelectMode);
		// Asks for a collection after several bitmaps have been decoded for the buttons.
		System.gc();
	}
	/**
	 * Tapping the selected button clears the detail. Restaurant reports are the exception: they
	 * always keep a detail, so the tap selects button 1 again.
	 */
	public void onUltima_ReportDetailActionButton1(View view)
	{
		if(UltimaReportNow.DETAIL_BUTTON_STATUS==1 && UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])==false)
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		}
		else
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=1;
		}
		ShowPopDetailButton();
	}
	public void onUltima_ReportDetailActionButton2(View view)
	{
		if(UltimaReportNow.DETAIL_BUTTON_STATUS==2 && UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])==false)
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		}
		else
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=2;
		}
		ShowPopDetailButton();
	}
	/**
	 * Every weather detail counts as selected for button 3, so a status from 3 to 7 clears on a
	 * second tap.
	 */
	public void onUltima_ReportDetailActionButton3(View view)
	{
		if(UltimaReportNow.DETAIL_BUTTON_STATUS>=3 && UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])==false)
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		}
		else
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=3;
		}
		//判斷是否為天候狀況
		if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[0]))
		{
			// Deteil still holds the value from before this tap. If a weather detail was set, it
			// is cleared. Otherwise the weather picker opens, and its choice sets status 3 to 7
			// and reopens the popup.
			if(UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[3] ||	UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[4] || UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[5] || UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[6] || UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[7])
			{
				UltimaReportNow.Deteil="";
			}
			else
			{
				ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this,
						android.R.style.Theme_Light);

				String[] listItmes=getResources().getStringArray(R.array.ids_native_string_ultima_event_hazard_weather_array);
				
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(
						themeWrapper);
				builderSingle.setIcon(R.drawable.icon_logo);
				builderSingle.setTitle(R.string.ids_native_string_ultima_select_weather);
				
				final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						themeWrapper, 
						android.R.layout.simple_list_item_1,
						listItmes);
				// -1 leaves no item preselected; WeatherPickClickListener turns item 0 to 4 into
				// status 3 to 7, so item 0 gives "hazard_weather_fog".
				builderSingle.setSingleChoiceItems(arrayAdapter, -1, new WeatherPickClickListener(this));
				builderSingle.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				
				builderSingle.create().show();
			}
		}
		// Redraws at once. When the picker is open, its choice redraws again through
		// ShowPopDetail.
		ShowPopDetailButton();
	}
	/**
	 * Each category button starts the draft with its mode and no detail, then opens the detail
	 * popup with an empty text box.
	 */
	public void Ultima_onReport_jam(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_jam_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}

	public void Ultima_onReport_accident(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_accident_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	
	public void Ultima_onReport_camera(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_camera_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_chat(View view)
	{
		UltimaReportNow.Mode="chat_message";
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_hazard(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_hazard_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_mapissue(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_mapissue_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_police(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_police_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_restaurant(View view)
	{
		// Restaurants start with detail 1 preselected, because their buttons can never be cleared.
		UltimaReportNow.Mode=Ulitma_REPORT_restaurant_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=1;
		ShowPopDetail(null);
	}
	
	///Report's Thumbnail
	public int getReportPicResourceID(UltimaReportData ReportData)
	{
		// Picks the "ultima_icon_eventlist_" drawable named after the detail, or after the mode
		// when there is no detail. All five weather details share "hazard_weather", so "jam_heavy"
		// gives ultima_icon_eventlist_jam_heavy and "hazard_weather_rain" gives
		// ultima_icon_eventlist_hazard_weather. A missing drawable gives 0.
		int ReportResourceID;
		
		String strNeedPath;
		// Deteil only ever holds the "" literal or a literal from the category arrays, so this
		// identity test matches exactly the no-detail case.
		if(ReportData.Deteil=="")
		{
			strNeedPath=ReportData.Mode;
		}
		else
		{
			strNeedPath=ReportData.Deteil;
			if(ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[3]) ||	ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[4]) ||
			ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[5]) || ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[6]) ||
			ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[7]))
			{
				strNeedPath="hazard_weather";
			}
		}
		strNeedPath="ultima_icon_eventlist_"+strNeedPath;
		
		ReportResourceID= getResources().getIdentifier(strNeedPath, "drawable", getPackageName());
		return ReportResourceID;
	}
	
	public void Ultima_RestaurantList(String[] RestarantList)
	{
		// Stops the draft countdown and closes every report popup before the restaurant list takes
		// the screen.
		ReportTimer.removeCallbacksAndMessages(null);
		ClosePopDetailWindow(true);
		
		view1 = inflater.inflate(R.layout.ultima_report_restaurant_popwindow,null,false);
		ListView ListResult = (ListView)view1.findViewById(R.id.Ultima_RestaurantListView);
		// Copied into an ArrayList so that the adapter and the click listener share one list that
		// can be changed.
		List<String> mList = new ArrayList<String>(Arrays.asList(RestarantList));
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this,R.layout.restaurant_item,mList);
		ListResult.setOnItemClickListener(new RestaurantNameItemClickListener(this, (ArrayList<String>) mList));
		ListResult.setAdapter(mArrayAdapter);
		//RestaunrantName
		EditText Ultima_ReportRestaurantEditText = (EditText)view1.findViewById(R.id.Ultima_ReportRestaurantEditText);
		// RestaurantNameTextWatcher and RestaurantNameConfirmClickListener handle typing and
		// confirming a name that is not in the list.
		Ultima_ReportRestaurantEditText.addTextChangedListener(new RestaurantNameTextWatcher(this));
		
		// Same 90% by 57.6% size as the other report popups in both orientations.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			mPopupRestaurantName=new PopupWindow(view1, (int)(dsp.widthPixels*0.9), (int)(dsp.heightPixels*0.576), false);
		}
		else		//Lanscups
		{
			mPopupRestaurantName=new PopupWindow(view1, (int)(dsp.widthPixels*0.9), (int)(dsp.heightPixels*0.576), false);
		}
	
		final  EditText mEditText=(EditText)view1.findViewById(R.id.Ultima_ReportRestaurantEditText);
		ImageView mImageView = (ImageView)view1.findViewById(R.id.Ultima_ReportRestaurantNameImageView);
		mImageView.setOnClickListener( new RestaurantNameConfirmClickListener(this, mEditText));  
		
		mPopupRestaurantName.setOutsideTouchable(true);
		mPopupRestaurantName.setFocusable(true);

		mPopupRestaurantName.setAnimationStyle(R.style.PopupAnimation);
		
		mPopupRestaurantName.showAtLocation(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed, Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void CheckUploadPhoto(String Result)
	{
		// The photo upload needs the event id the server returned with the report (Result).
		// Without one, or without a photo, nothing is uploaded, and the photo name is cleared
		// either way.
		if( Result!=null)
		{
			if(UltimaReportNow.AddPhoto.length()!=0)
			{
				Ulitma_API.sendEventPhoto(PapagoJNI.Ultima_token, Result, UltimaReportNow.AddPhoto);
			}
			
		}
		UltimaReportNow.AddPhoto="";
	}
	/**
	 * Sets status and creates the API object on the first call, then runs the request. Every
	 * request is asynchronous, and its reply reaches mRequestHandler.
	 */
	final void UltimaAPI(int ModeStatus)
	{
		status=ModeStatus;
		if(Ulitma_API==null)
		{
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			Ulitma_API=new UltimaApi(mRequestHandler);
			Ulitma_API.setLogEnabled(false);
		}
		DoUltimeProc(status);
	}
	private void DoUltimeProc(int ModeStatus)
	{
		switch(ModeStatus)
		{
			// Mode 0 sends nothing.
			case ULTIMA_REFACTOR:
				
				break;
			// Cancel and thanks both act on UpdateEventID, the event last opened in
			// ShowEventUpdateView.
			case ULTIMA_REPORT_CANCEL:
				Ulitma_API.sendEventAction(PapagoJNI.Ultima_token, UpdateEventID, "cancel");
				break;
			case ULTIMA_REPORT_THANKS:
				Ulitma_API.sendEventAction(PapagoJNI.Ultima_token, UpdateEventID, "thanks");
				break;
			case ULTIMA_FETCH_REPRO:
				{
					// Blocks new reports until handler case 3 sets this back to true, whether the
					// report succeeded or not.
					Ultima_IsReportReady=false;
					String sendmode;
					// The detail is sent when one is chosen, otherwise the bare mode; for example
					// a jam with no detail sends "jam".
					if(UltimaReportNow.Deteil=="")
					{
						sendmode=UltimaReportNow.Mode;
					}
					else
					{
						sendmode=UltimaReportNow.Deteil;
					}
				
					// Sends the raw GPS point, the road-snapped point from the sticky result, the
					// type, road text, direction, city, town, path id as text, the current heading
					// from PapagoJNI.angle, and the message.
					Ulitma_API.sendReport(PapagoJNI.Ultima_token,UltimaReportNow.Real_GPS, new Point(UltimaReportNow.Sticky_Info.nPntfixGis_X,UltimaReportNow.Sticky_Info.nPntfixGis_Y), sendmode, UltimaReportNow.Sticky_Info.strRoadinfo, UltimaReportNow.Direction, UltimaReportNow.Sticky_Info.strCity, UltimaReportNow.Sticky_Info.strTown, String.valueOf(UltimaReportNow.Sticky_Info.nPathID), PapagoJNI.angle,UltimaReportNow.Message);
				}
				break;
			case ULTIMA_FETCH_AMOUNT:
				Ulitma_API.sendToken(PapagoJNI.Ultima_token);
				break;
			case ULTIMA_UPTATE:
				// The nearby events are fetched around the draft's GPS point, with 2 as the last
				// argument.
				Ulitma_API.fetchNearbyEvents(PapagoJNI.Ultima_token, new Point(UltimaReportNow.Real_GPS.x, UltimaReportNow.Real_GPS.y), 2);
				break;
			case ULTIMA_GETRECV_GID_INFO:
				Ulitma_API.fetchGroupInfo(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
			default:
				break;
		}	
	}
	/**
	 * Reuses the same object and only resets it, creating it on the first call.
	 */
	void SetTmpMypoiObjClear()
	{
		if (TmpMypoiObj == null) {
			TmpMypoiObj = new javaSMyPOIInfo();
		}
		TmpMypoiObj.wszName = "";
		TmpMypoiObj.wszTel = "";
		TmpMypoiObj.wszAddr = "";
		TmpMypoiObj.wszNote = "";
		TmpMypoiObj.pntGIS_X = 0;
		TmpMypoiObj.pntGIS_Y = 0;
	}
	void SetMypoiObjIntoTmpMypoi(javaSMyPOIInfo mMyPOIToSet)
	{
		// Empty fields in the source keep the cleared "" values; the coordinates are always
		// copied.
		SetTmpMypoiObjClear();
		// Name Address PhoneNo Note
		if (mMyPOIToSet.wszName.length() > 0) {
			TmpMypoiObj.wszName = mMyPOIToSet.wszName;
		}
		if (mMyPOIToSet.wszAddr.length() > 0) {
			TmpMypoiObj.wszAddr = mMyPOIToSet.wszAddr;
		}
		if (mMyPOIToSet.wszTel.length() > 0) {
			TmpMypoiObj.wszTel = mMyPOIToSet.wszTel;
		}
		if (mMyPOIToSet.wszNote.length() > 0) {
			TmpMypoiObj.wszNote = mMyPOIToSet.wszNote;
		}
		TmpMypoiObj.pntGIS_X = mMyPOIToSet.pntGIS_X;
		TmpMypoiObj.pntGIS_Y = mMyPOIToSet.pntGIS_Y;
	}
	void SetGisObjIntoTmpMypoi(javaSGisObjects mGisObjects)
	{
		SetTmpMypoiObjClear();
		// The name is split on "|": "A|B|C" gives name A, address B and tel C, while "A|B" gives
		// name and address only. String.split drops trailing empties, so "A|" has one part and is
		// stored whole as the name. Four or more parts leave the text fields empty.
		String[] wcsarray = mGisObjects.wcsName.split("\\|");
		if (wcsarray.length == 1) {
			if (mGisObjects.wcsName.length() > 0) {
				TmpMypoiObj.wszName = mGisObjects.wcsName;
			}
		} else if (wcsarray.length == 2) {
			TmpMypoiObj.wszName = wcsarray[0];
			TmpMypoiObj.wszAddr = wcsarray[1];
		} else if (wcsarray.length == 3) {
			TmpMypoiObj.wszName = wcsarray[0];
			TmpMypoiObj.wszAddr = wcsarray[1];
			TmpMypoiObj.wszTel= wcsarray[2];
		}
		
		TmpMypoiObj.pntGIS_X = mGisObjects.pntPnt_X;
		TmpMypoiObj.pntGIS_Y = mGisObjects.pntPnt_Y;
	}
	void PlayTTSSound()
	{
		// Starts only the head of TTSListArray. TTSPlayEndHandler removes that entry when it
		// finishes and clears m_bPlaying, so the next call plays the following entry.
		if (PapagoJNI.TTSListArray.size() > 0) {
			if (!m_bPlaying && mPlayStream != null) {
				// Stops and clears anything left in the player before queueing, so only one text
				// is in the player.
				mPlayStream.stopPlayback(0L);
				mPlayStream.clearPlayItems();
				mPlayStream.queueText(PapagoJNI.TTSListArray.get(0), 0);
				mPlayStream.play();
				// Set Playing State as true
				m_bPlaying = true;
			}
		}
	}


    /**
     * Returns true while the engine reports status 1 (routing in progress), and makes sure one
     * RoutingProgressBarTask is running for it. The log lines fire only when the status or
     * progress value changed since the last call.
     */
    final boolean checkRoutingProgressBar() {
        if (old_status != PapagoJNI.g_nstatus) {
            Logger.log(LogTag, "g_nstatus=[" + PapagoJNI.g_nstatus + "]");
        }
        if (old_prov != PapagoJNI.g_nProV) {
            Logger.log(LogTag, "g_nProV=[" + PapagoJNI.g_nProV + "]");
        }

		old_status = PapagoJNI.g_nstatus;
        old_prov = PapagoJNI.g_nProV;
        // The update loop calls this every 100 ms, so the task check below must not start a second
        // task while one is running.
        if (PapagoJNI.g_nstatus == 1) {
            // A task that is still running, or one kept through a configuration change, is
            // reused and pointed at this activity instead of starting a second one.
            if (rtask == null || rtask.getStatus() == AsyncTask.Status.FINISHED) {
                rtask = (RoutingProgressBarTask) getLastNonConfigurationInstance();
                if (rtask != null && rtask.getStatus() != AsyncTask.Status.FINISHED) {
                    rtask.taskSetContext(this);
                    rtask.getStatus();
                } else {
                    rtask = new RoutingProgressBarTask(this, this);
                    rtask.execute();
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns the map to the GPS position and stops any simulation.
     */
    private void DoPressHomeProcess() {
    	PapagoJNI.Jni_NaviMapGPSNow();
        if (PapagoJNI.Jni_IsSimulation()) {
            PapagoJNI.Jni_StopSimulation();
        }
    }
    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	System.gc();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Loads the route results first when a route already exists, so that route data is ready
    	// before the UI is built.
    	if (PapagoJNI.isRoute()) {
    		PapagoJNI.GetRouteResultdata();
    	}
    	
    	// Finishes every activity tracked in Papago.activities and empties the list before this
    	// screen is set up.
    	for(Activity activity:Papago.activities){
			 			activity.finish();
					}
    	Papago.activities.clear();
    	
        super.onCreate(savedInstanceState);
        // With Facebook properties present, the coin refresh runs one second after start.
        if ((PapagoJNI.mActivity.loadFacebookProps() != null)) {
        	update_coin_Handler.removeCallbacks(rUpdateCoin);
			update_coin_Handler.postDelayed(rUpdateCoin, 1000);
        }
        initUI();

        mHomeWatcher = new HomeKeyWatch(this);
        mHomeWatcher.setOnHomePressedListener(new HomeKeyLogListener(this));
        mHomeWatcher.startWatch();

        inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		dsp = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dsp);
		
		// 4 maps to ULTIMA_FETCH_AMOUNT, so this sends the user's token at start-up and creates
		// Ulitma_API.
		UltimaAPI(4);
        
        InitSensorValues();
        getETCFreeDataInPreferences();
        
        // Requests the Facebook friend list; the reply (5482) fills m_FBArrayList.
        if ((PapagoJNI.mActivity.loadFacebookProps() != null)) {
        	Intent intent = new Intent();
			intent.setClass(this, Facebook_Function.class);
			intent.putExtra("Command", 5482);
			startActivityForResult(intent, 5482);
		}
        
        try {
        	// The photo directory is created when missing. When it already exists, a ".nomedia"
        	// file is added so the media scanner skips its pictures.
        	File mFloder = new File(Papago.goLifePhotoDir);
        	if (!mFloder.exists()) {
        		mFloder.mkdir();
        	} else {
        		File mNoMedia = new File(Papago.goLifePhotoDir + ".nomedia");
        		if (!mNoMedia.exists()) 
        			mNoMedia.createNewFile();
        	}
        } catch(IOException io) {
        	io.printStackTrace();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	    // Each new intent resets the after-route state and message, then reads them from the
	    // extras "FromMapAction" and "POST_FB_MESSAGE".
	    eAfterRouteState = enumAfterRouteState.None;
    	strUltimaPostFbMessage = "";
		if (intent.getExtras() != null) {
			eAfterRouteState = (enumAfterRouteState) intent.getExtras().get("FromMapAction");
			strUltimaPostFbMessage = intent.getExtras().getString("POST_FB_MESSAGE");
		} 
		
		// An intent without an after-route action arms the ETC fee notice for the next routing.
		if (eAfterRouteState == enumAfterRouteState.None) bFlagShowETC_Fee = true;
    }

    @Override
    public void onResume() {
        int nHelloUseGPS = 0;
        super.onResume();
        // With GPS off, the settings dialog 103 appears only once per process, because
        // isGPSSettingFirst is cleared here.
        if (!PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (PapagoJNI.isGPSSettingFirst) {
                PapagoJNI.isGPSSettingFirst = false;
                this.showDialog(103);
            }
        }
        // Navigation restarts on resume, except in event mode, during simulation, or while routing
        // (status 1).
        if (m_emNameMode != EM_NaviSceneMode.em_EventMode) {
	        if (!PapagoJNI.Jni_IsSimulation() && PapagoJNI.g_nstatus != 1) {
	            PapagoJNI.Jni_StartNavigation();
	        }
        }
        
        initPrilarenTTS();
		
        // The trial check runs only without engineering mode, when the app has no registration
        // code and the stored registration date is not positive.
        if (!EngineeringModeDialog.isSupported()) {
			if (PapagoJNI.Jni_CheckRegisterCode() == false && PapagoJNI.Jni_GetRegTdate() <= 0) {
				/* ----------------------------------------------------------
					|* 判斷是否進行測試期的檢測 *|
					 ---------------------------------------------------------- */
				PapagoJNI.JustDoit();
				checkDueDay();
			}
        }
		
        // Bluetooth GPS is used when the "bBlueGPSOnOff" preference is 1. A missing or
        // switched-off adapter only shows a toast. Otherwise, when no connected reader exists, a
        // waiting dialog opens and BlueGpsConnectTask tries to connect after one second.
        SharedPreferences setting = this.getSharedPreferences("com.ixretix.letspapago_preferences", 0);
        if (setting.getInt("bBlueGPSOnOff", 0) == 1) {
        	BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBTAdapter == null) {
                Toast.makeText(this, "\n" + getResources().getString(R.string.ids_java_setting_bluegpsDeviceNoSupport) + "\n", Toast.LENGTH_LONG).show();
            } else if (!mBTAdapter.isEnabled()) {
                Toast.makeText(this, "\n" + getResources().getString(R.string.ids_java_setting_bluegpsSwitchOff) + "\n", Toast.LENGTH_LONG).show();
            } else if ((PapagoJNI.BluetoothGPS == null) || (!PapagoJNI.BluetoothGPS.connected)) {
				if (progressDialog_WaitingConnection != null) {
					progressDialog_WaitingConnection.dismiss();
					progressDialog_WaitingConnection = null;
				}
                progressDialog_WaitingConnection = new ProgressDialog(this);
                progressDialog_WaitingConnection.setIcon(R.drawable.icon_logo);
                progressDialog_WaitingConnection.setTitle(R.string.app_name);
                String mStr = getResources().getString(R.string.ids_java_setting_bluegpsconnecting);
                progressDialog_WaitingConnection.setMessage(mStr);
                progressDialog_WaitingConnection.setCancelable(false);
                progressDialog_WaitingConnection.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog_WaitingConnection.show();
                // Resets the attempt counter that BlueGpsConnectTask uses to stop after three
                // tries.
                iRetryBlueGPSConnectCount = 0;
                updatehandler.postDelayed(BlueGPS, 1000);
            }
        }
        // Seeds a first position from the last known location. GPS is checked after network and
        // overwrites nHelloUseGPS, so GPS wins when both providers are on.
        if (PapagoJNI.location == null) {
            if (PapagoJNI.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                nHelloUseGPS = 2;
            if (PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                nHelloUseGPS = 1;
            if (nHelloUseGPS != 0) {
                String tmp = LocationManager.NETWORK_PROVIDER;
                if (nHelloUseGPS == 1)
                    tmp = LocationManager.GPS_PROVIDER;
                PapagoJNI.location = PapagoJNI.locationManager.getLastKnownLocation(tmp);
                PapagoJNI.gpsListener.onLocationChanged(PapagoJNI.location);
            }
        }
        // Starts the last-known-location feed (see LastKnownGpsHandler) and sends message 5003 to
        // ProcessHandler.
        updateLastLocation();
        
        // Rebuilds the layout for the current mode, which onPause may have reset to navigation.
        ChangeModeLayout();
        
        // Clearing the history lets events skipped earlier be announced again after a resume.
        if (m_al_history_paEvents != null)
        	m_al_history_paEvents.clear();
        
		// The listeners are paired with the unregister calls in onPause.
		mSensorManager.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, sensorMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
        
        if ((PapagoJNI.mActivity.loadFacebookProps() != null)) {
        	update_coin_Handler.removeCallbacks(rUpdateCoin);
			update_coin_Handler.postDelayed(rUpdateCoin, 1000);
        }
		
    }
    final void updateLastLocation() {
        // what 1 means there is no listener or location yet, so the handler retries in 3 s; what 0
        // feeds the location and schedules one more feed.
        Message m = new Message();
        if ((PapagoJNI.gpsListener == null) || (PapagoJNI.location == null))
            m.what = 1;
        else
            m.what = 0;
        // Drops pending feeds and retries first, so repeated calls never run two chains at once.
        updatelastknowGPS_Handler.removeCallbacksAndMessages(null);
        updatelastknowGPS_Handler.sendMessage(m);
        ProcessHandler.sendEmptyMessage(5003);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the home-key watcher started in onCreate; it is nulled so this runs once.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            mHomeWatcher = null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
        // The volume keys always adjust the music stream and show the system volume UI, whichever
        // stream would otherwise be active.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audio = (AudioManager)getSystemService (Context.AUDIO_SERVICE);
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            bResult = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audio = (AudioManager)getSystemService (Context.AUDIO_SERVICE);
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            bResult = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

        	// Back first closes any report popup. bExit false steps back from a detail popup
        	// without closing the whole stack.
        	if (ClosePopDetailWindow(false) == true) {
        		bResult = true;
            }else{
				// In navigation mode back leaves the preview surface when it is in front;
				// otherwise it asks whether to exit (dialog 102).
				if (m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
					if (bDVRPreview) {
						ShareBitmapView.bringToFront();
						bDVRPreview = false;
					} else {
						this.showDialog(102);
					}
				} else {
					// From pan mode back returns to navigation. An open event view or user popup
					// sends the mode back to pan instead, so each press undoes one layer.
					if (m_emNameMode == EM_NaviSceneMode.em_PanMode) {
						PapagoJNI.Jni_NaviMapGPSNow();
			            if (!PapagoJNI.Jni_IsSimulation())
			                PapagoJNI.Jni_StartNavigation();
			            m_emNameMode = EM_NaviSceneMode.em_NaviMode;
					}
			        if (m_toplayer != null) {
			        	View v = m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");
			            if (v != null) {
			                m_toplayer.removeView(v);
			                m_emNameMode = EM_NaviSceneMode.em_PanMode;
			            }
			        }
			        if(remindwindow != null && remindwindow.isShowing()){
		        		remindwindow.dismiss();
		        		remindwindow = null;
		        		if (timer != null){
		        			timer.cancel();
		        		}
		        		m_emNameMode = EM_NaviSceneMode.em_PanMode;
		        	}
			        ChangeModeLayout();
				}
		        bResult = true;
			}
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
        	// The flag stops a second quick settings dialog while one is open; its listeners clear
        	// it.
        	if (!m_bIsOpenQuictSetting) {
        		m_bIsOpenQuictSetting = true;
        		this.showDialog(1101);
        	}
        	bResult = true;
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }
	
    @Override
    protected void onStop() {
    	super.onStop();
    	UninitPrilarenTTS();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets it to navigation mode and recentres on GPS, unless an event
        // view was open.
        if(m_emNameMode != EM_NaviSceneMode.em_EventMode){
        	m_emNameMode = EM_NaviSceneMode.em_NaviMode;
			PapagoJNI.Jni_NaviMapGPSNow();
        }
		if (PapagoJNI.Jni_IsSimulation())
            PapagoJNI.Jni_StopSimulation();
		
		// The speech player is released here and made again by initPrilarenTTS in onResume.
		if (mPlayStream != null) {
			mPlayStream.clearPlayItems();
			mPlayStream.stopPlayback(0L);
			mPlayStream.release();
			mPlayStream = null;
		}
		
		mSensorManager.unregisterListener(this, sensorAccelerometer);
		mSensorManager.unregisterListener(this, sensorMagneticField);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
		
		// Stops the pending coin hide and the last-known-location feeds, then uninit stops the
		// update loops and the map view before user data is saved.
		if (coin_Handler != null) {
			coin_Handler.removeCallbacks(Runnable_coin);
		}
		updatelastknowGPS_Handler.removeCallbacksAndMessages(null);

        uninit();
				
		PapagoJNI.Jni_SaveUserData();
    }
    
    final void doHiddenCoin() {
    	// Any earlier hide is cancelled, so the coins stay visible five seconds after the latest
    	// call.
    	coin_Handler.removeCallbacks(Runnable_coin);
        coin_Handler.postDelayed(Runnable_coin, 5000);
    }
    
    final void ShowPAUSERINFO_PopWindows(UserWithMileage mPAUserInfo) {
    	
    	TimestampedEntry entry = new TimestampedEntry();
		entry.title = "function";
		entry.body = "navi_pauser";
	
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
        
        // Centres the map on the user by sending touch messages at the user's screen point and
        // setting the map's move target.
        javaSPoint tmpRealPos = new javaSPoint();
        // Both current coordinates must be nonzero to be used; if either is 0, the stored
        // lx/ly are used instead.
        if (mPAUserInfo.snapLx != 0 && mPAUserInfo.snapLy != 0) {
        	tmpRealPos.Pntx = (int) mPAUserInfo.snapLx;
        	tmpRealPos.Pnty = (int) mPAUserInfo.snapLy;
        } else {
        	tmpRealPos.Pntx = (int) mPAUserInfo.lx;
        	tmpRealPos.Pnty = (int) mPAUserInfo.ly;
        }
        javaSPoint tmpPoint = PapagoJNI.Jni_GetSrnCoordinateByJava(tmpRealPos);
        Point mEvtPos = new Point(tmpPoint.Pntx, tmpPoint.Pnty);
		
        // simulate a tap on the user's screen position
        PapagoJNI.pre_setMouseMessage(0, mEvtPos.x, mEvtPos.y);
        PapagoJNI.pre_setMouseMessage(2, mEvtPos.x, mEvtPos.y);
        PapagoJNI.pre_setMouseMessage(1, mEvtPos.x, mEvtPos.y);

        PapagoJNI.Jni_SetMapMoveTarget(tmpRealPos);

        // The map is now centred, so the popup is placed relative to the screen centre.
        m_RawX = PapagoJNI.width/2;
        m_RawY = PapagoJNI.height/2;
    	// -1 lets dispatchTouchEvent capture the first touch after the popup opens instead of
    	// treating it as a drag that closes the popup.
    	m_nPaUserDetail_X = -1;
    	m_nPaUserDetail_Y = -1;
    	
    	// Any earlier popup and its countdown are removed, so only one user popup exists at a
    	// time.
    	if(timer!=null) timer.cancel();
    	
    	if(remindwindow!=null){
    		if(remindwindow.isShowing()) remindwindow.dismiss();
    		remindwindow = null;
    	}
		
        // A profile icon name with no matching drawable gives 0, and then no popup is shown.
        int iPhotoID = getResources().getIdentifier(mPAUserInfo.profileIconId, "drawable", getPackageName());
        if (iPhotoID > 0) {
        	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View view = inflater.inflate(R.layout.ultima_naviscene_pop_user_info, null);
        	
        	// An empty tag loads the picture from the user's image URL; otherwise a cached jpg
        	// is used, or downloaded when missing.
        	if(mPAUserInfo.tag.length() == 0){
        		try {
        			MyImageLoader mContactImageLoader = new MyImageLoader(this);
        			mContactImageLoader.DisplayImage(AppUris.userImageUrl(mPAUserInfo.gid, Papago.getAppContext()),
        					(ImageView)view.findViewById(R.id.iv_pop_user_img));
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}else{
        		try{
        			File localFile = new File(Papago.goLifePhotoDir + mPAUserInfo.tag + ".jpg");
        			if(!(localFile.exists())){
        				// A missing cached photo is fetched on a background thread. This popup
        				// then shows no photo; a later marker rebuild can pick up the cached file.
        				NaviSceneFacebookPhotoThread task = new NaviSceneFacebookPhotoThread(this, mPAUserInfo);
        				task.start();
        			}else{
        				((ImageView)view.findViewById(R.id.iv_pop_user_img)).setImageBitmap(Utility.readBmpResized(this, Papago.goLifePhotoDir + mPAUserInfo.tag + ".jpg", 100, 100));
        			}
        		}catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
            ((TextView)view.findViewById(R.id.tv_pop_username)).setText(" " + mPAUserInfo.name);
            ((TextView)view.findViewById(R.id.tv_pop_user_mem)).setText(mPAUserInfo.motd);
            view.setOnClickListener(new MessageToastClickListener(this, mPAUserInfo));
            ((TextView)view.findViewById(R.id.tv_pop_user_last_update)).setText(" " + getString(R.string.ids_string_ultima_logintime) 
            				+ PapagoJNI.mActivity.formatElapsed(new Date(), mPAUserInfo.lastUpdateTime));
            ((TextView)view.findViewById(R.id.tv_pop_user_get_thanks_count)).setText(" +" + String.valueOf(mPAUserInfo.thanksCount));
            ((ImageButton)view.findViewById(R.id.btn_pop_user_close)).setOnClickListener(new RemindCloseClickListener(this));
            ((Button)view.findViewById(R.id.btn_pop_user_navito)).setOnClickListener(new SetDestinationClickListener(this, mPAUserInfo));
            
            // 70% of the screen width by 28% of its height, not focusable so the back key still
            // reaches the activity.
            remindwindow = new PopupWindow(view, (int) (dsp.widthPixels * 0.7), (int) (dsp.heightPixels * 0.28));
            remindwindow.setAnimationStyle(android.R.style.Animation);
            remindwindow.setOutsideTouchable(true);
            remindwindow.update();
            remindwindow.setTouchable(true);
            remindwindow.setFocusable(false);// 不聚焦控制返回鍵不能使用
            if(!remindwindow.isShowing())
            	remindwindow.showAtLocation(m_pauser_event_layer, Gravity.NO_GRAVITY, m_RawX -m_nw/2 , m_nh);
            
            // Counts down 10 seconds in 100 ms ticks; RemindCountdownTimer receives the user so it
            // can act on this popup.
            timer = new RemindCountdownTimer(this, 10000L, 100L, mPAUserInfo);
            timer.start();
        }
    }
    
    /**
     * Right and bottom edges are exclusive: with left 0 and right 100, x 99 is inside and x 100 is
     * not.
     */
    private boolean inPtInRect(Rect xrc, Point pt) {
        return (xrc.left <= pt.x && xrc.right > pt.x &&
                xrc.top <= pt.y && xrc.bottom > pt.y);
    }


    final void ShowEventUpdateView(final PaEvent PaLocation) {

        TimestampedEntry usageRecord = new TimestampedEntry();
        usageRecord.title = "function";
        usageRecord.body = "navi_paevent";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(usageRecord);

        // The map is centred on the event by the same touch-and-move sequence used for a user.
        final javaSPoint screenPoint;

        // send touch messages at the event's screen position and move the map to it
        {
            javaSPoint drawPoint = new javaSPoint();
            if (PaLocation.snaplx != 0 && PaLocation.snaply != 0) {//若有 snap 項目，則僅在此使用 snap
                drawPoint.Pntx = (int) PaLocation.snaplx;
                drawPoint.Pnty = (int) PaLocation.snaply;
            } else {
                drawPoint.Pntx = (int) PaLocation.lx;
                drawPoint.Pnty = (int) PaLocation.ly;
            }

            screenPoint = PapagoJNI.Jni_GetSrnCoordinateByJava(drawPoint);

            Point MoveMapPoint = new Point(screenPoint.Pntx, screenPoint.Pnty);

            PapagoJNI.pre_setMouseMessage(0, MoveMapPoint.x, MoveMapPoint.y);
            PapagoJNI.pre_setMouseMessage(2, MoveMapPoint.x, MoveMapPoint.y);
            PapagoJNI.pre_setMouseMessage(1, MoveMapPoint.x, MoveMapPoint.y);
            PapagoJNI.Jni_SetMapMoveTarget(drawPoint);
        }

        // Only one event view exists at a time; an earlier one under the same tag is removed
        // first.
        View vUdate = m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");

        if (vUdate != null) {
            m_toplayer.removeView(vUdate);
        }

        LayoutInflater apkLayoutInflater = (LayoutInflater) (this).getSystemService(LAYOUT_INFLATER_SERVICE);


        // This local view1 shadows the field, so the report popups' view1 is left untouched.
        View view1 = apkLayoutInflater.inflate(R.layout.ultima_update_event, null);
        // Full width, 28% of the screen height.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (dsp.heightPixels * 0.28));
        view1.setLayoutParams(params);
        view1.setTag("VIWE_UPDATE_EVENT");
        view1.setVisibility(View.VISIBLE);

        // Kept for the cancel and thanks requests that EventCancelClickListener and
        // NaviSceneGiveThankListener send.
        UpdateEventID = PaLocation.paeventid;

        // A new event view always starts with the photo in its unzoomed state.
        Ultima_bShowImage = false;

        if (PaLocation.photo_url.length() != 0) {
            UpdateEventURL = PaLocation.photo_url;
            final ImageView iconView = (ImageView) view1.findViewById(R.id.Ultima_MyEvenets_ICON);

            try {
                MyImageLoader tMyImageDownloader = new MyImageLoader(this);
                tMyImageDownloader.DisplayImage(UpdateEventURL, iconView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A tap on the photo sizes the view to the bitmap, capped at the screen width. For
            // example a 1080-wide bitmap on a 720-wide screen gets width 1080*(720/1080) = 720.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iconView = (ImageView) v;

                    Bitmap ImageBitmap;

                    ((BitmapDrawable) iconView.getDrawable()).setBounds(new Rect(0, 0, iconView.getWidth(), iconView.getHeight()));
                    iconView.invalidate();
                    if (((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth() > dsp.widthPixels) {
                        iconView.getLayoutParams().width = (int) (((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth() * (dsp.widthPixels / (float) ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth()));
                        iconView.getLayoutParams().height = (int) (iconView.getDrawable().getBounds().width() * (dsp.widthPixels / (float) ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth()));
                    } else {
                        iconView.getLayoutParams().width = ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth();
                        iconView.getLayoutParams().height = iconView.getDrawable().getBounds().width();
                    }
                    ImageBitmap = getViewBitmap(iconView);

                    // When a bitmap can be captured, the zoom state flips and the icon is replaced
                    // with a copy scaled to 240 pixels wide; a 480x360 capture becomes 240x180.
                    if (ImageBitmap != null) {
                        int resid;

                        if (Ultima_bShowImage) {
                            resid = R.drawable.ultima_zoom_out;
                            Ultima_bShowImage = false;
                        } else {
                            resid = R.drawable.ultima_zoom_in;
                            Ultima_bShowImage = true;
                        }
                        iconView.setImageResource(resid);

                        ImageBitmap = Bitmap.createScaledBitmap(ImageBitmap, 240, 240 * ImageBitmap.getHeight() / ImageBitmap.getWidth(), true);
                        iconView.setImageBitmap(ImageBitmap);
                    }

                }

            });
        } else {
            ((ImageView) view1.findViewById(R.id.Ultima_MyEvenets_ICON)).setImageResource(getIconID(PaLocation.type));
        }


        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_City)).setText(PaLocation.city);
        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Town)).setText(PaLocation.town);
        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Address)).setText(PaLocation.address);


        // Parallel arrays: the type's index in ids_native_eventtype picks its label in the "with
        // group" names. An unknown type leaves the label from the layout.
        String[] eventtitle = getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
        String[] eventtitle2 = getResources().getStringArray(R.array.ids_native_eventtype);
        for (int ind1 = 0; ind1 < eventtitle2.length; ind1++) {
            if (eventtitle2[ind1].toString().equalsIgnoreCase(PaLocation.type)) {
                ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_TYPE)).setText(eventtitle[ind1].toString());
                break;
            }
        }

        javaSPoint GPSPoint3 = new javaSPoint();
        GPSPoint3.Pntx = (int) PaLocation.lx;
        GPSPoint3.Pnty = (int) PaLocation.ly;

        // Distance text from the current engine position to the event's raw point, not its snapped
        // one.
        String meter_data = PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(), GPSPoint3);
        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_DIST)).setText(meter_data);

        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Message)).setText(PaLocation.message);
        m_EventMSG = PaLocation.message;

        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Message)).setOnClickListener(new View.OnClickListener() {

            // About 47 characters per line: a 100-character message gets 100/47+1 = 3 lines.
            @Override
            public void onClick(View v) {
                ((TextView) v).setMaxLines(m_EventMSG.length() / 47 + 1);
                ((TextView) v).setText(m_EventMSG);

            }
        });

        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_WHO_and_Time)).setText(String.format(getResources().getString(R.string.ids_native_string_ultima_reportbywho), PaLocation.reportername) + " " + PapagoJNI.mActivity.formatElapsed(new Date(), PaLocation.createtime));

        // A type with a "ids_string_ultima_paeventtype_<type>_return" string gets a cancel button
        // with that label; for example type "jam" looks up
        // ids_string_ultima_paeventtype_jam_return. Types without one hide the button.
        int OverID = getResources().getIdentifier(String.format("ids_string_ultima_paeventtype_%s_return", PaLocation.type), "string", getPackageName());

        btnCancel = (Button) view1.findViewById(R.id.Ultima_Btn_Cancel);
        if (OverID != 0) {

            btnCancel.setText(getResources().getString(OverID));


            btnCancel.setOnClickListener(new EventCancelClickListener(this));
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }


        btnNaviToEvent = (Button) view1.findViewById(R.id.Ultima_Btn_NaviToEvent);
        btnNaviToEvent.setOnClickListener(new NaviSceneSetDestinationListener(this));


        if (PaLocation.commentscount.length() > 0) {
            String commentsCount = PaLocation.commentscount;
        }
        ((Button) view1.findViewById(R.id.Ultima_Btn_Message)).setText(String.valueOf(PaLocation.commentscount) + getString(R.string.ids_string_ultima_messages));


        ((Button) view1.findViewById(R.id.Ultima_Btn_Message)).setOnClickListener(new NaviSceneWriteMessageListener(this, PaLocation));


        btnLike = (ImageButton) view1.findViewById(R.id.Ultima_Btn_Like);
        btnLike.setOnClickListener(new NaviSceneGiveThankListener(this));


        // the reporter cannot cancel or like their own event
        if (PaLocation.reporterid.equalsIgnoreCase(PapagoJNI.Ultima_gid)) {
            btnCancel.setClickable(false);
            btnLike.setClickable(false);

            if (OverID != 0) {
                btnCancel.setBackgroundResource(R.drawable.ultima_btn2);
            }

            btnLike.setImageResource(R.drawable.ultima_btn_icon_event_like2);
        }

        // Added to the top layer; back, the back button and an outside touch remove it again.
        m_toplayer.addView(view1);
    }

    public void Empty(View PaLocation) {

    }

    /**
     * ids_native_eventtype and ids_native_eventtype_to_png are parallel and matched
     * case-sensitively; an unknown type looks up "ultima_icon_eventlist_all", and a missing
     * drawable gives 0.
     */
    final int getIconID(String type) {
        int iconID;
        String iconname;
        boolean bFind = false;
        String[] ids_native_eventtype = getResources().getStringArray(R.array.ids_native_eventtype);
        String[] ids_native_eventtype_to_png = getResources().getStringArray(R.array.ids_native_eventtype_to_png);

        String iconfname = "";
        for (int ind1 = 0; ind1 < ids_native_eventtype.length; ind1++) {
            if (type.equals(ids_native_eventtype[ind1])) {
                bFind = true;
                iconfname = ids_native_eventtype_to_png[ind1];
                break;
            }
        }
        if (!bFind) {
            iconname = "ultima_icon_eventlist_all";
        } else {
            iconname = "ultima_icon_eventlist_" + iconfname;
        }
        iconID = getResources().getIdentifier(iconname, "drawable", this.getPackageName());

        return iconID;
    }

    /**
     * Builds "map_" plus the type's png name, with "map_file_" when the event has a photo and "2"
     * appended for the second state. An unknown type with a photo and bBKG true gives
     * "map_file_all2". A missing drawable gives 0.
     */
    private int getMapIconID(String type, boolean bfile_exist, boolean bBKG) {
        int iconID;
        String iconname;
        boolean bFind = false;
        String[] ids_native_eventtype = getResources().getStringArray(R.array.ids_native_eventtype);
        String[] ids_native_eventtype_to_png = getResources().getStringArray(R.array.ids_native_eventtype_to_png);

        String iconfname = "";
        for (int ind1 = 0; ind1 < ids_native_eventtype.length; ind1++) {
            if (type.equals(ids_native_eventtype[ind1])) {
                bFind = true;
                iconfname = ids_native_eventtype_to_png[ind1];
                break;
            }
        }
        if (!bFind) {
            iconfname = "all";
        }
        if (bfile_exist) {
            iconname = "map_file_" + iconfname;
        } else {
            iconname = "map_" + iconfname;
        }

        if (bBKG) {
            iconname = iconname + "2";
        }

        iconID = getResources().getIdentifier(iconname, "drawable", this.getPackageName());

        return iconID;
    }

    /**
     * Captures the view's current look from its drawing cache and returns an independent copy, or
     * null when no cache can be built. The view's cache settings are put back afterwards.
     */
    private Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();

        // A zero background colour forces a fresh cache. An old cache built with another
        // background is destroyed first.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();

        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // Copied, because the cache bitmap is destroyed on the next line.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * True when every element of subset is in superset, and true for an empty subset.
     * UpdatePAEventTask uses a one-element subset, so it acts as a contains test.
     */
    final boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string))
                return false;
        }
        return true;
    }

    /**
     * Removes overlay children whose top-left corner lies outside the layer's visible rectangle.
     */
    private void CheckViewInRect() {
        Rect rect = new Rect();
        m_pauser_event_layer.getGlobalVisibleRect(rect);

        int nCount = m_pauser_event_layer.getChildCount();
        for (int ind1 = 0; ind1 < nCount; ind1++) {
            View view = m_pauser_event_layer.getChildAt(ind1);
            if (view == null)
                continue;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int Ax = location[0];
            int Ay = location[1];

            int w = view.getWidth();
            int h = view.getHeight();

            if (!inPtInRect(rect, new Point(Ax, Ay))) {
                view.setVisibility(View.INVISIBLE);
                m_pauser_event_layer.removeView(view);
                // the next child moved into this index
                ind1--;
                nCount--;
            }
        }
    }

    final void ShowEventView() {
        // The copy is being rebuilt while the lock is held, so nothing is drawn until
        // UpdatePAEventTask releases it.
        if (m_Ultima_PALocation == null || m_bUltimaUpdateLock) {
            return;
        }

        // car mode 2 at a high scale level: no event markers
        if (PapagoJNI.Jni_GetNaviMapCarMode() == 2 &&
                PapagoJNI.Jni_GetScale() >= (PapagoJNI.Jni_GetScaleLevel() - 1 - 2)) {
            m_pauser_event_layer.removeAllViews();
            return;
        }

        // The layer's on-screen rectangle; a marker whose anchor falls outside it is removed.
        Rect rect = new Rect();
        m_pauser_event_layer.getGlobalVisibleRect(rect);


        ArrayList<PaEvent> PALocationListCurrent_temp = new ArrayList<PaEvent>();

        // Parallel to EventJam: a jam type at index i uses the background drawable at index i for
        // its speed marker.
        String[] EventJam = new String[]{"jam", "jam_moderate", "jam_heavy", "jam_standstill"};
        String[] EventJamview = new String[]{"ultima_bg_jam_default_moderate", "ultima_bg_jam_mild", "ultima_bg_jam_default_moderate", "ultima_bg_jam_serious"};
        // Works on clones, so the shared snapshot is not changed during the pass.
        for (int ind1 = 0; ind1 < m_Ultima_PALocation.eventList.size(); ind1++) {
            PALocationListCurrent_temp.add((PaEvent) m_Ultima_PALocation.eventList.get(ind1).clone());
        }

        int nPAWidth = 0;
        int nPAHeight = 0;

        for (int ind1 = 0; ind1 < PALocationListCurrent_temp.size(); ind1++) {
            PaEvent PALocation;
            PALocation = PALocationListCurrent_temp.get(ind1);
            if (PALocation == null)
                continue;

            // jam events whose message carries a speed get a speed marker
            String speed = "";
            boolean bjam = false;
            int nId_speed = -1;
            for (int ind2 = 0; ind2 < EventJam.length; ind2++) {
                // A jam event whose message holds the speed label followed by "km/h" gets a text
                // marker. The text between the label and "km/h" becomes the speed shown.
                if (PALocation.type.equalsIgnoreCase(EventJam[ind2]) && PALocation.message.indexOf("時速 : ") >= 0
                        && PALocation.message.indexOf("km/h", PALocation.message.indexOf("時速 : ")) >= 0) {
                    nId_speed = ind2;
                    bjam = true;
                    speed = PALocation.message.substring(
                            PALocation.message.indexOf("時速 : ") + "時速 : ".length(),
                            PALocation.message.indexOf("km/h", PALocation.message.indexOf("時速 : ")));
                    break;
                }
            }


            javaSPoint drawPoint = new javaSPoint();
            // A snapped point is used only when both snapped coordinates are non-zero.
            if (PALocation.snaplx != 0 && PALocation.snaply != 0) {//若有 snap 項目，則僅在此使用 snap
                drawPoint.Pntx = (int) PALocation.snaplx;
                drawPoint.Pnty = (int) PALocation.snaply;
            } else {
                drawPoint.Pntx = (int) PALocation.lx;
                drawPoint.Pnty = (int) PALocation.ly;
            }
            javaSPoint screenPoint = PapagoJNI.Jni_GetSrnCoordinateByJava(drawPoint);

            // Markers that scroll off the layer are removed, not just hidden, so they are rebuilt
            // when they return.
            if (!inPtInRect(rect, new Point(screenPoint.Pntx, screenPoint.Pnty))) {
                View temp_view = m_pauser_event_layer.findViewWithTag(PALocation.paeventid);

                if (temp_view != null) {
                    temp_view.setVisibility(View.INVISIBLE);
                    m_pauser_event_layer.removeView(temp_view);

                }

                continue;
            }

            {//S//Handle View in Rect
                // A marker already on the layer (found by its event-id tag) is only moved. Its
                // anchor is the bottom centre, at screen point x and y.
                View temp_view = m_pauser_event_layer.findViewWithTag(PALocation.paeventid);
                if (temp_view != null) {
                    if (bjam) {
                        if (m_nPaEventSpeedSize_W > 0) {
                            nPAWidth = m_nPaEventSpeedSize_W;
                        }
                        if (m_nPaEventSpeedSize_H > 0) {
                            nPAHeight = m_nPaEventSpeedSize_H;
                        }
                    } else {
                        if (m_nPaEventSize_W > 0) {
                            nPAWidth = m_nPaEventSize_W;
                        }
                        if (m_nPaEventSize_H > 0) {
                            nPAHeight = m_nPaEventSize_H;
                        }
                    }

                    // A marker whose left or top edge would be at or past the screen edge is
                    // hidden. For x=300, y=500 and a 40x60 marker the bounds are 280,440 to
                    // 320,500.
                    if (screenPoint.Pntx - nPAWidth / 2 > 0 && screenPoint.Pnty - nPAHeight > 0) {
                        temp_view.layout(screenPoint.Pntx - nPAWidth / 2, screenPoint.Pnty - nPAHeight, screenPoint.Pntx + nPAWidth / 2, screenPoint.Pnty);
                        temp_view.setVisibility(View.VISIBLE);
                    } else {
                        temp_view.setVisibility(View.INVISIBLE);
                    }

                    continue;
                }
            }//E//Handle View in Rect

            try {
                // The first drawable is shown normally and the second, the "2" variant, is swapped
                // in while pressed.
                Drawable drawableMouseDown = getResources().getDrawable(getMapIconID(PALocation.type, (PALocation.photo_url.length() != 0), false));
                Drawable drawableMouseUp = getResources().getDrawable(getMapIconID(PALocation.type, (PALocation.photo_url.length() != 0), true));

                if (bjam) {
                    int icon_id = 0;

                    icon_id = getResources().getIdentifier(EventJamview[nId_speed], "drawable", this.getPackageName());
                    if (icon_id > 0) {
                        drawableMouseDown = getResources().getDrawable(icon_id);
                        drawableMouseUp = drawableMouseDown;
                    }

                    // The jam marker size follows its background bitmap and is stored for the move
                    // branch above.
                    if (PapagoJNI.drawable2Bitmap(drawableMouseDown) != null) {
                        if (m_nPaEventSpeedSize_W != PapagoJNI.drawable2Bitmap(drawableMouseDown).getWidth()) {
                            m_nPaEventSpeedSize_W = PapagoJNI.drawable2Bitmap(drawableMouseDown).getWidth();
                        }
                        if (m_nPaEventSpeedSize_H != PapagoJNI.drawable2Bitmap(drawableMouseDown).getHeight()) {
                            m_nPaEventSpeedSize_H = PapagoJNI.drawable2Bitmap(drawableMouseDown).getHeight();
                        }
                    }
                    nPAWidth = m_nPaEventSpeedSize_W;
                    nPAHeight = m_nPaEventSpeedSize_H;
                } else {
                    // A non-jam drawable is assumed to be a BitmapDrawable; a different kind
                    // throws, and the catch below ends the pass.
                    if (m_nPaEventSize_W != ((BitmapDrawable) drawableMouseDown).getBitmap().getWidth()) {
                        m_nPaEventSize_W = ((BitmapDrawable) drawableMouseDown).getBitmap().getWidth();
                    }
                    if (m_nPaEventSize_H != ((BitmapDrawable) drawableMouseDown).getBitmap().getHeight()) {
                        m_nPaEventSize_H = ((BitmapDrawable) drawableMouseDown).getBitmap().getHeight();
                    }
                    nPAWidth = m_nPaEventSize_W;
                    nPAHeight = m_nPaEventSize_H;
                }


                if (screenPoint.Pntx - nPAWidth / 2 > 0 && screenPoint.Pnty - nPAHeight > 0)
                {
                    View eventlayer_view = null;
                    if (bjam) {
                        TextView layoutView = new TextView(this);
                        eventlayer_view = layoutView;

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m_nPaEventSpeedSize_W, m_nPaEventSpeedSize_H);
                        params.setMargins(screenPoint.Pntx - m_nPaEventSpeedSize_W / 2, screenPoint.Pnty - m_nPaEventSpeedSize_H, screenPoint.Pntx + m_nPaEventSpeedSize_W / 2, screenPoint.Pnty);

                        layoutView.setText(" " + speed + " \n " + "km/h" + " ");
                        layoutView.setTag(PALocation.paeventid);
                        layoutView.setBackgroundDrawable(drawableMouseDown);
                        layoutView.setTextColor(Color.WHITE);
                        layoutView.setTextSize(20);
                        layoutView.setGravity(Gravity.CENTER);

                        layoutView.setLayoutParams(params);

                        // New markers start invisible; the next pass finds them by tag and makes
                        // them visible at their laid-out position.
                        layoutView.setVisibility(View.INVISIBLE);
                        m_pauser_event_layer.addView(layoutView);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(screenPoint.Pntx - m_nPaEventSize_W / 2, screenPoint.Pnty - m_nPaEventSize_H, screenPoint.Pntx + m_nPaEventSize_W / 2, screenPoint.Pnty);


                        ImageView layoutView = new ImageView(this);
                        eventlayer_view = layoutView;
                        layoutView.setLayoutParams(params);
                        layoutView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        layoutView.setTag(PALocation.paeventid);
                        layoutView.setVisibility(View.INVISIBLE);
                        layoutView.setImageDrawable(drawableMouseDown);

                        m_pauser_event_layer.addView(layoutView);
                    }

                    // swap the marker drawable while it is pressed
                    final Drawable tdrawableMouseUp = drawableMouseUp;
                    final Drawable tdrawableMouseDOWN = drawableMouseDown;
                    // The touch listener swaps the pressed and normal drawables; the click
                    // listener opens the event.
                    eventlayer_view.setOnTouchListener(new NaviSceneShareTouchListener(this, tdrawableMouseDOWN, tdrawableMouseUp));

                    eventlayer_view.setOnClickListener(new NaviSceneEventClickListener(this));


                }
            } catch (Exception error) {
                // Any failure shows the event's type and photo address and stops this pass,
                // leaving later events undrawn until the next call.
                Toast.makeText(this, "Error\n" + PALocation.type + "\n" + PALocation.photo_url, Toast.LENGTH_LONG).show();
                return;
            }


        }

    }

    final void ShowNotificationForEvent() {
        // Shows the summary text once; it is then blanked in the live engine summary so the same
        // text is not shown again.
        if ((PapagoJNI.Ultima_PALocation.summary != null) &&
                (PapagoJNI.Ultima_PALocation.summary.second.length() > 0))
        {
            Toast mToast = Toast.makeText(getBaseContext(), PapagoJNI.Ultima_PALocation.summary.second, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
            PapagoJNI.Ultima_PALocation.summary.second = "";
            PapagoJNI.Ultima_PALocation.summary.first = "";
        }
    }


    /**
     * Each call starts its own 15 s NaviSceneEventRemindTimer, which shows and voices the first
     * event ahead every 500 ms.
     */
    final void UpdatePAEventOnRoadTimer() {
        new NaviSceneEventRemindTimer(this, 15000L, 500L).start();
    }

	
	final void ShowPAUserView(){ 
		// Same lock and car-mode rules as ShowEventView, so users and events appear and disappear
		// together.
		if(m_Ultima_PALocation == null || m_bUltimaUpdateLock == true){
			return; 
		}
		if(PapagoJNI.Jni_GetNaviMapCarMode() == 2) {
			if(PapagoJNI.Jni_GetScale() >= PapagoJNI.Jni_GetScaleLevel() - 1 - 2){
				m_pauser_event_layer.removeAllViews();
				return;
			}
		} 
		Rect rectPAUserView = new Rect();
		m_pauser_event_layer.getGlobalVisibleRect(rectPAUserView);
		
		// Copies each user so the pass does not change the shared snapshot.
		ArrayList<UserWithMileage> sgisPALocations = new ArrayList<>();
		for(int i = 0 ; i < m_Ultima_PALocation.userList.size(); i++){
			sgisPALocations.add(m_Ultima_PALocation.userList.get(i).copyWithMileage());
		}
		
		for(int i = 0 ; i < sgisPALocations.size() ; i ++){  
			UserWithMileage sgisPALocation = sgisPALocations.get(i);
			if(sgisPALocation == null){
				continue;
			} 
			javaSPoint MapPnt = new javaSPoint();
			if(sgisPALocation.snapLx != 0 && sgisPALocation.snapLy != 0){
				MapPnt.Pntx = (int)sgisPALocation.snapLx ;
				MapPnt.Pnty = (int)sgisPALocation.snapLy ;
			}else{
				MapPnt.Pntx = (int)sgisPALocation.lx ;
				MapPnt.Pnty = (int)sgisPALocation.ly ; 
			} 
			
			javaSPoint SrnPnt = PapagoJNI.Jni_GetSrnCoordinateByJava(MapPnt);			
			Point p = new Point(SrnPnt.Pntx,SrnPnt.Pnty);
			// Users whose anchor leaves the layer are removed, as with events.
			if(inPtInRect(rectPAUserView, p)){ 
				View paUserView = m_pauser_event_layer.findViewWithTag(sgisPALocation.gid);
				if(paUserView !=  null){ 
					// A user marker is W by 2H with its anchor at the bottom centre, leaving room
					// for the friend photo above the icon.
					if(SrnPnt.Pntx - m_nPaUserSize_W / 2 > 0 && SrnPnt.Pnty - m_nPaUserSize_H*2 > 0){
						paUserView.layout(SrnPnt.Pntx - m_nPaUserSize_W / 2, SrnPnt.Pnty - m_nPaUserSize_H*2, SrnPnt.Pntx + m_nPaUserSize_W / 2, SrnPnt.Pnty);
						paUserView.setVisibility(View.VISIBLE);
					} else {
						paUserView.setVisibility(View.INVISIBLE);
					}
				} else {
					try{
						Drawable dPa =  this.getResources().getDrawable(getResources().getIdentifier(sgisPALocation.profileIconId, "drawable", getPackageName()));
						Drawable dPaHoverIcon =  this.getResources().getDrawable(getResources().getIdentifier(sgisPALocation.profileIconId + "2", "drawable", getPackageName()));
						// The size is taken once, from the first icon decoded, and then used for
						// every user.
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
							v.setTag(sgisPALocation.gid);
							v.setVisibility(View.INVISIBLE);
							// A user with a friend tag shows their cached photo. When the file is
							// missing it is downloaded in the background and the photo slot stays
							// hidden for now.
							if (sgisPALocation.tag.length() != 0) {
								try {
									if (!new File(Papago.goLifePhotoDir + sgisPALocation.tag + ".jpg").exists()) {
										new NaviSceneFacebookPhotoThread(this, sgisPALocation).start();
										fbIcon.setVisibility(View.INVISIBLE);
									} else {
										fbIcon.setVisibility(View.VISIBLE);
										Bitmap icon = Utility.readBmpResized(this, Papago.goLifePhotoDir + sgisPALocation.tag + ".jpg", 100, 100);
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
							lp.setMargins(SrnPnt.Pntx - m_nPaUserSize_W / 2,  SrnPnt.Pnty - m_nPaUserSize_H*2 , SrnPnt.Pntx + m_nPaUserSize_W / 2,SrnPnt.Pnty);
							v.setLayoutParams(lp);
							v.setOnTouchListener(new NaviSceneUserIconTouchListener(this, pauserIcon, dPaHoverIcon, dPa));
							v.setOnClickListener(new NaviSceneUserClickListener(this));
							m_pauser_event_layer.addView(v);
						}
					} catch(Exception e){
						// A missing icon drawable ends the whole pass, so users after it are not
						// drawn this time.
						return;
					}
				} 
			}else{
				View paUserView = m_pauser_event_layer.findViewWithTag(sgisPALocation.gid);
				if(paUserView !=  null){ 
					paUserView.setVisibility(View.INVISIBLE);
					m_pauser_event_layer.removeView(paUserView);
				}
			}
		}
	}
	
	private void ShowPopWindows() {
		View view = LayoutInflater.from(this).inflate(R.layout.ultima_naviscene_pop_event, null);
		
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int deviceWidth = wm.getDefaultDisplay().getWidth();
        int deviceHeight = wm.getDefaultDisplay().getHeight();
        
        //get recent data
    	PapagoJNI.GetRecentData();
    	
		// One auto-closing popup for each recent item whose type has a drawable and whose screen
		// point lies inside the positive quadrant.
		for (int i = 0; i < PapagoJNI.RecentDataItems.size(); i++){

			javaSRecentInfo recentinfo = PapagoJNI.RecentDataItems.get(i);
			//recentinfo.pntGIS_X, recentinfo.pntGIS_Y is event gis pnt.
			javaSPoint MapPnt = new javaSPoint();
			MapPnt.Pntx = recentinfo.pntGIS_X;
			MapPnt.Pnty = recentinfo.pntGIS_Y;
			javaSPoint SrnPnt = PapagoJNI.Jni_GetSrnCoordinateByJava(MapPnt);
			
			// Type 12 gives drawable "recenttype_0012".
			String tempTag = String.format("recenttype_%04d", recentinfo.nType);
			int imgId = getResources().getIdentifier(tempTag, "drawable", getPackageName());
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
		        
				ivEventImg.setOnClickListener(new NaviSceneToastClickListener(this));
				
				// drag the popup with the finger
				popV.setOnTouchListener(new NaviScenePopupDragListener(this, popupW));

				if (!popupW.isShowing()){
					if (m_pauser_event_layer != null){
						int[] location = new int[2];
				        m_pauser_event_layer.getLocationOnScreen(location);
				        // The popup's bottom centre sits on the item's screen point, shifted by
				        // the layer's position on screen.
				        popupW.showAtLocation(m_pauser_event_layer, Gravity.NO_GRAVITY, location[0] + SrnPnt.Pntx - popupW.getWidth()/2, location[1] + SrnPnt.Pnty - popupW.getHeight());				        
					}else{
				        int[] location = new int[2];
				        popV.getLocationOnScreen(location);
				        popupW.showAtLocation(popV, Gravity.NO_GRAVITY, location[0] - popupW.getWidth(), location[1]);
				    }
				}
									
				// Each popup closes itself after 10 s through NaviScenePopupDismissTimer.
				new NaviScenePopupDismissTimer(this, 10000, 1000, popupW).start();
			}
		}
	}

	final void updateCompassInfo(int nAngle){
		int nID;
		int nIdxAngle = 0;
		// Picks one of 12 compass drawables in 30-degree sectors centred on the sector values.
		// Angle 0 or 350 gives sector 1, 100 gives (100+15)/30+1 = 4, and 344 gives 12.
		if(nAngle >= 15 && nAngle < 345)
			nIdxAngle = (nAngle+15)/30;

		nIdxAngle++;
		nID = getResources().getIdentifier(String.format("ultima_icon_compass%02d_00",nIdxAngle), "drawable", getPackageName());

		// The compass is shown only in pan mode.
		if(m_emNameMode == EM_NaviSceneMode.em_PanMode && m_h_Navi_Move.h_move_toolbar.iv_Compass != null)
			m_h_Navi_Move.h_move_toolbar.iv_Compass.setImageResource(nID);
	}

	final void updateZoomBtn(int nScale, int nScaleLvl){
		// Zoom buttons exist only in the pan layout. Scale 0 disables zoom in, and scale equal to
		// nScaleLvl disables zoom out.
		switch (m_emNameMode){
		case em_NaviMode: 
		case em_TouchMode: 
			break;
		default:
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
						// Alternates the warning icon frames: frame "_00" on every third call and
						// "_01" otherwise. Speed 60 uses ultima_icon_speedcamera60_00.
						if(nChage % 3 == 0){
							nSpeedCameraIconID = getResources().getIdentifier(String.format("ultima_icon_speedcamera%02d_00", nCameraSpeed), "drawable", getPackageName());
						}else{
							nSpeedCameraIconID = getResources().getIdentifier(String.format("ultima_icon_speedcamera%02d_01", nCameraSpeed), "drawable", getPackageName());
						}

						m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed.setImageResource(nSpeedCameraIconID);
						nChage++;
					}
				}else{
					// Outside a camera warning the toolbar shows the road's speed limit icon, for
					// example 50 gives ultima_icon_speedlimited50_00. The icon is hidden when the
					// limit is 0.
					nChage = 0;
					int nUseLimitedSpeed = 0;
					if(m_PPGNaviStickyResult != null)
						nUseLimitedSpeed = m_PPGNaviStickyResult.gisObj.nRoadMaxSpeed;
					if(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed != null){
						if(nUseLimitedSpeed != 0) {
							m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed.setVisibility(View.VISIBLE);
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
			
			// The speed turns red only when the road has a known limit (above 0) and the current
			// speed exceeds it.
			if(m_PPGGPSinfo != null && m_PPGNaviStickyResult != null && m_PPGGPSinfo.nSpeed > m_PPGNaviStickyResult.gisObj.nRoadMaxSpeed 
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
			// nPlaySound 0 shows the volume icon; any other value hides it.
			if((m_h_Navi_Normal.h_Status.bt_Volume != null) && (m_PPGOption != null)){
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
				// A pushpin at (0,0) counts as no point, so the navigate button is disabled.
				if(m_PPGPushPinGisObj.pntPnt_X == 0 && m_PPGPushPinGisObj.pntPnt_Y == 0){
					m_h_Navi_Move.h_func.bt_NaviGO.setEnabled(false);
				}else{
					m_h_Navi_Move.h_func.bt_NaviGO.setEnabled(true);
				}
				// Engineering mode prefixes the road name with "[scale/last level]".
				if(EngineeringModeDialog.isPimGps()) {
					int m_nScale = PapagoJNI.Jni_GetScale();
					int m_nScaleLevel = PapagoJNI.Jni_GetScaleLevel();
					m_h_Navi_Move.h_move_toolbar.tv_RoadName.setText("["+m_nScale+"/" + (m_nScaleLevel-1) + "]-" + m_PPGPushPinGisObj.wcsDisplayName);
				} else {
					m_h_Navi_Move.h_move_toolbar.tv_RoadName.setText(m_PPGPushPinGisObj.wcsDisplayName);
				}
				//update m_PPGPushPinGisObj to TmpMypoi to show.
				SetGisObjIntoTmpMypoi(m_PPGPushPinGisObj);
			}
		}
	}

	private void getETCFreeDataInPreferences(){
		// Reads the stored daily ETC total. A date other than today resets it to 0. An empty or
		// malformed value throws JSONException and leaves the total unchanged.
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


	final void updateStickyInfo() {
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			if (this.m_PPGNaviStickyResult != null) {
				if (this.m_h_Navi_Normal.h_def_toolbar.tv_City != null) {
					this.m_h_Navi_Normal.h_def_toolbar.tv_City.setText(this.m_PPGNaviStickyResult.strCity);
				}
				if (this.m_h_Navi_Normal.h_def_toolbar.tv_Town != null) {
					this.m_h_Navi_Normal.h_def_toolbar.tv_Town.setText(this.m_PPGNaviStickyResult.strTown);
				}
				if (this.m_h_Navi_Normal.h_def_toolbar.tv_RoadName != null) {
					if (EngineeringModeDialog.isPimGps()) {
						int scale, scalelevel;
						scale = PapagoJNI.Jni_GetScale();
						scalelevel = PapagoJNI.Jni_GetScaleLevel() - 1;
						this.m_h_Navi_Normal.h_def_toolbar.tv_RoadName
								.setText("[" + scale + "/" + scalelevel + "]-" + this.m_PPGNaviStickyResult.strRoadinfo);
					} else {
						this.m_h_Navi_Normal.h_def_toolbar.tv_RoadName.setText(this.m_PPGNaviStickyResult.strRoadinfo);
					}
				}
				// Without a route the destination distance and time are cleared and their row
				// hidden.
				if (!PapagoJNI.isRoute()) {
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist != null) {
						this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist.setText("");
					}
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time != null) {
						this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time.setText("");
					}
					this.m_h_Navi_Normal.h_def_toolbar.ll_remain.setVisibility(View.INVISIBLE);
				} else {
					this.m_h_Navi_Normal.h_def_toolbar.ll_remain.setVisibility(View.VISIBLE);
				}
			}

			// ETC累計統計，SharedPreferences["ETC_FREE_CNT"]，{"date":"","etcfree":}
			if (PapagoJNI.Jni_GetIsStickyOnRoad() && PapagoJNI.Jni_IsSimulation() == false) {
				// While driving a real road (not simulating) the engine reports any ETC segment at
				// the next node. Its fee is added to today's total and saved as
				// {"date":"yyyy/MM/dd","etcfree":n}.
				javaETCFreePath etcFreeReturn = PapagoJNI.Jni_GetETCFeePathbyNode(this.m_PPGNaviStickyResult.nNodeAhead,
						this.m_PPGNaviStickyResult.nPathID);
				if (etcFreeReturn.bReturn) {
					// Counted only when the next path id changes, so a fee of 30 on a segment seen
					// across many ticks is added once.
					if (etcPathID != etcFreeReturn.nNextPathID) {
						// 更新
						try {
							this.nETCTotal += etcFreeReturn.nETCFree;
							JSONObject etcJSONObj = new JSONObject();
							String startDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
									.format(new Date());
							etcJSONObj.put("date", startDate);
							etcJSONObj.put("etcfree", this.nETCTotal);
							this.getSharedPreferences("com.ixretix.letspapago_preferences", Context.MODE_PRIVATE).edit()
									.putString("ETC_FREE_CNT", etcJSONObj.toString()).commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					etcPathID = etcFreeReturn.nNextPathID;
				}
			}
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_TouchMode) {

		} else if (this.m_emNameMode == EM_NaviSceneMode.em_PanMode) {

		}
	}

	final void updateNaviRouteJCVInfo() {
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			if (PapagoJNI.isRoute()) {
				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
				}

				if (this.m_h_Navi_Normal.h_route_jcv.tv_next_roadname != null) {
					this.m_h_Navi_Normal.h_route_jcv.tv_next_roadname.setText(this.m_PPGNaviRouteInfo.strTurnRoadName);
				}
				if (this.m_h_Navi_Normal.h_route_jcv.tv_next_dist != null) {
					this.m_h_Navi_Normal.h_route_jcv.tv_next_dist.setText(this.m_PPGNaviRouteInfo.strTurnDist);
				}

				// The junction view image comes from the engine as encoded bytes and is decoded
				// here.
				byte[] JCVImg = PapagoJNI.Jni_GetJunctionView();
				if (JCVImg != null) {
					this.bmpJCV = BitmapFactory.decodeByteArray(JCVImg, 0, JCVImg.length);
					int JCVWidth = this.bmpJCV.getWidth();
					int JCVHeight = this.bmpJCV.getHeight();
					if (JCVWidth > 0 && JCVHeight > 0) {
						Rect rect = new Rect();
						this.m_h_Navi_Normal.h_route_jcv.iv_next_jcv.getGlobalVisibleRect(rect);
						int width = rect.width();
						int height = rect.height();
						if (width > 0 && height > 0) {
							// Stretched to the image view's visible size on each axis; a 400x300
							// image in a 200x150 view is scaled by 0.5 on both.
							Matrix matrix = new Matrix();
							// 先計算原本圖像與想要改變的尺寸比例
							float scaleX = ((float) width / JCVWidth);
							float scaleY = ((float) height / JCVHeight);
							matrix.postScale(scaleX, scaleY);
							Bitmap bitmap = Bitmap.createBitmap(this.bmpJCV, 0, 0, JCVWidth, JCVHeight, matrix, true); // 獲取轉換後的圖檔
							this.m_h_Navi_Normal.h_route_jcv.iv_next_jcv.setImageBitmap(bitmap);
						}
					}
				}
			} else {
				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	final void NaviRouteInfo_NoStickyRoad() {
		// Used when the car is off the route. The turn rows show the generic route-info text and
		// no turn icon or distance.
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode && PapagoJNI.init && PapagoJNI.isRoute()) {
			View view = findViewById(R.id.rl_navi_route_info);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view = findViewById(R.id.rl_navi_route_info_jcv);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
				}

				if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0 != null) {
					this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0.setVisibility(View.VISIBLE);
					this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0
							.setText(getString(R.string.ids_string_ultima_routeinfo));
				}
				if (this.m_h_Navi_Normal.h_route_info.iv_next_turn_0 != null) {
					this.m_h_Navi_Normal.h_route_info.iv_next_turn_0.setImageResource(0);
				}
				if (this.m_h_Navi_Normal.h_route_info.tv_next_dist_0 != null) {
					this.m_h_Navi_Normal.h_route_info.tv_next_dist_0.setText("");
				}
				if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0 != null) {
					this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0.setVisibility(View.GONE);
				}
			}
		}
	}

	final void updateNaviRouteInfo() {
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			if (PapagoJNI.isRoute()) {

				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.VISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}

				}

				// The total time field shows either the remaining time or the arrival time,
				// depending on m_emArrTimeMode, which onDistPanelClick toggles.
				if (this.m_PPGNaviRouteInfo != null) {
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist != null) {
						this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist.setText(this.m_PPGNaviRouteInfo.strTotalDist);
					}
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time != null) {
						if (this.m_emArrTimeMode == EM_RouteArrivalTimeMode.em_ArrTime_total) {
							this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time
									.setText(this.m_PPGNaviRouteInfo.strTotalHM);
						} else if (this.m_emArrTimeMode == EM_RouteArrivalTimeMode.em_ArrTime_arrival) {
							this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time
									.setText(this.m_PPGNaviRouteInfo.strArrivalHM);
						}
					}

					if (this.m_PPGNaviRouteInfo.strTurnRoadName.length() > 0) {
						if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0 != null) {
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0.setVisibility(View.VISIBLE);
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0
									.setText(this.m_PPGNaviRouteInfo.strTurnRoadName);
						}
						if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0 != null) {
							this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0.setVisibility(View.VISIBLE);
						}
						if (this.m_h_Navi_Normal.h_route_info.iv_next_turn_0 != null) {
							// Turn icons are drawables "ntil" plus the index in two digits: index
							// 7 gives ntil07.
							int drawableResId = getResources().getIdentifier(
									String.format(Locale.US, "ntil%02d", this.m_PPGNaviRouteInfo.nIconIdx), "drawable",
									getPackageName());
							this.m_h_Navi_Normal.h_route_info.iv_next_turn_0.setImageResource(drawableResId);
						}
						if (this.m_h_Navi_Normal.h_route_info.tv_next_dist_0 != null) {
							this.m_h_Navi_Normal.h_route_info.tv_next_dist_0
									.setText(this.m_PPGNaviRouteInfo.strTurnDist);
						}
					} else {
						if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0 != null) {
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0.setVisibility(View.VISIBLE);
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0
									.setText(getString(R.string.ids_string_ultima_routeinfo));
						}
						if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0 != null) {
							this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0.setVisibility(View.GONE);
						}
					}

					// The second upcoming turn is shown only in detail mode and only when its road
					// name is not empty.
					if (this.m_emRouteInfoMode == EM_RouteInfoLayoutMode.em_RouteInfo_detail) {
						// 【下下一個】以下
						if (this.m_PPGNaviRouteInfo.NextTurnObj[0].strNextRoadName.length() > 0) {
							if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1 != null) {
								this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1.setVisibility(View.VISIBLE);
							}
							if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_1 != null) {
								this.m_h_Navi_Normal.h_route_info.tv_next_roadname_1
										.setText(this.m_PPGNaviRouteInfo.NextTurnObj[0].strNextRoadName);
							}
							if (this.m_h_Navi_Normal.h_route_info.iv_next_turn_1 != null) {
								int drawableResId = getResources().getIdentifier(
										String.format(Locale.US, "ntil%02d", this.m_PPGNaviRouteInfo.NextTurnObj[0].nNextIcon),
										"drawable", getPackageName());
								this.m_h_Navi_Normal.h_route_info.iv_next_turn_1.setImageResource(drawableResId);
							}
							if (this.m_h_Navi_Normal.h_route_info.tv_next_dist_1 != null) {
								this.m_h_Navi_Normal.h_route_info.tv_next_dist_1
										.setText(this.m_PPGNaviRouteInfo.NextTurnObj[0].strNextDistance);
							}
						} else {
							if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1 != null) {
								this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1.setVisibility(View.GONE);
							}
						}
						// 【下下一個】以上
					} else {
						if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1 != null) {
							this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1.setVisibility(View.GONE);
						}
					}
				}
			} else {
				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_TouchMode) {

		} else if (this.m_emNameMode == EM_NaviSceneMode.em_PanMode) {

		}
	}

	final void ChangeModeLayout() {
		FrameLayout frameLayout;
		Animation animFadeIn, animFadeOut;
		// Navigation mode clears the pan frame, inflates the default layout into the normal frame,
		// and rebinds the normal holders.
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				View v;
				// View-Fade
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					// The old views are removed before the new layout is added, so each switch
					// leaves one copy.
					frameLayout.removeAllViews();
				}
				v = inflater.inflate(R.layout.ultima_naviscene_root_mode_default, null, false);
				// View-Fade
				if (frameLayout != null) {
					animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeIn);
					frameLayout.setVisibility(View.VISIBLE);
					frameLayout.addView(v);
				}
			}

			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}

			getNaviNormalHolder();
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_TouchMode) {
			// Touch mode empties both frames. Rebinding the normal holders then stores null in
			// every field, which the null checks in the update methods rely on.
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
			getNaviNormalHolder();
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_PanMode) {
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}

			// Pan mode inflates the move layout and binds the move holders instead.
			FrameLayout moveFrameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (moveFrameLayout != null) {
				View v;
				// View-Fade
				animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
				if (this.m_bIsSupportAnimation)
					frameLayout.startAnimation(animFadeOut);
				moveFrameLayout.removeAllViews();
				v = inflater.inflate(R.layout.ultima_naviscene_root_mode_move, null, false);
				// View-Fade
				animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
				if (this.m_bIsSupportAnimation)
					frameLayout.startAnimation(animFadeIn);
				moveFrameLayout.addView(v);
			}
			getNaviMoveHolder();
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_EventMode) {
			// Event mode empties both frames and leaves the event view on the top layer as the
			// only UI.
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
		}
	}

	/**
	 * Builds the screen: the map view that feeds ProcessHandler, the overlay layers, the coin
	 * views and the mode holders. The update loops started here are stopped again in uninit.
	 */
	final void initUI() {
		setContentView(R.layout.ultima_naviscene);
		m_fl_bmpView = (FrameLayout) findViewById(R.id.fl_navi_bitmapview);
		if (m_bUseBitmapView) {
			// The map view sends its messages to ProcessHandler; uninit stops it and removes it
			// again.
			ShareBitmapView = new BitmapNaviUltima(this);
			ShareBitmapView.SetHandler(ProcessHandler);
			m_fl_bmpView.addView(ShareBitmapView);
		}
		// Route-end and dialog messages from the engine reach this screen through hNaviSceneDialog
		// while it is registered here.
		PapagoJNI.hNaviSceneHandler = hNaviSceneDialog;

		m_pauser_event_layer = (LinearLayout) findViewById(R.id.ll_navi_pauser_event_layer);
		m_toplayer = (LinearLayout) findViewById(R.id.ll_navi_toplayer);
		ll_coin = (LinearLayout) findViewById(R.id.ll_navi_coin);
		iv_coin = (ImageView) findViewById(R.id.iv_navi_coin);
		tv_coin_hint = (TextView) findViewById(R.id.tv_navi_coin_hint);

		m_h_Navi_Normal = new Navi_Mode_Normal_Holder(this);
		m_h_Navi_Pan = new Navi_Mode_Pan_Holder(this);
		m_h_Navi_Move = new Navi_Mode_Move_Holder(this);
		ChangeModeLayout();

		bUpdateTmer = true;
		// Starts the 100 ms UI update, the 10 s event snapshot (first run after 1 s) and the 5 s
		// ahead-event check (first run after 5 s).
		updatehandler.postDelayed(updateTimer, 100);
		handler_UpdatePAEvent.postDelayed(runnable_UpdatePAEventTimer, 1000);
		handler_CheckEventOnTheRoad.postDelayed(runnable_CheckEventOnTheRoad, 5000);
	}

	/**
	 * Undoes initUI: stops the update loops and the map view and unhooks the route-end handler.
	 */
	final void uninit() {
		bUpdateTmer = false;
		updatehandler.removeCallbacks(updateTimer);
		handler_UpdatePAEvent.removeCallbacksAndMessages(null);
		handler_CheckEventOnTheRoad.removeCallbacksAndMessages(null);
		// Unhooks the handler only when it is still ours, so a newer screen's handler is left in
		// place.
		if (PapagoJNI.hNaviSceneHandler == hNaviSceneDialog) {
			PapagoJNI.hNaviSceneHandler = null;
		}
		if (ShareBitmapView != null) {
			ShareBitmapView.Stop();
			if (m_fl_bmpView != null) {
				m_fl_bmpView.removeView(ShareBitmapView);
			}
			ShareBitmapView = null;
		}
		if (m_pauser_event_layer != null) {
			m_pauser_event_layer.removeAllViews();
		}
	}

	/**
	 * Makes the speech player that PlayTTSSound feeds; it reports the end of each text to
	 * mTTSHandler (message 18).
	 */
	final void initPrilarenTTS() {
		if (mPlayStream == null) {
			mPlayStream = new PlayStreamAudio(this, mTTSHandler);
			// A player that fails to initialise is dropped, and PlayTTSSound then plays nothing.
			if (!mPlayStream.initPlayer(true)) {
				mPlayStream = null;
			}
		}
		// Any text that was playing with the old player is treated as finished.
		m_bPlaying = false;
	}

	final void UninitPrilarenTTS() {
		if (mPlayStream != null) {
			mPlayStream.clearPlayItems();
			mPlayStream.release();
			mPlayStream = null;
		}
		m_bPlaying = false;
	}

	/**
	 * Binds the normal-mode holders to the views of ultima_naviscene_root_mode_default, which
	 * ChangeModeLayout has just inflated.
	 */
	final void getNaviNormalHolder() {
		Navi_ToolBar_Holder toolbar = m_h_Navi_Normal.h_def_toolbar;
		toolbar.ll_remain = (LinearLayout) findViewById(R.id.ll_navi_remain);
		toolbar.tv_City = (TextView) findViewById(R.id.tv_navi_city);
		toolbar.tv_Town = (TextView) findViewById(R.id.tv_navi_town);
		toolbar.tv_RoadName = (TextView) findViewById(R.id.tv_navi_roadname);
		toolbar.tv_NowSpeed = (TextView) findViewById(R.id.tv_navi_nowspeed);
		toolbar.tv_Dest_Dist = (TextView) findViewById(R.id.tv_navi_dest_dist);
		toolbar.tv_Dest_Time = (TextView) findViewById(R.id.tv_navi_dest_time);
		toolbar.iv_CameraSpeed = (ImageView) findViewById(R.id.iv_navi_cameraspeed);
		toolbar.bt_BackMainMenu = (ImageView) findViewById(R.id.bt_navi_backmainmenu);
		toolbar.bt_roadswitch = (ImageView) findViewById(R.id.bt_navi_roadswitch);
		toolbar.bt_together = (ImageView) findViewById(R.id.bt_navi_together);
		toolbar.tv_navi_togethercount = (TextView) findViewById(R.id.tv_navi_togethercount);
		toolbar.bt_ultima_standby = (ImageButton) findViewById(R.id.bt_navi_ultima_report);
		// In touch mode the normal layout is gone, so every field is bound to null.
		if (toolbar.bt_roadswitch != null) {
			toolbar.bt_roadswitch.setOnClickListener(new RoadSwitchClickListener(this));
			toolbar.bt_together.setOnClickListener(new UltimaApiClickListener(this));
		}

		Navi_RouteInfo_Holder routeInfo = m_h_Navi_Normal.h_route_info;
		routeInfo.v_route_info_turn_0 = findViewById(R.id.ll_navi_route_info_turn_0);
		routeInfo.iv_next_turn_0 = (ImageView) findViewById(R.id.iv_navi_next_turn_0);
		routeInfo.tv_next_dist_0 = (TextView) findViewById(R.id.tv_navi_next_dist_0);
		routeInfo.tv_next_roadname_0 = (TextView) findViewById(R.id.tv_navi_next_roadname_0);
		routeInfo.v_route_info_turn_1 = findViewById(R.id.ll_navi_route_info_turn_1);
		routeInfo.iv_next_turn_1 = (ImageView) findViewById(R.id.iv_navi_next_turn_1);
		routeInfo.tv_next_dist_1 = (TextView) findViewById(R.id.tv_navi_next_dist_1);
		routeInfo.tv_next_roadname_1 = (TextView) findViewById(R.id.tv_navi_next_roadname_1);

		Navi_RouteJCV_Holder jcv = m_h_Navi_Normal.h_route_jcv;
		jcv.tv_next_dist = (TextView) findViewById(R.id.tv_navi_jcv_dist);
		jcv.tv_next_roadname = (TextView) findViewById(R.id.tv_navi_jcv_roadname);
		jcv.iv_next_jcv = (ImageView) findViewById(R.id.iv_navi_jcv);

		m_h_Navi_Normal.h_Status.bt_Volume = (Button) findViewById(R.id.bt_navi_status_volume);

		// When the ahead-event panel is missing, a detached empty View is searched instead, so
		// every event-info field becomes null rather than throwing.
		View ahead = findViewById(R.id.rl_navi_root_ahead_eventinfo);
		if (ahead == null) {
			ahead = new View(this);
		}
		Navi_Event_Info_Holder eventInfo = m_h_Navi_Normal.h_event_info;
		eventInfo.iv_event_icon = (ImageView) ahead.findViewById(R.id.iv_navi_event_info_icon);
		eventInfo.tv_event_type = (TextView) ahead.findViewById(R.id.tv_navi_event_info_type);
		eventInfo.tv_event_dist = (TextView) ahead.findViewById(R.id.tv_navi_event_info_dist);
		eventInfo.tv_event_city = (TextView) ahead.findViewById(R.id.tv_navi_event_info_city);
		eventInfo.tv_event_town = (TextView) ahead.findViewById(R.id.tv_navi_event_info_town);
		eventInfo.tv_event_addr = (TextView) ahead.findViewById(R.id.tv_navi_event_info_addr);
	}

	/**
	 * Binds the pan-mode holders to the views of ultima_naviscene_root_mode_move. The rotate
	 * buttons keep turning the map while held (see UpdateTimerTask).
	 */
	final void getNaviMoveHolder() {
		m_h_Navi_Move.h_move_toolbar.bt_BackMainMenu = (ImageView) findViewById(R.id.bt_navi_move_back);
		m_h_Navi_Move.h_move_toolbar.tv_RoadName = (TextView) findViewById(R.id.tv_navi_move_roadname);
		m_h_Navi_Move.h_move_toolbar.iv_Compass = (ImageView) findViewById(R.id.iv_navi_move_compass);
		m_h_Navi_Move.h_zoombtn.bt_ZoomIn = (ImageView) findViewById(R.id.bt_navi_zoomin);
		m_h_Navi_Move.h_zoombtn.bt_ZoomOut = (ImageView) findViewById(R.id.bt_navi_zoomout);
		m_h_Navi_Move.h_rotate.bt_MapMode = (ImageView) findViewById(R.id.bt_navi_mapmode);
		m_h_Navi_Move.h_rotate.bt_Rotate_L = (ImageView) findViewById(R.id.bt_navi_rotate_l);
		m_h_Navi_Move.h_rotate.bt_Rotate_R = (ImageView) findViewById(R.id.bt_navi_rotate_r);
		// The rotate buttons set m_emLongPressMode on press and release, and the update loop turns
		// the map while it is set.
		m_h_Navi_Move.h_rotate.bt_Rotate_L.setOnTouchListener(new OnShiftLeftOnTouchListener(this));
		m_h_Navi_Move.h_rotate.bt_Rotate_R.setOnTouchListener(new OnShiftRightOnTouchListener(this));
		m_h_Navi_Move.h_func.bt_NaviGO = (ImageView) findViewById(R.id.bt_navi_go);
		m_h_Navi_Move.h_func.bt_AddFav = (ImageView) findViewById(R.id.bt_navi_addfav);
	}

	/**
	 * Shows the coin count that Papago.fetchCoinInfo fetched; doHiddenCoin hides it again.
	 */
	final void switchCoin() {
		// Coins show only while b_show_coin is set and the count is above zero.
		if (b_show_coin && Papago.coinCount > 0) {
			tv_coin_hint.setText(String.valueOf(Papago.coinCount));
			iv_coin.setVisibility(View.VISIBLE);
			tv_coin_hint.setVisibility(View.VISIBLE);
		} else {
			iv_coin.setVisibility(View.INVISIBLE);
			tv_coin_hint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Puts the detail popup's direction, photo and detail buttons back in step with a report
	 * whose text was emptied.
	 */
	final void ResetReportStatus_mode_6() {
		((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_right_selector);
		((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_no_photo_selector);
		// Chat reports have no detail buttons to redraw.
		if (!UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_chat_message)) {
			ShowPopDetailButton();
		}
	}

	void BackMainMenu() {
		TimestampedEntry entry = new TimestampedEntry();
		entry.title = "function";
		entry.body = "mainmenu";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
		// Leaving the map for the menu stops any simulation first.
		if (PapagoJNI.Jni_IsSimulation()) {
			PapagoJNI.Jni_StopSimulation();
		}
		// A null pointer while opening the menu is only logged, so the back action does nothing
		// instead of crashing.
		try {
			ShowMenu();
		} catch (NullPointerException e) {
			Logger.log(LogTag, "NaviScene BackMainMenu " + e.toString());
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog Dialog =null;
		switch(id)
		{
			// The exit confirmation. Its message gains a warning while an iMap update is
			// downloading or waiting to upgrade, and OK exits through dialogHandler.
			case	102:
			{
				Resources res = getResources();
				UpdateStatus state = Papago.getUpdateState();
				String sMsg;
				// tell the user when an iMap update is still running
				if(state==UpdateStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING)
					sMsg = res.getString(R.string.ids_native_alert_msg2)+res.getString(R.string.ids_native_alert_iMapUpdateOngoing);
				else if(state==UpdateStatus.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE)
					sMsg = res.getString(R.string.ids_native_alert_msg2)+res.getString(R.string.ids_native_alert_iMapNeedUpgrade);
				else
					sMsg = res.getString(R.string.ids_native_alert_msg2);
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(sMsg)
				.setPositiveButton(R.string.alert_dialog_ok, new ExitOkClickListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new ExitCancelClickListener(this)).create();
				break;
			}
			case	103:
			{
				// Offers the location settings; both buttons remove the dialog, so it is rebuilt
				// on each showDialog.
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(R.string.alert_dialog_gpssetting)
				.setPositiveButton(R.string.alert_dialog_ok, new GpsSettingOkClickListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new GpsSettingCancelClickListener(this)).create();
				break;
			}
			case	903:
			{
				// Login choice for restricted users, offering a GoLife account or Facebook.
				View loginView = LayoutInflater.from(this).inflate(R.layout.authorization_dialog, null);
				((Button)loginView.findViewById(R.id.btn_whichuser_golife)).setOnClickListener(new GoLifeLoginClickListener(this));
				((Button)loginView.findViewById(R.id.btn_whichuser_fb)).setOnClickListener(new FacebookLoginClickListener(this));
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setView(loginView)
				.setTitle(R.string.ids_native_string_ultima_login)
				.setCancelable(true)
				.create();
				break;
			}
			case	1101:
			{
				// The map view is stopped while the quick settings are open; both quick settings
				// listeners resume it.
				ShareBitmapView.Stop();
				DialogInterface.OnCancelListener cancelListener = new QuickSettingCancelListener(this);
				javaSOption option = PapagoJNI.Jni_GetPPGOption();
				String[] sMenuItems = getResources().getStringArray(R.array.ids_NaviScene_QuickMenu_item);
				List<String> titleList = new ArrayList<String>();
				List<Drawable> iconList = new ArrayList<Drawable>();
				Resources res = getResources();
				// Icons are 24 dp square: 36 pixels at density 1.5.
				float iconSize = 24.0f * getBaseContext().getResources().getDisplayMetrics().density;
				// Items are added only when they apply (stop route, sound on or off, map mode,
				// north-up, route list, sharing), so positions vary. The click listener therefore
				// matches each item by its text, not its position.
				if(PapagoJNI.isRoute())
				{
					titleList.add(sMenuItems[0]);
					Drawable stopIcon = res.getDrawable(R.drawable.icon_qk_stop);
					stopIcon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(stopIcon);
				}
				Drawable icon;
				if(option.nPlaySound==0)
				{
					titleList.add(sMenuItems[1]);
					icon = res.getDrawable(R.drawable.icon_qk_volume_on);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				else
				{
					titleList.add(sMenuItems[2]);
					icon = res.getDrawable(R.drawable.icon_qk_volume_off);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				// Car mode 1 offers the 2D item. Car mode 2 offers the 3D item plus north-up or
				// car-direction, depending on nMap2North.
				if(PapagoJNI.Jni_GetNaviMapCarMode()==1)
				{
					titleList.add(sMenuItems[3]);
					icon = res.getDrawable(R.drawable.icon_qk_2d);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				else if(PapagoJNI.Jni_GetNaviMapCarMode()==2)
				{
					titleList.add(sMenuItems[4]);
					Drawable icon3d = res.getDrawable(R.drawable.icon_qk_3d);
					icon3d.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon3d);
					if(option.nMap2North==1)
					{
						titleList.add(sMenuItems[6]);
						icon = res.getDrawable(R.drawable.icon_qk_car_direction);
						icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
						iconList.add(icon);
					}
					else
					{
						titleList.add(sMenuItems[5]);
						icon = res.getDrawable(R.drawable.icon_qk_north);
						icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
						iconList.add(icon);
					}
				}
				if(PapagoJNI.isRoute())
				{
					titleList.add(sMenuItems[7]);
					icon = res.getDrawable(R.drawable.icon_qk_routes_plan);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				icon.setCallback(null);
				PlaceItem dest = PapagoJNI.iPoiP2pGetDest();
				// sharing by mail or sms only when a shared destination exists
				if(dest.location.longitude!=0 && dest.location.latitude!=0)
				{
					titleList.add(sMenuItems[8]);
					Drawable mailIcon = res.getDrawable(R.drawable.icon_qk_mail);
					mailIcon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(mailIcon);
					titleList.add(sMenuItems[9]);
					Drawable smsIcon = res.getDrawable(R.drawable.icon_qk_sms);
					smsIcon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(smsIcon);
				}
				String[] titles = new String[titleList.size()];
				titleList.toArray(titles);
				final Drawable[] icons = new Drawable[iconList.size()];
				iconList.toArray(icons);
				NaviQuickSettingItem[] items = new NaviQuickSettingItem[titleList.size()];
				for(int i=0;i<titleList.size();i++)
				{
					items[i] = new NaviQuickSettingItem(titles[i], icons[i]);
					icons[i].setCallback(null);
				}
				ArrayAdapter<NaviQuickSettingItem> adapter = new QuickSettingAdapter(this, this, android.R.layout.select_dialog_item, android.R.id.text1, items, items);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setOnCancelListener(cancelListener);
				builder.setIcon(R.drawable.icon_logo);
				builder.setTitle(getResources().getString(R.string.ids_native_naviscene_title));
				builder.setAdapter(adapter, new QuickSettingClickListener(this, items, sMenuItems, dest, res));
				// Orientation value 2 on SDK levels below 11 shows the dialog here at once, two
				// thirds of the screen wide.
				if(getResources().getConfiguration().orientation==2 && Build.VERSION.SDK_INT<11)
				{
					Dialog = builder.create();
					Dialog.show();
					Dialog.getWindow().setLayout(PapagoJNI.width*2/3, ViewGroup.LayoutParams.MATCH_PARENT);
					break;
				}
				Dialog = builder.create();
				// Keeps the scrollbar visible so the user can tell the list scrolls.
				Dialog.getListView().setScrollbarFadingEnabled(false);
				break;
			}
			case	1103:
			{
				String sMsg = getResources().getString(R.string.alert_dialog_isRoutingCalIng);
				// A horizontal progress dialog; RoutingProgressBarTask creates its own spinner
				// dialog in the same field.
				m_routeingprogressdialog = new ProgressDialog(this);
				m_routeingprogressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				m_routeingprogressdialog.setMessage(sMsg);
				m_routeingprogressdialog.setIndeterminate(false);
				m_routeingprogressdialog.setCancelable(false);
				m_routeingprogressdialog.show();
				Dialog = m_routeingprogressdialog;
				break;
			}
			case	1104:
			{
				String sMsg;
				try {
					// A null mileage is shown as "0". No loaded user drops the mileage line,
					// leaving only the comment message.
					if(PapagoJNI.mActivity.loadUltimaUser().mileage != null){
					sMsg = this.getString(R.string.alert_dialog_thanks_and_mileage)+PapagoJNI.mActivity.loadUltimaUser().mileage+this.getString(R.string.ids_string_ultima_km)+"\n\n";
					}else{
					sMsg = this.getString(R.string.alert_dialog_thanks_and_mileage)+"0"+this.getString(R.string.ids_string_ultima_km)+"\n\n";
					}
					} catch (NullPointerException e) {
					sMsg = "";	
					e.printStackTrace();
					}
				sMsg = sMsg+this.getString(R.string.alert_dialog_comment_message);
				
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.alert_dialog_comment_title)
				.setMessage(sMsg)
				.setPositiveButton(R.string.alert_dialog_comment_good, new CommentGoodClickListener(this))
				.setNegativeButton(R.string.alert_dialog_comment_bad, new CommentBadClickListener(this))	
				.setNeutralButton(R.string.alert_dialog_comment_dontshow, new CommentDontShowClickListener(this)).create();
				
				break;
			}
			case	1105:
			{
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(R.string.Alter_DIALOG_ARE_YOU_WALKMAN)
				.setPositiveButton(R.string.alert_dialog_ok, new WalkmanOkClickListener(this)).create();
				break;
			}
			case	1106:
			{
				String sTitle = getResources().getString(R.string.app_name);
				if(m_PPGOption!=null)
				{
					String[] sValues = getResources().getStringArray(R.array.ids_native_strarray_route_transporation_values);
					String[] sNames = getResources().getStringArray(R.array.ids_native_strarray_route_transporation);
					// append the current transportation mode to the title
					for(int i=0;i<sValues.length;i++)
					{
						// The transportation values are numeric strings; the first one equal to
						// the current option appends its name to the title.
						if(Integer.parseInt(sValues[i].toString())==m_PPGOption.nTransportation)
						{
							sTitle = sTitle+" ["+getResources().getString(R.string.ids_native_setting_route_transporation)+":"+sNames[i]+"]";
							break;
						}
					}
				}
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(sTitle)
				.setMessage(strRoutingErrMsg)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).create();
				break;
			}
			case	1107:
			{
				// Route-end message: under 1000 the first format prints the whole number (850
				// prints 850). Otherwise the second prints distance/1000 with two decimals (2500
				// prints 2.50).
				String sMsg = this.getString(R.string.alert_dialog_thanks_and_mileage)+
						(PapagoJNI.routetotaldist<1000
						? String.format("%d\u516c\u5c3a", Integer.valueOf(PapagoJNI.routetotaldist))
						: String.format("%.2f\u516c\u91cc", Double.valueOf(PapagoJNI.routetotaldist/1000.0)));
				// The route distance is read once for this dialog and then zeroed.
				PapagoJNI.routetotaldist = 0;
				View endView = LayoutInflater.from(this).inflate(R.layout.route_end_dialog, null);
				((Button)endView.findViewById(R.id.ultima_btn_route_end_ok)).setOnClickListener(new RouteEndOkClickListener(this));
				((Button)endView.findViewById(R.id.ultima_btn_route_end_Mileage_Order)).setOnClickListener(new RouteEndMileageClickListener(this));
				((Button)endView.findViewById(R.id.ultima_btn_route_end_comment)).setOnClickListener(new RouteEndCommentClickListener(this));
				Dialog= new AlertDialog.Builder(this)
				.setMessage(sMsg)
				.setView(endView)
				.setCancelable(false)
				.create();
				break;
			}
			case	2101:
			{
				// Report failure: save-and-wait parks the draft and try-again resends it; both
				// remove the dialog.
				Dialog= new AlertDialog.Builder(this)
				.setIcon(getReportPicResourceID(UltimaReportNow))
				.setTitle(R.string.ids_native_string_ultima_notice)
				.setMessage(R.string.ids_ipoi_ConnectFailed)
				.setPositiveButton(R.string.ids_native_string_ultima_saveandwait, new ReportSaveAndWaitClickListener(this))
				.setNegativeButton(R.string.ids_native_string_ultima_tryagain, new ReportTryAgainClickListener(this)).create();
				break;
			}
			case	2102:
			{
				DialogInterface.OnCancelListener cancelListener = new ReportOkCancelListener(this);
				// Schedules message 10001 to ProcessHandler 3 seconds after the success dialog is
				// built.
				Message msg = new Message();
				msg = Message.obtain();
				msg.what = 10001;
				ProcessHandler.sendMessageDelayed(msg, 3000);
				Dialog= new AlertDialog.Builder(this)
				.setIcon(getReportPicResourceID(UltimaReportNow))
				.setTitle(R.string.ids_native_string_ultima_notice)
				.setMessage(R.string.ids_native_string_ultima_reportok)
				.setOnCancelListener(cancelListener)
				.create();
				break;
			}
			case	4102:
			{
				// The set-as dialog offers start point, destination, destination with a Facebook
				// post, and destination with route detail, for the object under the screen
				// pointer.
				eAfterRouteState = enumAfterRouteState.None;
				javaSMyPOIInfo info = PapagoJNI.Jni_GetScreenObject().GisObjToMypoi();
				String sMsg = String.format(getResources().getString(R.string.ids_native_routing_setas), info.wszName);
				// An object without a name gets the default caption, both in the message and in
				// the data passed to the buttons.
				if(info.wszName.length()==0)
				{
					sMsg = String.format(getResources().getString(R.string.ids_native_routing_setas), getResources().getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption));
					info.wszName = getResources().getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption);
				}
				View naviToView = LayoutInflater.from(this).inflate(R.layout.navi_to_dialog, null);
				CheckBox cbTogether = (CheckBox)naviToView.findViewById(R.id.cbtvTogether);
				// The share checkbox starts from the "bShareDest" preference.
				cbTogether.setChecked(getSharedPreferences("com.ixretix.letspapago_preferences", 0).getBoolean("bShareDest", false));
				cbTogether.setOnCheckedChangeListener(new NaviSceneShareCheckedListener(this));
				try {
					// sharing the destination is only offered to a signed-in member
					if(!PapagoJNI.mActivity.loadUltimaUser().togetherStatus.equalsIgnoreCase("0") && PapagoJNI.mActivity.loadUltimaUser().togetherStatus.length()>0)
					{
						cbTogether.setVisibility(View.VISIBLE);
					}
					else
					{
						// INVISIBLE keeps the checkbox's space in the layout. A memberId of "0" or
						// empty, or no loaded user, hides it.
						cbTogether.setVisibility(View.INVISIBLE);
					}
				} catch (NullPointerException e) {
					cbTogether.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
				((Button)naviToView.findViewById(R.id.ultima_set_as_start_point)).setOnClickListener(new SetStartPointClickListener(this, info));
				((Button)naviToView.findViewById(R.id.ultima_set_as_target_point)).setOnClickListener(new SetTargetPointClickListener(this, info));
				Button btnPost = (Button)naviToView.findViewById(R.id.ultima_set_as_post_point);
				btnPost.setOnClickListener(new PostDestinationClickListener(this));
				// Posting needs Facebook properties; without them the button stays disabled.
				if(PapagoJNI.mActivity.loadFacebookProps()==null)
				{
					btnPost.setEnabled(false);
				}
				else
				{
					btnPost.setEnabled(true);
				}
				((Button)naviToView.findViewById(R.id.ultima_set_as_route_info)).setOnClickListener(new RouteInfoDestinationClickListener(this, info));
				DialogInterface.OnCancelListener cancelListener = new RouteSetAsCancelListener(this);
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(sMsg)
				.setOnCancelListener(cancelListener)
				.setView(naviToView)
				.create();
				break;
			}
			case	4103:
			{
				// Asks for an optional message. The positive button navigates without posting, and
				// the negative one navigates and posts once routing finishes.
				eAfterRouteState = enumAfterRouteState.None;
				javaSMyPOIInfo info = PapagoJNI.Jni_GetScreenObject().GisObjToMypoi();
				String sMsg = this.getString(R.string.ids_native_naviscene_msg1)+" "+info.wszName;
				EditText messageText = new EditText(this);
				messageText.setHint(getString(R.string.ids_string_ultima_write_message_hint));
				DialogInterface.OnCancelListener cancelListener = new PostFbCancelListener(this);
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(sMsg)
				.setOnCancelListener(cancelListener)
				.setPositiveButton(getString(R.string.ids_string_ultima_cancel_post_fb), new NaviWithoutPostClickListener(this, info))
				.setNegativeButton(getString(R.string.ids_string_ultima_post_to_fb), new NaviAndPostClickListener(this, messageText, info))
				.setView(messageText)
				.create();
				break;
			}
			default:
				Dialog = null;
				break;
		}
		return Dialog;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
        // The whole UI is rebuilt for the new configuration; uninit first so that the loops and
        // map view are not doubled.
        super.onConfigurationChanged(newConfig);
        uninit();
        initUI();
    }
	
	public void onNaviBackClick(View v) 
	{
		// Outside navigation mode back recentres on GPS and restarts navigation unless simulating,
		// but keeps the current mode and layout.
		if(m_emNameMode!=EM_NaviSceneMode.em_NaviMode)
		{ 	
			if(!PapagoJNI.Jni_IsSimulation())	
			{
				PapagoJNI.Jni_NaviMapGPSNow();
				PapagoJNI.Jni_StartNavigation();
			}
		}
		else
		{
			if(bDVRPreview)
			{
				ShareBitmapView.bringToFront();
				bDVRPreview = false;
				
			}
			else
			{
				BackMainMenu();
			}
		}
	}
	
	public void onNaviMoveBackClick(View v) 
	{
		tw.com.velrenia.ultima.model2.TimestampedEntry entry = new tw.com.velrenia.ultima.model2.TimestampedEntry();
		entry.title = "function";
		entry.body = "navi_map_backtonavi";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
		
  		// Unlike the back key, this button leaves from a popup as well; a detail popup is only
  		// stepped back from.
  		ClosePopDetailWindow(false);		
  		if(m_emNameMode!=EM_NaviSceneMode.em_NaviMode)
		{
			if(m_emNameMode==EM_NaviSceneMode.em_PanMode)
			{
				PapagoJNI.Jni_NaviMapGPSNow();
				if(!PapagoJNI.Jni_IsSimulation())	{PapagoJNI.Jni_StartNavigation(); }
				m_emNameMode=EM_NaviSceneMode.em_NaviMode; 	
			}
			// drop the map update prompt view if it is shown
			if(m_toplayer!=null){
				View subView=m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");
				if(subView!=null){
					m_toplayer.removeView(subView);				
					m_emNameMode = EM_NaviSceneMode.em_PanMode;
				}
			}
			ChangeModeLayout();
		}
		else
		{
			if(bDVRPreview)
			{
				ShareBitmapView.bringToFront();
				bDVRPreview = false;
				
			}
			else
			{
				showDialog(102);
			}
		}
	}
	
	public void onNaviFuncClick(View v)
	{
		// The function button opens the report menu, the same entry as the report button.
		onUltimaReport(v);
	}
	
	public void onZoomInClick(View v){
		tw.com.velrenia.ultima.model2.TimestampedEntry entry = new tw.com.velrenia.ultima.model2.TimestampedEntry();
		entry.title = "function";
		entry.body = "navi_map_zoom";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
		
		PapagoJNI.Jni_NaviZoomIn();
	}



	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each reading goes into its own buffer, so the matrix always uses the latest value of
		// both sensors.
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

		// getRotationMatrix returns false when the readings give no valid rotation, for example
		// before both sensors have reported; the angles then stay as they were.
		boolean success = SensorManager.getRotationMatrix(matrixR, matrixI,
				valuesAccelerometer, valuesMagneticField);

		if (success) {
			SensorManager.getOrientation(matrixR, matrixValues);

			// Azimuth in degrees, from -180 to 180.
			double azimuth = Math.toDegrees(matrixValues[0]);

			m_nTureAngle = (int) azimuth;

			// A positive azimuth gives 360 minus it, so 90 gives 270. A negative one gives its
			// negation, so -90 gives 90. Zero gives 0.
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

	/**
	 * Allocates the sensor buffers and finds both sensors. onResume registers them and onPause
	 * unregisters them.
	 */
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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
		
        PapagoJNI.Jni_NaviZoomOut();

	}

	// Handle the distance panel: toggle between total time and arrival time.
	public void onDistPanelClick(View v) {
		// Flips which time the route panel shows; updateNaviRouteInfo reads the mode.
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
		t.body = "navi_map_rotate";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
		PapagoJNI.Jni_NaviMapRotateLeft();
	}

	// Handle the rotate right button.
	public void onRotateRightClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_rotate";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
		PapagoJNI.Jni_StartCheckAmbiguous();
	}

	// Handle the navi path button.
	public void onNaviFuncNaviClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_setnavigation";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);

		showDialog(4102);
	}

	// Handle the add my POI button.
	public void onNaviFuncAddfavClick(View v) {
		TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_addmypoi";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
		// An empty token or the restricted membership value cannot save places. Those users get
		// the login choice dialog and a notice.
		String sToken = PapagoJNI.mActivity.getStoredValue();
		if(sToken.length()>0 && !sToken.equalsIgnoreCase("com.goyourlife.account.membership.restricted")){

			ProfilePoiGpsDataData aItem = new ProfilePoiGpsDataData();
			aItem.name = TmpMypoiObj.wszName;
			aItem.tel = TmpMypoiObj.wszTel;
			aItem.address = TmpMypoiObj.wszAddr;

			// The place is stored in the POI database with the converted GPS strings. The returned
			// id is handed to the engine so the map shows the new place, and a toast confirms it.
			String szGPS[] = CoordinateConverter.toGpsStrings(TmpMypoiObj.pntGIS_X,TmpMypoiObj.pntGIS_Y);
			aItem.gpsDataData.x = szGPS[0];
			aItem.gpsDataData.y = szGPS[1];
			aItem.description = TmpMypoiObj.wszNote;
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
		// Flips between showing one upcoming turn and two; updateNaviRouteInfo reads the mode.
		if (m_emRouteInfoMode == EM_RouteInfoLayoutMode.em_RouteInfo_simple) {
			m_emRouteInfoMode = EM_RouteInfoLayoutMode.em_RouteInfo_detail;
		} else {
			m_emRouteInfoMode = EM_RouteInfoLayoutMode.em_RouteInfo_simple;
		}
	}

	final void Switch_2D_3D() {
		// Ignore presses within 300 ms of the last switch
		if (SystemClock.elapsedRealtime() - timer_2d_3d_switch > 300) {
			timer_2d_3d_switch = SystemClock.elapsedRealtime();
			// Car mode 1 switches to 2D, and any other mode switches to 3D. The pan-mode button
			// then shows the matching drawable.
			if (PapagoJNI.Jni_GetNaviMapCarMode() == 1) {

				if(m_PPGOption ==null) {
					m_PPGOption = PapagoJNI.Jni_GetPPGOption();
				}

				// The breadcrumb tells plain 2D from north-up 2D by nMap2North.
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
				// Without a loaded option the 3D switch still happens, but the button image is
				// left as it was.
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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
	}

	private void addBreadCrumbFor3D() {
		final TimestampedEntry t = new TimestampedEntry();
		t.title = "function";
		t.body = "navi_map_3d";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
	}

	// check is doit expire
	void checkDueDay() {

		// A value above 9999 shows the overdue toast and sends message 9001 to ProcessHandler.
		int nDay = PapagoJNI.DontDoit();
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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);
		// Opens the route result list as a single-top activity.
		Intent intent = new Intent();
		intent.setClass(this, Ultima_PPGRouteResultList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// In event mode a touch outside the event view clears the top layer and returns to pan
		// mode. When the view is missing, the empty rectangle makes every touch count as outside.
		if (m_emNameMode == EM_NaviSceneMode.em_EventMode) {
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

			// Pan mode: the first touch after a user popup opens records its raw position, and any
			// later drag closes the popup.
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

		// Every event is still passed on to the views, but the screen always reports it as
		// handled.
		super.dispatchTouchEvent(ev);
		return true;
	}

	// Consume every touch event.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			default:
				break;
			}
		}
		return true;
	}
	
	private void ShowMenu() {
		// The main menu replaces every report popup and sits at the same anchor and size.
		ClosePopDetailWindow(true);
		view1 = inflater.inflate(R.layout.ultima_menu, null, false);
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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);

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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);

		ClosePopDetailWindow(false);

		Intent intent = new Intent();
		// During a route the event list opens on its route tab.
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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);

		String sToken = PapagoJNI.mActivity.getStoredValue();
		// An empty token shows an error, and the restricted membership value shows the login
		// choice. Only other users open the account screen.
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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);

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
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(t);

		// Adds this screen to Papago.activities and keeps the display awake, then checks the login
		// state.
		Papago.activities.add(this);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PapagoJNI.mActivity.checkLoginState();

		// Without a gid there is nothing to log in with, so no request is sent.
		if (PapagoJNI.Ultima_gid == null || PapagoJNI.Ultima_gid.length() == 0)
			return;
		if (API == null) {
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			API = new UltimaApi(mRequestHandler);
			API.setLogEnabled(false);
		}
		// The login reply reaches ULTIMA_PAREQUEST_Handler.
		API.sendLogin(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);

	}

/**
 * Which map action the update loop repeats each tick; only the two rotate values are acted on
 * there.
 */
public enum EM_NaviBtnLongPressMode
{
  em_LongPress_None, em_LongPress_RotateRight, em_LongPress_RotateLeft, em_LongPress_ZoomIn, em_LongPress_ZoomOut;
}

/**
 * The screen's state. Its ordinal order matters: UpdatePAEventTask treats anything after
 * em_TouchMode as pan-like.
 */
public enum EM_NaviSceneMode
{
  em_NaviMode, em_TouchMode, em_PanMode, em_EventMode;
}

enum EM_RouteArrivalTimeMode
{
  em_ArrTime_total, em_ArrTime_arrival;
}

enum EM_RouteInfoLayoutMode
{
  em_RouteInfo_detail, em_RouteInfo_simple;
}

/**
 * The ahead-event panel's views. getNaviNormalHolder binds them, or sets them to null when the
 * panel is missing.
 */
static class Navi_Event_Info_Holder
{
  final NaviScene_Ultima scene;

  ImageView iv_event_icon = null;

  TextView tv_event_addr = null;
  TextView tv_event_city = null;
  TextView tv_event_dist = null;
  TextView tv_event_town = null;
  TextView tv_event_type = null;

  public Navi_Event_Info_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }
}

/**
 * The views of the pan layout, bound by getNaviMoveHolder each time that layout is inflated.
 */
static class Navi_Mode_Move_Holder
{
  final NaviScene_Ultima scene;

  Navi_ZoomBtn_Holder h_zoombtn = null;
  Navi_Rotate_Holder h_rotate = null;
  Navi_Move_Toolbar h_move_toolbar = null;
  Navi_function_Holder h_func = null;

  public Navi_Mode_Move_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
    this.h_move_toolbar = new Navi_Move_Toolbar(ultima);
    this.h_zoombtn = new Navi_ZoomBtn_Holder(ultima);
    this.h_rotate = new Navi_Rotate_Holder(ultima);
    this.h_func = new Navi_function_Holder(ultima);
  }
}

/**
 * The views of the normal navigation layout, bound by getNaviNormalHolder; every field starts as
 * null.
 */
static class Navi_Mode_Normal_Holder
{
  final NaviScene_Ultima scene;

  Navi_RouteJCV_Holder h_route_jcv = null;
  Navi_ToolBar_Holder h_def_toolbar = null;
  Navi_RouteInfo_Holder h_route_info = null;
  Navi_Event_Info_Holder h_event_info = null;
  Navi_Status_Holder h_Status = null;

  public Navi_Mode_Normal_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
    this.h_def_toolbar = new Navi_ToolBar_Holder(ultima);
    this.h_route_jcv = new Navi_RouteJCV_Holder(ultima);
    this.h_route_info = new Navi_RouteInfo_Holder(ultima);
    this.h_event_info = new Navi_Event_Info_Holder(ultima);
    this.h_Status = new Navi_Status_Holder(ultima);
  }
}

/**
 * A second set of holders. Of them, updateStatusInfo reads only h_Status, and only in touch mode.
 */
static class Navi_Mode_Pan_Holder
{
  final NaviScene_Ultima scene;

  Navi_ZoomBtn_Holder h_zoombtn = null;
  Navi_ToolBar_Holder h_def_toolbar = null;
  Navi_RouteJCV_Holder h_route_jcv = null;
  Navi_RouteInfo_Holder h_route_info = null;
  Navi_Status_Holder h_Status = null;

  public Navi_Mode_Pan_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
    this.h_def_toolbar = new Navi_ToolBar_Holder(ultima);
    this.h_zoombtn = new Navi_ZoomBtn_Holder(ultima);
    this.h_route_jcv = new Navi_RouteJCV_Holder(ultima);
    this.h_route_info = new Navi_RouteInfo_Holder(ultima);
    this.h_Status = new Navi_Status_Holder(ultima);
  }
}

static class Navi_Move_Toolbar
{
  final NaviScene_Ultima scene;

  ImageView bt_BackMainMenu = null;
  TextView tv_RoadName = null;
  ImageView iv_Compass = null;

  public Navi_Move_Toolbar(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }
}

static class Navi_Rotate_Holder
{
  final NaviScene_Ultima scene;

  ImageView bt_MapMode = null;
  ImageView bt_Rotate_L = null;
  ImageView bt_Rotate_R = null;

  public Navi_Rotate_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }
}

static class Navi_RouteInfo_Holder
{
  final NaviScene_Ultima scene;

  ImageView iv_next_turn_0 = null;
  ImageView iv_next_turn_1 = null;
  View v_route_info_turn_0 = null;
  View v_route_info_turn_1 = null;
  TextView tv_next_dist_0 = null;
  TextView tv_next_roadname_0 = null;
  TextView tv_next_roadname_1 = null;
  TextView tv_next_dist_1 = null;

  public Navi_RouteInfo_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }
}

static class Navi_RouteJCV_Holder
{
  final NaviScene_Ultima scene;

  TextView tv_next_dist = null;
  TextView tv_next_roadname = null;
  ImageView iv_next_jcv = null;

  public Navi_RouteJCV_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }
}

static class Navi_Status_Holder
{
  final NaviScene_Ultima scene;

  Button bt_Volume = null;

  public Navi_Status_Holder(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }
}

/**
 * The toolbar views of the default layout, or null while that layout is not inflated.
 */
static class Navi_ToolBar_Holder {
	final NaviScene_Ultima	scene;
	LinearLayout     ll_remain                       = null;//剩餘距離與時間的布局
	TextView			tv_City							= null;//市
	TextView			tv_Town							= null;//鎮
	TextView			tv_RoadName						= null;//目前行至道路
	TextView			tv_NowSpeed						= null;//目前的速度
	TextView			tv_Dest_Dist					= null;//距離目的地的距離
	TextView			tv_Dest_Time					= null;//距離目的地的剩餘時間
	ImageView		iv_CameraSpeed					= null;//目前所在路段限速
	
	ImageView		bt_BackMainMenu					= null;//回主畫面
	ImageView		bt_quictsetup					= null;//快速設定
	ImageView		bt_roadswitch					= null;//路線比較
	ImageView		bt_together						= null;//同行者
	TextView			tv_navi_togethercount			= null;
	
	ImageButton bt_ultima_standby				= null;
	
	public Navi_ToolBar_Holder(NaviScene_Ultima scene_ultima){
		scene = scene_ultima;
		ll_remain                       = null;//剩餘距離與時間的布局
		tv_City							= null;//市
		tv_Town							= null;//鎮
		tv_RoadName						= null;//目前行至道路
		tv_NowSpeed						= null;//目前的速度
		tv_Dest_Dist					= null;//距離目的地的距離
		tv_Dest_Time					= null;//距離目的地的剩餘時間
		iv_CameraSpeed					= null;//目前所在路段限速
		bt_BackMainMenu					= null;
		bt_quictsetup					= null;
		bt_roadswitch					= null;
		bt_together						= null;
		tv_navi_togethercount			= null;
		
		bt_ultima_standby			= null;
	}
	
}

static class Navi_ZoomBtn_Holder {
	final NaviScene_Ultima	scene;
	ImageView		bt_ZoomIn		= null;
	ImageView		bt_ZoomOut		= null;
	
	public Navi_ZoomBtn_Holder(NaviScene_Ultima scene_ultima) {
		scene = scene_ultima;
		bt_ZoomIn = null;
		bt_ZoomOut = null;
	}

}

static class Navi_function_Holder {
	final NaviScene_Ultima	scene;
	ImageView		bt_NaviGO		= null;
	ImageView		bt_AddFav		= null;
	public Navi_function_Holder(NaviScene_Ultima scene_ultima) {
		scene = scene_ultima;
		bt_NaviGO = null;
		bt_AddFav = null;
	}

}

/*
 *  Rotates the map left while the button is held down.
 * */
static class OnShiftLeftOnTouchListener implements View.OnTouchListener {
	final NaviScene_Ultima	scene;
	OnShiftLeftOnTouchListener(NaviScene_Ultima scene_Ultima1) {
		scene = scene_Ultima1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		// Pressing starts the repeated left rotation and lifting or cancelling stops it; the
		// repeating itself happens in UpdateTimerTask.
		if(arg1.getAction() == MotionEvent.ACTION_DOWN)
		{
			scene.m_emLongPressMode = EM_NaviBtnLongPressMode.em_LongPress_RotateLeft;
		}
		else if(arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL)
		{
			scene.m_emLongPressMode = EM_NaviBtnLongPressMode.em_LongPress_None;
		}

		// Returning false leaves the event to the view, so its click still runs.
		return false;
	}
}

static class OnShiftRightOnTouchListener implements View.OnTouchListener {
	final NaviScene_Ultima	scene;
	OnShiftRightOnTouchListener(NaviScene_Ultima scene_Ultima1) {
		scene = scene_Ultima1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		if(arg1.getAction() == MotionEvent.ACTION_DOWN)
		{
			scene.m_emLongPressMode = EM_NaviBtnLongPressMode.em_LongPress_RotateRight;
		}
		else if(arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL)
		{
			scene.m_emLongPressMode = EM_NaviBtnLongPressMode.em_LongPress_None;
		}
		return false;
	}
}

/**
 * Shows a progress dialog while the engine routes, then runs the after-route actions in
 * onPostExecute. checkRoutingProgressBar starts it when the status turns to 1.
 */
static class RoutingProgressBarTask extends AsyncTask<String, Integer, Integer> {
	final NaviScene_Ultima	scene;
	Context m_ctx = null;
	public RoutingProgressBarTask(NaviScene_Ultima scene_ultima, Context context){
		scene = scene_ultima;
		m_ctx = context;
	}
	/**
	 * Points an existing task at a new activity context, used when a retained task is taken over.
	 */
	public void taskSetContext(Context ctx){
		m_ctx = ctx;
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute(); 
		
		// Creates the dialog only when none exists, so an earlier dialog in the field is reused.
		if(scene.m_routeingprogressdialog==null){
			Resources res = scene.getResources();
			String ShowMsg = res.getString(R.string.ids_native_routing_to)+" "+PapagoJNI.iPoiP2pGetDestNameNative()+" "+","+res.getString(R.string.alert_dialog_isRoutingCalIng);
			scene.m_routeingprogressdialog = new ProgressDialog(scene);
			scene.m_routeingprogressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			scene.m_routeingprogressdialog.setMessage(ShowMsg);
			scene.m_routeingprogressdialog.setIndeterminate(false);
			scene.m_routeingprogressdialog.setCancelable(false);
			scene.m_routeingprogressdialog.show();
			scene.m_routeingprogressdialog.setMax(100);
			scene.m_routeingprogressdialog.setProgress(0);
			Logger.log(scene.LogTag, "onPreExecute()");
		}
		
	}
	@Override
	protected Integer doInBackground(String... params) {

		try {
			// Report the routing progress while the native routing is running
			while(PapagoJNI.g_nstatus == 1) {
				int val;

				val = PapagoJNI.g_nProV;

				publishProgress(val);

				Thread.sleep(50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(scene.m_routeingprogressdialog!=null){
			// Progress is passed through unchanged and the dialog's maximum is 100, so a value of
			// 45 shows 45%.
			scene.m_routeingprogressdialog.setProgress(values[0]);
			Logger.log(scene.LogTag, "onProgressUpdate values=["+values[0]+"]");
		}
		
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The dialog is dismissed and nulled, so the next routing creates a new one.
		if(scene.m_routeingprogressdialog!=null){
			scene.m_routeingprogressdialog.dismiss();
			scene.m_routeingprogressdialog = null;
			Logger.log(scene.LogTag, "onPostExecute()");
		}
		// A new route clears the history so its events can be announced again.
		if(NaviScene_Ultima.m_al_history_paEvents!=null) NaviScene_Ultima.m_al_history_paEvents.clear();
		PapagoJNI.GetRouteResultdata();
		
		// PostFB posts the newest route result's name and arrival time with the saved message. The
		// finally block clears the state, so the post happens at most once.
		if(scene.eAfterRouteState == enumAfterRouteState.PostFB) {
			if (PapagoJNI.mActivity.loadFacebookProps() != null) {
				if (PapagoJNI.Jni_GetNaviMapRouteInfo() != null) {
					if (PapagoJNI.RouteResultItems.size() != 0) {
						try {
							javaRouteResultData routeResultData = PapagoJNI.RouteResultItems.get(PapagoJNI.RouteResultItems.size() - 1);
							
							Intent fbintent = new Intent();
							fbintent.setClass(scene, Facebook_Function.class);
							fbintent.putExtra("Command", 0x156B);

							JSONObject arrowObj = new JSONObject();
							arrowObj.put("name", scene.getString(R.string.ids_string_ultima_fb_goto_place));
							arrowObj.put("caption", String.format(scene.getString(R.string.ids_string_ultima_fb_goto_dest), routeResultData.wszName));
							arrowObj.put("description", String.format(scene.getString(R.string.ids_string_ultima_fb_goto_lefttime), PapagoJNI.Jni_GetNaviMapRouteInfo().strArrivalHM));
							arrowObj.put("message", scene.strUltimaPostFbMessage);


							fbintent.putExtra("para", arrowObj.toString());
							scene.startActivity(fbintent);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							scene.eAfterRouteState = enumAfterRouteState.None;
							scene.strUltimaPostFbMessage = "";
						}
					}
				}
			}
		}
		
		// The ETC fee shows once per arming, and only for transportation 0 with a positive fee.
		if( scene.bFlagShowETC_Fee == true  &&  scene.m_PPGOption!=null && scene.m_PPGOption.nTransportation==0 ){
			//ETC fee
			scene.bFlagShowETC_Fee = false;
			float fee = PapagoJNI.Jni_GetETCFee();
			if( fee > 0 ){
				String money = String.valueOf(fee);
				Resources res = scene.getResources();
				String ShowMSG = String.format(res.getString(R.string.ids_etc_money), money);
				Papago.buildAlertDialog(scene, null, ShowMSG).show();
			}
		}
		// An open navigation session is ended when routing completes.
		if(PapagoJNI.Ultima_navisession!=null){
			PapagoJNI.Ultima_OOM_API.endNaviSession();
		}
		//如果記錄是導航路線無礙後 要去顯示route列表
		if (scene.eAfterRouteState == enumAfterRouteState.RouteEventList) {
			scene.eAfterRouteState = enumAfterRouteState.None; 
			Intent intent_TabEvent_List = new Intent();
			intent_TabEvent_List.setClass(scene,  Ultima_PPGTabEventList.class);
			intent_TabEvent_List.putExtra("TabStartPage", "RouteEventList");
			intent_TabEvent_List.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			scene.startActivity(intent_TabEvent_List);
		}
	}
}

public final static class ULTIMA_PAREQUEST_Handler extends Handler {
	final NaviScene_Ultima	scene;
	public  ULTIMA_PAREQUEST_Handler(NaviScene_Ultima scene_ultima){
		scene = scene_ultima;
	}
	
	
	
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg){

		// Replies from UltimaApi: 3 report result, 6 login notice, 15 together users, 12
		// restaurant list. Other codes are ignored.
		switch (msg.what)
		{
		case 3:
		{
			// arg1 1 is success. The reply object carries the new event's id, which is used for
			// the photo upload, and the draft is then dropped.
			if(msg.arg1 == 1)
			{
				String UploadFileName = (String)msg.obj;
				scene.showDialog(2102);
				scene.CheckUploadPhoto(UploadFileName);
				scene.UltimaReportNow = null;
			}
			else
			{
				scene.showDialog(2101);
			}
			
			// The next report can be opened whatever the outcome.
			scene.Ultima_IsReportReady = true;
		}
		break;
		case 6:
		{
			try {
				// On success the server's msgstring is shown centred.
				if(msg.arg1 == 1)
				{
					JSONObject data = (JSONObject)msg.obj;
					JSONObject resultdata = data.getJSONObject("data");
					String msgstring = resultdata.getString("msgstring");
					Toast toast = Toast.makeText(scene.getBaseContext(),
			                msgstring, Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.CENTER, 0, 0);
			        toast.show();
				}
				// A user whose visibility is not "0" gets a visibility notice 5 s later; without a
				// loaded user the null pointer is caught and no notice appears.
				if(!PapagoJNI.mActivity.loadUltimaUser().visibility.equalsIgnoreCase("0"))
				{
					new VisibleNoticeTimer(this, 5000, 5000).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		break;
		case 15:
		{
			if(msg.arg1 == 1)
			{
				// Only users whose label equals a non-empty together code are kept. An empty code
				// keeps nobody, but the together map still opens.
				final List<UserWithMileage> userobj = (List<UserWithMileage>)msg.obj;
				List<UserWithMileage> to = new ArrayList<UserWithMileage>();
				// Keep only the users travelling with the current together code
				for(int i = 0; i<userobj.size();i++)
				{
					if( (PapagoJNI.ULTIMA_togetherCode.length()>0) && (userobj.get(i).extras.label.equalsIgnoreCase(PapagoJNI.ULTIMA_togetherCode)) )
					{					
						to.add(userobj.get(i));
					}
				}
				PapagoJNI.Jni_GoBrowserMap();
				
				Intent intent_together =new Intent();
		    	intent_together.setClass(scene, MapView_PAUser_TG.class);
		    	intent_together.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    	intent_together.putExtra("userobj", (ArrayList<UserWithMileage>)to);
		    	scene.startActivity(intent_together);
			}
		}
		break;
		case 12:
		{
			// The waiting dialog from RestaurantListRequestClickListener is closed whether the
			// request succeeded or not.
			if (scene.progressDialog_WaitingConnection != null)
			{
				scene.progressDialog_WaitingConnection.dismiss();
				scene.progressDialog_WaitingConnection = null;
			}
			ArrayList<String> restoraurtmenu = new ArrayList<String>();
			restoraurtmenu.clear();
			if (msg.arg1 == 1)
			{
				try
				{
					JSONObject data = (JSONObject) msg.obj;

					JSONArray json = data.getJSONArray("result");
					
					
					for (int i = 0; i < json.length(); i++)
					{
						JSONObject j = (JSONObject) json.getJSONObject(i);

						restoraurtmenu.add(j.getString("name"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// The list opens even after a failure or an empty reply; the user can still type a
			// name.
			scene.Ultima_RestaurantList((String[]) restoraurtmenu.toArray(new String[restoraurtmenu.size()]));
		}
		break;
		default:
		break;
		}

	}

}

/**
 * One report draft. Mode and Deteil hold the category strings, DETAIL_BUTTON_STATUS indexes the
 * category array, and AddPhoto holds a file name until resizing turns it into a full path.
 */
static class UltimaReportData{
	final NaviScene_Ultima	scene;
	javaSNaviStickyResult	Sticky_Info			;
	String					Mode				;	
	String					Deteil				;
	String					Direction			;
	String					AddPhoto			;
	String					Message				;
	Point					Real_GPS			;
	int                     DETAIL_BUTTON_STATUS;
	
	UltimaReportData(NaviScene_Ultima scene_ultima){
		scene = scene_ultima;
		Sticky_Info			= new javaSNaviStickyResult();
		Mode				= "";	
		Deteil				= "";
		Direction			= "right";
		AddPhoto			= "";
		Message				= "";
		Real_GPS			= new Point();
		DETAIL_BUTTON_STATUS= 0;
	}
}

static class ReportDraftTimerTask
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  ReportDraftTimerTask(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  // Counts the draft button down once a second; after ten seconds the report is put on stand-by.
  @Override
  public void run()
  {
    // Each tick counts one idle second; the other report actions reset the count to zero.
    this.naviScene.iReportTimerSec++;
    // After ten counted seconds an open detail popup is parked as a stand-by draft, and the count
    // stops.
    if (this.naviScene.iReportTimerSec > 10)
    {
      if ((this.naviScene.mPopupDetail != null) && (this.naviScene.mPopupDetail.isShowing()))
      {
        this.naviScene.onStandByButton(null);
        this.naviScene.iReportTimerSec = 0;
      }
      this.naviScene.ReportTimer.removeCallbacksAndMessages(null);
      return;
    }
    // The button shows the seconds left: the first tick gives navi_btn_draft_10 and the tenth
    // gives navi_btn_draft_01.
    String str = String.format("navi_btn_draft_%02d", new Object[] { Integer.valueOf(11 - this.naviScene.iReportTimerSec) });
    ((ImageView)this.naviScene.view1.findViewById(R.id.Ultima_ReportStandByButton)).setImageBitmap(Utility.readBmp(this.naviScene, this.naviScene.getResources().getIdentifier(str, "drawable", this.naviScene.getPackageName()), Bitmap.Config.ARGB_8888, 1));
    this.naviScene.ReportTimer.postDelayed(this.naviScene.ReportTimerTask, 1000L);
  }
}

static class TTSPlayEndHandler extends Handler
{
  final NaviScene_Ultima naviScene;

  TTSPlayEndHandler(NaviScene_Ultima paramNaviScene_Ultima)
  {
    super();
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // Only message 18 (play end) is handled here; everything else goes to the base Handler.
    switch (paramMessage.what)
    {
    default:
      super.handleMessage(paramMessage);
      return;
    case 18:
    }
    Logger.log(this.naviScene.LogTag, "MSG_PLAY_END");
    // Drops the text that just finished and frees the player, so PlayTTSSound can start the next
    // one.
    if (PapagoJNI.TTSListArray.size() > 0)
      PapagoJNI.TTSListArray.remove(0);
    this.naviScene.m_bPlaying = false;
  }
}

static class UpdateTimerTask implements Runnable {
    final NaviScene_Ultima scene;

    UpdateTimerTask(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }
    
	public void run(){
		// Repeats every 100 ms while bUpdateTmer is set. Each tick repaints the satellites when
		// shown, sends 8001 to ProcessHandler and runs the due-day check.
		if(scene.bUpdateTmer){
        	
            if (PapagoJNI.isShowsatellitesAtNaviScene && PapagoJNI.satelliteList.size() != 0 && scene.m_GPSViewforNaviScene != null) {
            	scene.m_GPSViewforNaviScene.repaintSatellites(PapagoJNI.satelliteList);
            	
			}
            
            scene.ProcessHandler.sendEmptyMessage(0x1F41); //8001
            
            scene.checkDueDay();
            
            // While routing, the offline check and map rotation are skipped.
            if(scene.checkRoutingProgressBar()){
            }else{
            	// The first tick above 10 speed sets Papago.offlineMode, so this runs once. With
            	// transportation 6 it also shows the walking question dialog 1105.
            	if( scene.m_PPGGPSinfo != null && !Papago.offlineMode ){
            		if(scene.m_PPGGPSinfo.nSpeed > 10 && scene.m_PPGOption != null){
                			Papago.offlineMode = true;
                			if( scene.m_PPGOption.nTransportation == 6 ){
                				scene.showDialog(1105);
                			}
            		}
            	}

            	// keep rotating the map while a rotate button is held down
            	switch (scene.m_emLongPressMode) {
            		case em_LongPress_RotateRight:
            			PapagoJNI.Jni_NaviMapRotateRight();
            			break;
            		case em_LongPress_RotateLeft:
            			PapagoJNI.Jni_NaviMapRotateLeft();
            			break;
            		default:
            			break;
            	}
            }

            // Reposts itself, so one loop keeps running until bUpdateTmer is cleared.
            scene.updatehandler.postDelayed(scene.updateTimer, 100L);
            
        } else {
            scene.updatehandler.removeCallbacksAndMessages(null);
		}

		// Runs on every tick, even the last one. The together count shows as "<n>人" when it is
		// neither empty nor "0"; otherwise the button and count are hidden.
		if(scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount != null){
			if (PapagoJNI.ULTIMA_togetherCount.length() != 0 && !PapagoJNI.ULTIMA_togetherCount.equalsIgnoreCase("0")){ 
				scene.m_h_Navi_Normal.h_def_toolbar.bt_together.setVisibility(View.VISIBLE);
				scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount.setVisibility(View.VISIBLE);
				scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount.setText((PapagoJNI.ULTIMA_togetherCount.length() != 0 ? PapagoJNI.ULTIMA_togetherCount:"0") + "人");
			}else{
				scene.m_h_Navi_Normal.h_def_toolbar.bt_together.setVisibility(View.INVISIBLE);
				scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount.setVisibility(View.INVISIBLE);
			}
		}

	}

};

static class LastKnownGpsHandler extends Handler {

    final NaviScene_Ultima scene;

    LastKnownGpsHandler(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void handleMessage(Message msg) {
        // what 0 feeds the known location now and again after 1 s. what 1 retries after 3 s and
        // reports GPS status 99.
        switch (msg.what) {
        case 0:
            PapagoJNI.gpsListener.onLocationChanged(PapagoJNI.location);
            scene.updatelastknowGPS_Handler.postDelayed(scene.updatelastknowGPS_Runnable, 1000L);
            break;
        case 1:
            scene.updatelastknowGPS_Handler.postDelayed(scene.retryUpdatelastKnowGPS_Runnable, 3000L);
            PapagoJNI.gpsStatusListener.onGpsStatusChanged(99);
            break;
        }
    }
}

static class LastKnownGpsTask
  implements Runnable
{
  final NaviScene_Ultima scene;

  LastKnownGpsTask(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  /**
   * The second feed also marks the network location as initialised.
   */
  public void run()
  {
    PapagoJNI.gpsListener.onLocationChanged(PapagoJNI.location);
    PapagoJNI.isNetworkLocationInitialed = true;
  }
}

static class RetryLastKnownGpsTask
  implements Runnable
{
  final NaviScene_Ultima scene;

  RetryLastKnownGpsTask(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void run()
  {
    // Runs the check again; it keeps retrying every 3 s until a listener and a location exist.
    this.scene.updateLastLocation();
  }
}

static class BlueGpsConnectTask
  implements Runnable
{
  final NaviScene_Ultima scene;

  BlueGpsConnectTask(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void run()
  {
    try
    {
      // Any earlier reader is disconnected and replaced, so each attempt starts clean.
      if (null != PapagoJNI.BluetoothGPS)
      {
        PapagoJNI.BluetoothGPS.disconnect();
        PapagoJNI.BluetoothGPS = null;
      }
      // Counted before connecting. The retry test below then allows attempts 1, 2 and 3, one
      // second apart, and gives up after the third failure.
      this.scene.iRetryBlueGPSConnectCount = (1 + this.scene.iRetryBlueGPSConnectCount);
      PapagoJNI.BluetoothGPS = new BluetoothGpsReader(PapagoJNI.locationManager, "BT_GPS", PapagoJNI.bgpsl, this.scene);
      // Connects to the address saved in "strBlueGPSAddress".
      boolean connected = PapagoJNI.BluetoothGPS.connect(this.scene.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getString("strBlueGPSAddress", ""));
      if (connected)
      {
        if (this.scene.progressDialog_WaitingConnection != null)
        {
          this.scene.progressDialog_WaitingConnection.dismiss();
          this.scene.progressDialog_WaitingConnection = null;
        }
        Toast.makeText(this.scene, R.string.ids_java_setting_bluegpsconnectOK, Toast.LENGTH_LONG).show();
        return;
      }
      // retry up to 3 attempts, one second apart
      if (this.scene.iRetryBlueGPSConnectCount < 3)
      {
        this.scene.updatehandler.postDelayed(this.scene.BlueGPS, 1000L);
        return;
      }
      giveUp();
      return;
    }
    catch (Exception e)
    {
      // An exception ends the chain: no retry is posted, so the waiting dialog is closed here.
      e.printStackTrace();
      giveUp();
    }
  }

  /**
   * Ends the connection attempts: closes the waiting dialog and reports the failure.
   */
  private void giveUp()
  {
    if (this.scene.progressDialog_WaitingConnection != null)
    {
      this.scene.progressDialog_WaitingConnection.dismiss();
      this.scene.progressDialog_WaitingConnection = null;
    }
    Toast.makeText(this.scene, R.string.ids_java_setting_bluegpsconnectError, Toast.LENGTH_SHORT).show();
  }
}

static class HideCoinTask
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  HideCoinTask(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // Hides both coin views; doHiddenCoin schedules this 5 s after they are shown.
    this.naviScene.iv_coin.setVisibility(4);
    this.naviScene.tv_coin_hint.setVisibility(4);
  }
}

static class UpdatePAEventTask
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  UpdatePAEventTask(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // The lock makes marker drawing wait while the snapshot is copied. A run that finds it already
    // set skips its turn.
    if (this.naviScene.m_bUltimaUpdateLock)
      return;
    this.naviScene.m_bUltimaUpdateLock = true;
    // Pan and event mode (ordinals after touch mode) also get message 5004 sent to ProcessHandler.
    if ((this.naviScene.m_emNameMode.ordinal() > EM_NaviSceneMode.em_TouchMode.ordinal()) && (this.naviScene.ProcessHandler != null))
    {
      Message localMessage = this.naviScene.ProcessHandler.obtainMessage();
      localMessage.what = 5004;
      this.naviScene.ProcessHandler.sendMessage(localMessage);
    }
    if (NaviScene_Ultima.m_Ultima_PALocation == null)
      NaviScene_Ultima.m_Ultima_PALocation = new EventBundle();
    // The live lists replace the copy only when they are non-empty, so an empty engine list keeps
    // the previous copy.
    if (PapagoJNI.Ultima_PALocation.userList.size() > 0)
    {
      NaviScene_Ultima.m_Ultima_PALocation.userList.clear();
      for (int k = 0; k < PapagoJNI.Ultima_PALocation.userList.size(); k++)
        NaviScene_Ultima.m_Ultima_PALocation.userList.add(PapagoJNI.Ultima_PALocation.userList.get(k).copy());
    }
    if (PapagoJNI.Ultima_PALocation.eventList.size() > 0)
    {
      NaviScene_Ultima.m_Ultima_PALocation.eventList.clear();
      for (int j = 0; j < PapagoJNI.Ultima_PALocation.eventList.size(); j++)
        NaviScene_Ultima.m_Ultima_PALocation.eventList.add(PapagoJNI.Ultima_PALocation.eventList.get(j).clone());
    }
    NaviScene_Ultima.m_Ultima_PALocation.summary = PapagoJNI.Ultima_PALocation.summary.copy();
    // Outside navigation, or without route events, the pan-mode data is used instead.
    if ((this.naviScene.m_emNameMode != EM_NaviSceneMode.em_NaviMode) || (NaviScene_Ultima.m_Ultima_PALocation.eventList.size() == 0))
    {
      if (PapagoJNI.Ultima_PANMODE_PALocation.userList.size() > 0)
      {
        NaviScene_Ultima.m_Ultima_PALocation.userList.clear();
        for (int i3 = 0; i3 < PapagoJNI.Ultima_PANMODE_PALocation.userList.size(); i3++)
          NaviScene_Ultima.m_Ultima_PALocation.userList.add(PapagoJNI.Ultima_PANMODE_PALocation.userList.get(i3).copy());
      }
      if (PapagoJNI.Ultima_PANMODE_PALocation.eventList.size() > 0)
      {
        NaviScene_Ultima.m_Ultima_PALocation.eventList.clear();
        for (int i2 = 0; i2 < PapagoJNI.Ultima_PANMODE_PALocation.eventList.size(); i2++)
          NaviScene_Ultima.m_Ultima_PALocation.eventList.add(PapagoJNI.Ultima_PANMODE_PALocation.eventList.get(i2).clone());
      }
      NaviScene_Ultima.m_Ultima_PALocation.summary = PapagoJNI.Ultima_PANMODE_PALocation.summary.copy();
    }
    // Clearing the layer makes the next marker pass rebuild every marker from the new copy.
    if (this.naviScene.m_pauser_event_layer != null)
      this.naviScene.m_pauser_event_layer.removeAllViews();
    // A user whose tag is not a friend gets an empty tag, which hides the friend photo on their
    // marker.
    for (int i = 0; i < NaviScene_Ultima.m_Ultima_PALocation.userList.size(); i++)
    {
      List localList = Arrays.asList(new String[] { NaviScene_Ultima.m_Ultima_PALocation.userList.get(i).tag });
      if (!this.naviScene.isSubsetOf(localList, NaviScene_Ultima.m_FBArrayList))
        NaviScene_Ultima.m_Ultima_PALocation.userList.get(i).tag = "";
    }
    // Reposts itself every 10 s and releases the lock.
    this.naviScene.handler_UpdatePAEvent.postDelayed(this.naviScene.runnable_UpdatePAEventTimer, 10000L);
    this.naviScene.m_bUltimaUpdateLock = false;
    System.gc();
  }
}

static class AheadEventComparator
  implements Comparator<PaEvent>
{
  final CheckEventOnTheRoadTask checkEventTask;

  AheadEventComparator(CheckEventOnTheRoadTask param12)
  {
    this.checkEventTask = param12;
  }

  @Override
  public int compare(PaEvent paramPaEvent1, PaEvent paramPaEvent2)
  {
    // Orders events by distance: along the route when routing, otherwise by the engine's 60-degree
    // angle test. Snapped points are used when both are non-zero.
    javaSPoint localjavaSPoint1 = new javaSPoint();
    javaSPoint localjavaSPoint2 = new javaSPoint();
    if ((paramPaEvent1.snaplx != 0L) && (paramPaEvent1.snaply != 0L))
    {
      localjavaSPoint1.Pntx = (int)paramPaEvent1.snaplx;
      localjavaSPoint1.Pnty = (int)paramPaEvent1.snaply;
    }
    else
    {
      localjavaSPoint1.Pntx = (int)paramPaEvent1.lx;
      localjavaSPoint1.Pnty = (int)paramPaEvent1.ly;
    }
    if ((paramPaEvent2.snaplx != 0L) && (paramPaEvent2.snaply != 0L))
    {
      localjavaSPoint2.Pntx = (int)paramPaEvent2.snaplx;
      localjavaSPoint2.Pnty = (int)paramPaEvent2.snaply;
    }
    else
    {
      localjavaSPoint2.Pntx = (int)paramPaEvent2.lx;
      localjavaSPoint2.Pnty = (int)paramPaEvent2.ly;
    }
    long l1;
    long l2;
    if (PapagoJNI.isRoute())
    {
      l1 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(paramPaEvent1.pathid), localjavaSPoint1, this.checkEventTask.naviScene.nM);
      l2 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(paramPaEvent2.pathid), localjavaSPoint2, this.checkEventTask.naviScene.nM);
    }
    else
    {
      l1 = PapagoJNI.Jni_IsPointInAngle(localjavaSPoint1, 60);
      l2 = PapagoJNI.Jni_IsPointInAngle(localjavaSPoint2, 60);
    }
    // Returns only the sign, so large long distances cannot overflow an int result.
    if (l1 > l2)
      return 1;
    if (l1 < l2)
      return -1;
    return (int)(l1 - l2);
  }
}

static class CheckEventOnTheRoadTask
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  CheckEventOnTheRoadTask(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // Types never announced as ahead: restaurant states, chat and all map issues.
    String[] arrayOfString = { "restaurant_longqueue", "restaurant_vacant", "restaurant_intermission", "chat_message", "mapissue", "mapissue_poi", "mapissue_addr", "mapissue_routesuggest" };
    // Runs only in navigation mode and not while the snapshot is being rebuilt; every other case
    // just reschedules.
    if ((NaviScene_Ultima.m_Ultima_PALocation != null) && (!this.naviScene.m_bUltimaUpdateLock))
    {
      if (this.naviScene.m_emNameMode == EM_NaviSceneMode.em_NaviMode)
      {
        boolean added = false;
        for (int j = 0; j < NaviScene_Ultima.m_Ultima_PALocation.eventList.size(); j++)
        {
          PaEvent localPaEvent4 = NaviScene_Ultima.m_Ultima_PALocation.eventList.get(j).clone();
          // Event types that are never announced as ahead on the route
          boolean excluded = false;
          for (int m = 0; m < arrayOfString.length; m++)
          {
            if (localPaEvent4.type.equalsIgnoreCase(arrayOfString[m]))
            {
              excluded = true;
              break;
            }
          }
          if (excluded)
            continue;
          // Events already announced, in the history, are skipped.
          boolean inHistory = false;
          for (int m = 0; m < NaviScene_Ultima.m_al_history_paEvents.size(); m++)
          {
            if (NaviScene_Ultima.m_al_history_paEvents.get(m).paeventid.equalsIgnoreCase(localPaEvent4.paeventid))
            {
              inHistory = true;
              break;
            }
          }
          if (inHistory)
            continue;
          long l1 = -1L;
          javaSPoint localjavaSPoint2 = new javaSPoint();
          if ((localPaEvent4.snaplx != 0L) && (localPaEvent4.snaply != 0L))
          {
            localjavaSPoint2.Pntx = (int)localPaEvent4.snaplx;
            localjavaSPoint2.Pnty = (int)localPaEvent4.snaply;
          }
          else
          {
            localjavaSPoint2.Pntx = (int)localPaEvent4.lx;
            localjavaSPoint2.Pnty = (int)localPaEvent4.ly;
          }
          // Distances come only from the route. Without a route, or for an event with no path id,
          // the distance stays -1 and the event is not added.
          if (PapagoJNI.isRoute())
          {
            if (localPaEvent4.pathid.length() > 0)
            {
              // Look-ahead distance depends on the event type and the road class
              if ((this.naviScene.m_PPGNaviStickyResult != null) && (this.naviScene.m_PPGNaviStickyResult.gisObj != null))
              {
                // Road classes 2 and below get the longer look-ahead. A jam looks 5000 m ahead on
                // them and 1000 m elsewhere; a police spot check always uses 1000 m. Other types
                // keep the previous value of nM.
                byte n = this.naviScene.m_PPGNaviStickyResult.gisObj.byLayerClassCode;
                if (localPaEvent4.type.indexOf("jam") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 5000;
                  else
                    this.naviScene.nM = 1000;
                }
                else if (localPaEvent4.type.indexOf("accident") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 2000;
                  else
                    this.naviScene.nM = 1000;
                }
                else if (localPaEvent4.type.indexOf("hazard") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 1500;
                  else
                    this.naviScene.nM = 700;
                }
                else if (localPaEvent4.type.indexOf("police") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 700;
                  else
                    this.naviScene.nM = 500;
                  if (localPaEvent4.type.equalsIgnoreCase("police_spot_check"))
                    this.naviScene.nM = 1000;
                }
                else if (localPaEvent4.type.indexOf("camera") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 500;
                  else
                    this.naviScene.nM = 300;
                }
              }
              l1 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(localPaEvent4.pathid), localjavaSPoint2, this.naviScene.nM);
            }
          }
          else
          {
            l1 = -1L;
          }
          // Accepted when more than 50 m and less than the look-ahead ahead: at nM 1000, 600 m is
          // taken, but 40 m and 1200 m are not.
          if ((l1 != -1L) && (l1 > 50L) && (l1 < this.naviScene.nM))
          {
            boolean alreadyAhead = false;
            for (int i4 = 0; i4 < NaviScene_Ultima.m_al_Ahead_paEvents.size(); i4++)
            {
              if (NaviScene_Ultima.m_al_Ahead_paEvents.get(i4).paeventid.equalsIgnoreCase(localPaEvent4.paeventid))
              {
                alreadyAhead = true;
                break;
              }
            }
            if (!alreadyAhead)
            {
              NaviScene_Ultima.m_al_Ahead_paEvents.add(localPaEvent4);
              added = true;
            }
          }
        }
        // When something new is found the list is sorted, both info panels are hidden and the
        // remind timer starts. The method returns here without reposting itself.
        if (added)
        {
          Collections.sort(NaviScene_Ultima.m_al_Ahead_paEvents, new AheadEventComparator(this));
          View localView = this.naviScene.findViewById(R.id.rl_navi_root_route_eventinfo);
          if (localView != null)
            localView.setVisibility(4);
          View localView2 = this.naviScene.findViewById(R.id.rl_navi_root_ahead_eventinfo);
          if (localView2 != null)
            localView2.setVisibility(4);
          this.naviScene.UpdatePAEventOnRoadTimer();
          return;
        }
      }
    }
    // Otherwise the check runs again in 5 seconds, with any pending run removed first.
    this.naviScene.handler_CheckEventOnTheRoad.removeCallbacksAndMessages(null);
    this.naviScene.handler_CheckEventOnTheRoad.postDelayed(this.naviScene.runnable_CheckEventOnTheRoad, 5000L);
  }
}

static class ExitAppHandler extends Handler
{
  final NaviScene_Ultima naviScene;

  ExitAppHandler(NaviScene_Ultima paramNaviScene_Ultima)
  {
    super();
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // Message 0 closes the app: it finishes every tracked activity and the main activity, releases
    // the input method and bitmaps, and kills the process.
    switch (paramMessage.what)
    {
    default:
      return;
    case 0:
    }
    Iterator localIterator = Papago.activities.iterator();
    while (localIterator.hasNext())
      ((Activity)localIterator.next()).finish();
    Papago.activities.clear();
    PapagoJNI.mActivity.finish();
    PapagoJNI.Jni_UnInitQPinIme();
    if (PapagoJNI.ShareBitmapView != null)
      PapagoJNI.ShareBitmapView = null;
    if (PapagoJNI.bmp_buffer != null)
      PapagoJNI.bmp_buffer = null;
    // Killing the process ends everything, including anything still running in the background.
    Process.killProcess(Process.myPid());
  }
}

static class JustDoItHandler extends Handler
{
  final NaviScene_Ultima naviScene;

  JustDoItHandler(NaviScene_Ultima paramNaviScene_Ultima)
  {
    super();
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // Message 9001 schedules the same shutdown in JustDoItAgainTask after 3 seconds.
    switch (paramMessage.what)
    {
    default:
      return;
    case 9001:
    }
    this.naviScene.JustDoIthandler.postDelayed(this.naviScene.JustDoItAgain, 3000L);
  }
}

static class JustDoItAgainTask
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  JustDoItAgainTask(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // Removes any other pending copy, then performs the same shutdown as ExitAppHandler.
    this.naviScene.JustDoIthandler.removeCallbacks(this.naviScene.JustDoItAgain);
    Iterator localIterator = Papago.activities.iterator();
    while (localIterator.hasNext())
      ((Activity)localIterator.next()).finish();
    Papago.activities.clear();
    PapagoJNI.mActivity.finish();
    PapagoJNI.Jni_UnInitQPinIme();
    if (this.naviScene.ShareBitmapView != null)
      this.naviScene.ShareBitmapView = null;
    if (PapagoJNI.bmp_buffer != null)
      PapagoJNI.bmp_buffer = null;
    Logger.log(this.naviScene.LogTag, "JustDoIt!!");
    Process.killProcess(Process.myPid());
  }
}

static class UpdateCoinTask
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  UpdateCoinTask(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // Refreshes login state and coin count, shows the coins, then schedules them to hide after 5
    // seconds.
    this.naviScene.updateUserDate();
    Papago.fetchCoinInfo();
    this.naviScene.switchCoin();
    this.naviScene.doHiddenCoin();
  }
}

static class PhotoSourceClickListener
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima naviScene;

  PhotoSourceClickListener(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Item 0 opens the camera; item 1 names the photo with the current milliseconds (for example
    // "123.jpg") and opens the gallery with request 7810.
    paramDialogInterface.dismiss();
    switch (paramInt)
    {
    default:
      return;
    case 0:
      this.naviScene.TakePhoto();
      return;
    case 1:
    }
    NaviScene_Ultima localNaviScene_Ultima = this.naviScene;
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(String.valueOf(System.currentTimeMillis()))).append(".jpg");
    localNaviScene_Ultima.UltimaReportNow.AddPhoto = localStringBuilder.toString();
    this.naviScene.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 7810);
  }
}

static class PhotoSourceCancelListener
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima naviScene;

  PhotoSourceCancelListener(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // Restarts the idle countdown that onTakePicButton stopped.
    this.naviScene.ReportTimer.postDelayed(this.naviScene.ReportTimerTask, 1000L);
  }
}

static class RestaurantListRequestClickListener
  implements View.OnClickListener
{
  final NaviScene_Ultima naviScene;

  RestaurantListRequestClickListener(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(View paramView)
  {
    ((InputMethodManager)this.naviScene.getSystemService("input_method")).hideSoftInputFromWindow(((EditText)this.naviScene.view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getWindowToken(), 0);
    // Closes the keyboard and shows a wait dialog that handler case 12 closes, then sends request
    // 5, which lands on ULTIMA_UPTATE.
    if (this.naviScene.progressDialog_WaitingConnection != null)
    {
      this.naviScene.progressDialog_WaitingConnection.dismiss();
      this.naviScene.progressDialog_WaitingConnection = null;
    }
    this.naviScene.progressDialog_WaitingConnection = new ProgressDialog(this.naviScene);
    this.naviScene.progressDialog_WaitingConnection.setIcon(R.drawable.icon_logo);
    this.naviScene.progressDialog_WaitingConnection.setTitle(R.string.app_name);
    this.naviScene.progressDialog_WaitingConnection.setMessage(this.naviScene.getResources().getString(R.string.ids_onlineshop_plz_waiting));
    this.naviScene.progressDialog_WaitingConnection.setCancelable(false);
    this.naviScene.progressDialog_WaitingConnection.setProgressStyle(0);
    this.naviScene.progressDialog_WaitingConnection.show();
    this.naviScene.UltimaAPI(5);
  }
}

static class ReportTextWatcher
  implements TextWatcher
{
  final NaviScene_Ultima naviScene;

  ReportTextWatcher(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Typing resets the idle count and stops its timer, and the stand-by button shows its plain
    // drawable instead of a countdown.
    this.naviScene.iReportTimerSec = 0;
    this.naviScene.ReportTimer.removeCallbacksAndMessages(null);
    ((ImageView)this.naviScene.view1.findViewById(R.id.Ultima_ReportStandByButton)).setImageResource(R.drawable.ultima_navi_report_draft_selector);
  }
}

static class WeatherPickClickListener
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima naviScene;

  WeatherPickClickListener(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The detail popup closes first. Setting status 3 to 7 and reopening it then redraws the
    // buttons and title for the chosen weather.
    this.naviScene.ClosePopDetailWindow(false);
    paramDialogInterface.dismiss();
    switch (paramInt)
    {
    case 0:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 3;
      break;
    case 1:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 4;
      break;
    case 2:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 5;
      break;
    case 3:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 6;
      break;
    case 4:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 7;
      break;
    default:
      break;
    }
    this.naviScene.ShowPopDetail(this.naviScene.UltimaReportNow.Message);
  }
}

static class SetStartPointClickListener implements View.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima scene;

    SetStartPointClickListener(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo)
    {
        this.scene = scene;
        inobjs = javasmypoiinfo;
    }

    public void onClick(View view)
    {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title="function";
		mEntry.body="navi_map_setstartpoint";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(mEntry);
        // Sets the point as the route start and restarts navigation, then removes the set-as
        // dialog so it is rebuilt next time.
        PapagoJNI.Jni_SetMyPoiStartPoint(inobjs);
        PapagoJNI.Jni_StartNavigation();
        scene.removeDialog(4102);
    }
}

static class SetTargetPointClickListener implements View.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima scene;

    SetTargetPointClickListener(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo)
    {
        this.scene = scene;
        inobjs = javasmypoiinfo;
    }

    public void onClick(View view)
    {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title="function";
		mEntry.body="navi_map_setdestination";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(mEntry);
		// Choosing a new destination during a together trip shows a notice and fetches the records
		// again.
		if(PapagoJNI.Ulitma_isTogether){
		    Toast.makeText(scene.getBaseContext(), scene.getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
			PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
		}
		
		//StartRouting時，重置ETC_Fee flag
		scene.bFlagShowETC_Fee = true;
        // Routes to the place and saves it as a history POI with the converted GPS strings.
        PapagoJNI.Jni_MyPOINavigation(inobjs);
        PapagoJNI.Jni_StartNavigation();
        ProfilePoiGpsDataData Ipoidata = new ProfilePoiGpsDataData();
        Ipoidata.name = inobjs.wszName;
        Ipoidata.address = inobjs.wszAddr;
        Ipoidata.tel = inobjs.wszTel;
        String [] catchGPS = CoordinateConverter.toGpsStrings(inobjs.pntGIS_X,inobjs.pntGIS_Y);
        Ipoidata.gpsDataData.x  = catchGPS[0];
        Ipoidata.gpsDataData.y = catchGPS[1];
        ipoiController.AddPOI(Ipoidata,0,12,scene);
        scene.removeDialog(4102);
    }
}

static class PostDestinationClickListener implements View.OnClickListener {

    final NaviScene_Ultima scene;

    PostDestinationClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View view) {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title = "function";
		mEntry.body = "navi_map_setdestination_fbpost";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(mEntry);
		if(PapagoJNI.Ulitma_isTogether){
		    Toast.makeText(scene.getBaseContext(), scene.getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
			PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
		}
        // Switches from the set-as dialog to the post dialog; routing starts from there.
        scene.removeDialog(4102);
        scene.showDialog(4103);
    }
}

static class RouteInfoDestinationClickListener implements View.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima scene;

    RouteInfoDestinationClickListener(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo )
    {
    	 this.scene = scene;
        this.inobjs = javasmypoiinfo;
    }

    public void onClick(View view)
    {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title = "function";
		mEntry.body = "navi_map_setdestination_routedetail";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(mEntry);
		
		if(PapagoJNI.Ulitma_isTogether){
		    Toast.makeText(scene.getBaseContext(), scene.getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
			PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
		}
    	
    	// Marks the after-route state, so that routing completion opens the route event list.
    	scene.eAfterRouteState = enumAfterRouteState.RouteEventList;
        PapagoJNI.Jni_MyPOINavigation(inobjs);
        PapagoJNI.Jni_StartNavigation();
        ProfilePoiGpsDataData Ipoidata = new ProfilePoiGpsDataData();
        Ipoidata.name = inobjs.wszName;
        Ipoidata.address = inobjs.wszAddr;
        Ipoidata.tel = inobjs.wszTel;
        String [] catchGPS = CoordinateConverter.toGpsStrings(inobjs.pntGIS_X,inobjs.pntGIS_Y);
        Ipoidata.gpsDataData.x  = catchGPS[0];
        Ipoidata.gpsDataData.y = catchGPS[1];
        ipoiController.AddPOI(Ipoidata,0,12,scene);
        scene.removeDialog(4102);
    }
}

static class RouteSetAsCancelListener implements DialogInterface.OnCancelListener{
	final NaviScene_Ultima scene;

    RouteSetAsCancelListener(NaviScene_Ultima scene)
    {
      this.scene = scene;
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		    // Removing instead of dismissing makes onCreateDialog rebuild the dialog for the next
		    // object.
		    scene.removeDialog(4102);
	}
}

static class PostFbCancelListener implements DialogInterface.OnCancelListener{
	final NaviScene_Ultima scene;

    PostFbCancelListener(NaviScene_Ultima scene)
    {
      this.scene = scene;
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		    scene.removeDialog(4103);
	}
}

static class NaviWithoutPostClickListener implements android.content.DialogInterface.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima context;

    NaviWithoutPostClickListener(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo)
    {
        inobjs = javasmypoiinfo;
        context = scene;
    }

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
        // Routes and saves the place like the plain destination button, but leaves the after-route
        // state at None.
        PapagoJNI.Jni_MyPOINavigation(inobjs);
        PapagoJNI.Jni_StartNavigation();
        ProfilePoiGpsDataData Ipoidata = new ProfilePoiGpsDataData();
        Ipoidata.name = inobjs.wszName;
        Ipoidata.address = inobjs.wszAddr;
        Ipoidata.tel = inobjs.wszTel;
        String [] catchGPS = CoordinateConverter.toGpsStrings(inobjs.pntGIS_X,inobjs.pntGIS_Y);
        Ipoidata.gpsDataData.x  = catchGPS[0];
        Ipoidata.gpsDataData.y = catchGPS[1];
        ipoiController.AddPOI(Ipoidata,0,12,context);
        arg0.dismiss();
        
    	 context.removeDialog(4103);
    	
	}
    
}

static class NaviAndPostClickListener implements android.content.DialogInterface.OnClickListener {
    private final EditText edt;
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima context;

    NaviAndPostClickListener(NaviScene_Ultima scene, EditText edittext, javaSMyPOIInfo javasmypoiinfo)
    {
        edt = edittext;
        inobjs = javasmypoiinfo;
        context = scene;
    }

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The message and PostFB state are read by RoutingProgressBarTask once routing finishes.
		context.eAfterRouteState = enumAfterRouteState.PostFB;
        context.strUltimaPostFbMessage=edt.getText().toString();
        
        PapagoJNI.Jni_MyPOINavigation(inobjs);
        PapagoJNI.Jni_StartNavigation();
        ProfilePoiGpsDataData Ipoidata = new ProfilePoiGpsDataData();
        Ipoidata.name = inobjs.wszName;
        Ipoidata.address = inobjs.wszAddr;
        Ipoidata.tel = inobjs.wszTel;
        String [] catchGPS = CoordinateConverter.toGpsStrings(inobjs.pntGIS_X,inobjs.pntGIS_Y);
        Ipoidata.gpsDataData.x  = catchGPS[0];
        Ipoidata.gpsDataData.y = catchGPS[1];
        ipoiController.AddPOI(Ipoidata,0,12,context);
        arg0.dismiss();
        
    	 context.removeDialog(4103);
    	
	}
    
}

static class GpsSettingOkClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    GpsSettingOkClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Opens the location settings. The dialog is removed so the GPS check can build it fresh.
        Papago.notificationCancelled = true;
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        scene.startActivity(intent);
        dialog.dismiss();
        scene.removeDialog(103);
    }
}

static class GpsSettingCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    GpsSettingCancelClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        scene.removeDialog(103);
    }
}

static class ExitOkClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    ExitOkClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Exit goes through ExitAppHandler message 0, which ends the process.
        scene.dialogHandler.sendEmptyMessage(0);
    }
}

static class ExitCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    ExitCancelClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}

static class WalkmanOkClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    WalkmanOkClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Only closes the walking question; offlineMode stays set.
        scene.removeDialog(1105);
    }
}

static class GoLifeLoginClickListener implements View.OnClickListener {

    final NaviScene_Ultima scene;

    GoLifeLoginClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View view)
    {
        // Clears the stored gid and token before adding a new account, so the old login is not
        // reused.
        PapagoJNI.Ultima_gid = "";
        PapagoJNI.Ultima_token = "";
        PapagoJNI.mActivity.addGoLifeAccount(null, scene,false);
        scene.removeDialog(903);
    }
}

static class FacebookLoginClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;

    FacebookLoginClickListener(NaviScene_Ultima scene)
    {
    	this.scene = scene;
    }

    public void onClick(View view)
    {
    
		Intent myIntent = new Intent();
		myIntent.setClass(scene, Facebook_Function.class);
		myIntent.putExtra("Command", 5481);
		// The Facebook login result returns to onActivityResult under 5481.
		scene.startActivityForResult(myIntent, 5481);
    	scene.removeDialog(903);
    }
}

static class ReportOkCancelListener implements DialogInterface.OnCancelListener{
	final NaviScene_Ultima scene;

    ReportOkCancelListener(NaviScene_Ultima scene)
    {
      this.scene = scene;
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		 dialog.dismiss();
		    scene.removeDialog(2102);
	}
}

static class ReportSaveAndWaitClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    ReportSaveAndWaitClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	// Parks the failed report as a stand-by draft.
    	scene.SaveToStandByData();
        dialog.dismiss();
        scene.removeDialog(2101);
    }
}

static class ReportTryAgainClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    ReportTryAgainClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	// Sends the same draft again as request 3.
    	scene.UltimaAPI(3);
        dialog.dismiss();
        scene.removeDialog(2101);
    }
}

static class CommentGoodClickListener implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    CommentGoodClickListener(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try {
            // Opens the rating page address from a system property, with a built-in address as
            // default; the catch starts the same intent again.
            scene.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(System.getProperty("papago.rateapp.url", "http://www.vendor-site.example/move_android")))).setFlags(0x10000000));
        } catch (ActivityNotFoundException e) {
            scene.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(System.getProperty("papago.rateapp.url", "http://www.vendor-site.example/move_android")))).setFlags(0x10000000));
        }
        // Stores bShowComment as true after rating.
        scene.getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putBoolean("bShowComment", true).commit();
        dialog.dismiss();
        scene.removeDialog(1104);
    }
}

static class CommentBadClickListener
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima scene;

  CommentBadClickListener(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.scene.removeDialog(1104);
  }
}

static class CommentDontShowClickListener
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima scene;

  CommentDontShowClickListener(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Stores bShowComment as true without rating.
    SharedPreferences.Editor editor = this.scene.getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit();
    editor.putBoolean("bShowComment", true);
    editor.commit();
    dialog.dismiss();
    this.scene.removeDialog(1104);
  }
}

static class RouteEndOkClickListener
  implements View.OnClickListener
{
  final NaviScene_Ultima scene;

  RouteEndOkClickListener(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void onClick(View view)
  {
    // The route-end dialog is removed by each of its three buttons.
    this.scene.removeDialog(1107);
  }
}

static class RouteEndMileageClickListener
  implements View.OnClickListener
{
  final NaviScene_Ultima scene;

  RouteEndMileageClickListener(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.scene, Ultima_MileageList.class);
    intent.addFlags(536870912);
    this.scene.startActivity(intent);
    this.scene.removeDialog(1107);
  }
}

static class RouteEndCommentClickListener
  implements View.OnClickListener
{
  final NaviScene_Ultima scene;

  RouteEndCommentClickListener(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void onClick(View view)
  {
    try
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(System.getProperty("papago.rateapp.url2", "http://www.navivendor.example/move_android")));
      intent.setFlags(268435456);
      this.scene.startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
      Intent retryIntent = new Intent("android.intent.action.VIEW", Uri.parse(System.getProperty("papago.rateapp.url2", "http://www.navivendor.example/move_android")));
      retryIntent.setFlags(268435456);
      this.scene.startActivity(retryIntent);
    }
    this.scene.removeDialog(1107);
  }
}

static class QuickSettingCancelListener
  implements DialogInterface.OnCancelListener
{
  final NaviScene_Ultima scene;

  QuickSettingCancelListener(NaviScene_Ultima ultima)
  {
    this.scene = ultima;
  }

  public void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    this.scene.m_bIsOpenQuictSetting = false;
    this.scene.removeDialog(1101);
    // The map view stopped when the dialog opened is resumed here.
    this.scene.ShareBitmapView.Resume();
  }
}

static class QuickSettingAdapter extends ArrayAdapter<NaviQuickSettingItem>
{
  final NaviScene_Ultima scene;
  private final NaviQuickSettingItem[] val$items;

  QuickSettingAdapter(NaviScene_Ultima ultima, Context context, int resource, int textViewResourceId, NaviQuickSettingItem[] objects, NaviQuickSettingItem[] items)
  {
    super(context, resource, textViewResourceId, objects);
    this.scene = ultima;
    this.val$items = items;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    // Sets the item's icon left of its text. The padding below is 5 dp rounded down, so density
    // 1.5 gives 8 pixels.
    TextView textView = (TextView)view.findViewById(16908308);
    textView.setCompoundDrawables(this.val$items[position].icon, null, null, null);
    // 5dp padding between icon and text
    textView.setCompoundDrawablePadding((int)(0.5F + 5.0F * this.scene.getResources().getDisplayMetrics().density));
    return view;
  }
}

static class QuickSettingClickListener
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima scene;
  private final NaviQuickSettingItem[] val$items;
  private final String[] val$GetQuickMenuItem;
  private final PlaceItem val$profilePoiGpsDataData;
  private final Resources val$res;

  QuickSettingClickListener(NaviScene_Ultima ultima, NaviQuickSettingItem[] items, String[] quickMenuItems, PlaceItem placeItem, Resources res)
  {
    this.scene = ultima;
    this.val$items = items;
    this.val$GetQuickMenuItem = quickMenuItems;
    this.val$profilePoiGpsDataData = placeItem;
    this.val$res = res;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Compares the clicked item's text with the full menu array, since the shown items vary. Items
    // 1 and 2 both toggle mute, 3 and 4 both switch 2D/3D, and 5 and 6 both toggle north-up.
    String text = this.val$items[which].text;
    if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[0]))
    {
      // Item 0 ends the route and stops any simulation.
      PapagoJNI.Jni_RoutingNaviEnd();
      boolean simulating = PapagoJNI.Jni_IsSimulation();
      if (simulating)
        PapagoJNI.Jni_StopSimulation();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[1]))
    {
      PapagoJNI.Jni_NaviMapOptMute();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[2]))
    {
      PapagoJNI.Jni_NaviMapOptMute();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[3]))
    {
      this.scene.Switch_2D_3D();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[4]))
    {
      this.scene.Switch_2D_3D();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[5]))
    {
      PapagoJNI.Jni_NaviMap2DNorthMap();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[6]))
    {
      PapagoJNI.Jni_NaviMap2DNorthMap();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[7]))
    {
      Intent intent = new Intent();
      intent.setClass(this.scene, Ultima_PPGRouteResultList.class);
      intent.addFlags(536870912);
      this.scene.startActivity(intent);
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[8]))
    {
      // Mail body in HTML with the place name, two links and a plain-text copy; a missing name is
      // treated as empty.
      GeoLink geoLink = GeoLink.of(this.val$profilePoiGpsDataData);
      String name = geoLink.getName();
      if (name == null)
        name = "";
      String body = name + " : <br/><br/>" + " - " + geoLink.toGeoLink() + this.val$res.getString(R.string.iPoiP2pEmailPapagoHyperLink) + "</a><br/><br/>" + " - " + geoLink.toMapLink() + this.val$res.getString(R.string.iPoiP2pEmailGoogleMapsHyperLink) + "</a><br/><br/>" + "<br/>" + "ps: " + this.val$res.getString(R.string.iPoiP2pEmailPureTextHint) + " : <br/><br/>" + geoLink.toString();
      Intent sendIntent = new Intent("android.intent.action.SEND");
      sendIntent.setType("text/html");
      sendIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml(body));
      sendIntent.putExtra("android.intent.extra.SUBJECT", this.val$res.getString(R.string.iPoiP2pEmailSubjectCaption) + " : " + name);
      this.scene.startActivity(Intent.createChooser(sendIntent, "Email"));
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[9]))
    {
      GeoLink geoLink = GeoLink.of(this.val$profilePoiGpsDataData);
      // SMS text: name, the link's text form and a prompt in brackets.
      String message = new StringBuilder(String.valueOf(geoLink.getName())).append(" : ").append(geoLink.toString()).append(" (").append(this.val$res.getString(R.string.iPoiP2pSmsPrompt)).append(")").toString();
      Intent sendIntent = new Intent("android.intent.action.SEND");
      sendIntent.setType("text/plain");
      sendIntent.putExtra("android.intent.extra.TEXT", message);
      this.scene.startActivity(Intent.createChooser(sendIntent, "SMS"));
    }
    else if ((!text.equalsIgnoreCase(this.val$GetQuickMenuItem[10])) && (!text.equalsIgnoreCase(this.val$GetQuickMenuItem[11])))
    {
      // items 10 and 11 take no action here
      if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[12]))
      {
        // Items 12 and 13 swap the preview surface and the map view to the front and record which
        // one is shown.
        NaviScene_Ultima.mPreviewSurface.bringToFront();
        NaviScene_Ultima.bDVRPreview = true;
      }
      else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[13]))
      {
        this.scene.ShareBitmapView.bringToFront();
        NaviScene_Ultima.bDVRPreview = false;
      }
    }
    // Every choice closes the dialog, clears the open flag and resumes the map view.
    dialog.dismiss();
    this.scene.removeDialog(1101);
    this.scene.m_bIsOpenQuictSetting = false;
    this.scene.ShareBitmapView.Resume();
  }
}

static class 	VisibleNoticeTimer extends CountDownTimer	
{
	final ULTIMA_PAREQUEST_Handler handler;
	VisibleNoticeTimer(ULTIMA_PAREQUEST_Handler handler,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// Shows the visibility notice centred when the countdown ends; the ticks do nothing.
		Toast toast = Toast.makeText(handler.scene.getBaseContext(), handler.scene.getResources().getString(R.string.ids_notification_visible), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
}
