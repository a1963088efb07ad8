/*
 * Shows one point of interest on a map with an info panel, and lets the user zoom, dial its phone,
 * save it or start navigation to or from it. onCreate calls initUI, which inflates the layout,
 * attaches the shared Ultima_BitmapMapView and gives it ProcessHandler; ShowInfoFromStart then
 * loads the POI from the intent, and setMapViewInfo copies it into TmpMypoiObj and the panel. The
 * map view posts zoom-level and push-pin messages to ProcessHandler. While the activity is
 * resumed, updateTimer ticks every 100 ms and zooms according to the status set through
 * setPanModeLongPressStatus. Navigation choices go through managed dialogs that hand the POI to
 * PapagoJNI, open NaviScene_Ultima and finish this activity, and when the "GoLife" extra is true
 * they also report a search hit to the server on a background thread.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.account.contract.AppUris;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.data.FacebookPropertiesData;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.net.RestClient;
import tw.com.velrenia.nativeui.HomeKeyWatch;
import tw.com.velrenia.nativeui.HomeKeyWatch.OnHomePressedListener;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.ultima.api.Facebook_Function;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.util.Logger;
import tw.com.velrenia.geo.CoordinateConverter;

/**
 * Implements ZoomLongPressOwner through setPanModeLongPressStatus; the zoom touch listeners are
 * constructed with this activity as that owner.
 */
public class MapView_Ultima extends PPGBaseActivity implements ZoomLongPressOwner {
	String LogTag = "MapView_Ultima";
	private FrameLayout m_fl_mapview = null;
	/**
	 * Created only in the first initUI; later initUI calls after a configuration change re-parent
	 * this same instance into the new frame layout instead of building another.
	 */
	private Ultima_BitmapMapView ShareBitmapView = null;
	HomeKeyWatch mHomeWatcher = null;
	/**
	 * Starts at -1. updateTimer zooms in on each tick while it is 1 and zooms out while it is 2;
	 * any other value only logs the breadcrumb.
	 */
	int nPanModeLongPressStatus = -1;
	
	/**
	 * Set in ShowInfoFromStart from the intent. The route dialog uses it unless m_bIsPushPin is
	 * set, and the post dialog always uses it.
	 */
	private javaSMyPOIInfo m_MypoiObj = null;
	/**
	 * Working copy of the POI last put in the panel, created lazily by SetTmpMypoiObjClear.
	 * onMapViewAddpoiClick saves this copy, not m_MypoiObj.
	 */
	private javaSMyPOIInfo TmpMypoiObj = null;
	private static final int DIALOG_POST_FB = 4103;
	private static final int DIALOG_ROUTE_SET_AS = 4102;
	private static final int DIALOG_ULTIMA_REG_FULL_USER = 903;
	
	private MapView_Normal_Holder m_h_Mapview;
	
	/**
	 * Loaded from the "GoLife" extra in onCreate. While it is true, navigation and save actions
	 * call UploadFindResultToServer, and onTouchEvent sets it back to false on any touch the
	 * activity itself receives.
	 */
	boolean m_SendResult = false;
	
	/**
	 * Creates the working copy on first use, then resets name, phone and address to empty strings
	 * and the coordinates and layer index to 0. Fields it does not touch keep whatever the
	 * instance held before.
	 */
	void SetTmpMypoiObjClear()
	{
		if(TmpMypoiObj == null)
		{
			TmpMypoiObj = new javaSMyPOIInfo();
		}
		
		TmpMypoiObj.wszName = "";
		TmpMypoiObj.wszTel = "";
		TmpMypoiObj.wszAddr = "";
		TmpMypoiObj.pntGIS_X = 0;
		TmpMypoiObj.pntGIS_Y = 0;
		TmpMypoiObj.nLayerIndex = 0;
	}
	
	/**
	 * Requires info and its name, address and phone strings to be non-null, since length() is
	 * called on each. Empty strings are skipped and stay empty from the reset, coordinates are
	 * always copied, and the layer index stays 0.
	 */
	void SetMypoiObjIntoTmpMypoi(javaSMyPOIInfo info)
	{
		SetTmpMypoiObjClear();
		
		if(info.wszName.length() > 0)
		{
			TmpMypoiObj.wszName = info.wszName;
		}
		
		if(info.wszAddr.length() > 0)
		{
			TmpMypoiObj.wszAddr = info.wszAddr;
		}
		
		if(info.wszTel.length() > 0)
		{
			TmpMypoiObj.wszTel = info.wszTel;
		}
		
		TmpMypoiObj.pntGIS_X = info.pntGIS_X;
		TmpMypoiObj.pntGIS_Y = info.pntGIS_Y;
	}

	/**
	 * Splits the packed wcsName into name, address and phone. For example, "Cafe|1 Main St|555"
	 * fills all three, "Cafe|1 Main St" fills name and address, and a string with four or more
	 * parts fills none of them; coordinates are copied in every case.
	 */
	void SetGisObjIntoTmpMypoi(javaSGisObjects info)
	{
		SetTmpMypoiObjClear();
		
		// The pipe is escaped because split takes a regex, and a bare | would match the empty
		// string and split between every character. split also drops trailing empty parts, so
		// "Cafe||" gives one part, and the whole raw string, pipes included, becomes the name.
		String[] TmpAddr = info.wcsName.split("\\|");
		
		if(TmpAddr.length == 1)
		{
			if(info.wcsName.length() > 0)
			{
				TmpMypoiObj.wszName = info.wcsName;
			}			
		}
		else if(TmpAddr.length == 2)
		{
			TmpMypoiObj.wszName = TmpAddr[0];
			TmpMypoiObj.wszAddr = TmpAddr[1];
		}
		else if(TmpAddr.length == 3)
		{
			TmpMypoiObj.wszName = TmpAddr[0];
			TmpMypoiObj.wszAddr = TmpAddr[1];
			TmpMypoiObj.wszTel = TmpAddr[2];
		}
		
		TmpMypoiObj.pntGIS_X = info.pntPnt_X;
		TmpMypoiObj.pntGIS_Y = info.pntPnt_Y;
	}
	
	/**
	 * Built without a looper argument, so it runs on the thread that constructs the activity, the
	 * main thread, and may touch views. ShareBitmapView receives it through SetHandler in initUI,
	 * and codes other than the two handled are ignored.
	 */
	private Handler ProcessHandler = new Handler() {		
		public void handleMessage(Message msg){
			switch(msg.what) {
			case 3019:	// zoom button state: current level, max level
				updateZoomBtn(msg.arg1, msg.arg2);		
				break;
			case 3021:	// push pin info changed
				updatePushPinObjInfo((javaSMyPOIInfo)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	final void DoPressHomeProcess()
	{		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initUI must come first: it creates m_h_Mapview and looks up the panel views that
		// setMapViewInfo, reached from ShowInfoFromStart, writes to.
		initUI();
		ShowInfoFromStart();
		
		// All three watcher events are logged and then routed to the same DoPressHomeProcess call.
		mHomeWatcher = new HomeKeyWatch(this);
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				Logger.debug(LogTag, "onHomePressed");
				DoPressHomeProcess();
			}
			
			@Override
			public void onHomeLongPressed() {
				Logger.debug(LogTag, "onHomeLongPressed");
				DoPressHomeProcess();
			}
			@Override
			public void onPowerPressed() {
				Logger.debug(LogTag, "onPowerPressed");
				DoPressHomeProcess();
			}
		});
		
		mHomeWatcher.startWatch();
		// getExtras() must return a bundle here or getBoolean throws; a missing "GoLife" key reads
		// as false.
		Bundle b = this.getIntent().getExtras();
		m_SendResult = b.getBoolean("GoLife", false);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Removing the callback first keeps a single timer chain even if onResume runs again
		// without onStop in between; the first tick comes 100 ms later.
		handler.removeCallbacks(updateTimer);
		handler.postDelayed(updateTimer, 100);
	}
	
	@Override
	public void onLowMemory() 
	{
		super.onLowMemory();
		System.gc();
	}
	
	@Override
	protected void onStop()
	{		
		super.onStop();
		
		// Stops the tick loop so no zoom steps or breadcrumbs run while the activity is stopped.
		handler.removeCallbacks(updateTimer);
		
		System.gc();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		uninit();
	}
	/**
	 * Reads m_SendType when the thread runs, not when the runnable is created, so
	 * UploadFindResultToServer stores the type before starting the thread.
	 */
	private Runnable Runnable_SendToServer = new Runnable()
	{
		public void run() 
		{
			SendToServer(m_SendType);
		}
	};
	String m_SendType = "";
	/**
	 * Starts a new thread per call so the blocking HTTP request stays off the main thread. The
	 * types sent from this activity are "navi" and "mylike".
	 */
	final void UploadFindResultToServer(String _type)
	{
		m_SendType = _type;
		Thread t = new Thread(Runnable_SendToServer);
		t.start();
	}
	/**
	 * Builds a GET path from the "keyword" and "hitnumber" extras and the stored app id and token,
	 * then sends it. For example, keyword "coffee shop" with no hitnumber and type "navi" gives
	 * query=coffee+shop, resultindex=0 and action=navi. Any exception, such as encode throwing on
	 * a missing keyword, is printed and dropped.
	 */
	final void SendToServer(String _actionType)
	{
		String type = _actionType;
		 try {			
			    RestClient client = new RestClient(getBaseContext());
				client.setUrl(AppUris.getServerUrl(getBaseContext()));
				client.setTimeout(35);
				client.addHeader("User-Agent", "PAPAGOULTIMA");
				
				String apiPath = "";
				String query = URLEncoder.encode(getIntent().getExtras().getString("keyword"));
				String appid=PapagoJNI.appauth;
				apiPath = "v20130719/ultra/searchhit?appid=%s&token=%s&query=%s&resultindex=%d&action=%s";
				apiPath = String.format(apiPath, appid, PapagoJNI.Ultima_token, query, getIntent().getExtras().getInt("hitnumber", 0), type);

				client.get(apiPath);
				client.getResponseCode();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{	
		// For request 7789, RESULT_ACCOUNT_ADDED clears the stored gid and token and restarts the
		// login flow; if stored Facebook properties exist, it also opens Facebook_Function with
		// command 5482. RESULT_ACCOUNT_ADD_FAILED shows a toast and calls loginWithFacebook with
		// null. Any other request code is ignored.
		case 7789:		
			if(resultCode == AppUris.RESULT_ACCOUNT_ADDED)
			{	
				PapagoJNI.Ultima_gid = "";
				PapagoJNI.Ultima_token = "";
				PapagoJNI.mActivity.startLoginFlow();
				if(PapagoJNI.mActivity.loadFacebookProps() != null)
				{
					Intent intent = new Intent();
					intent.setClass(this, Facebook_Function.class);
					intent.putExtra("Command", 5482);
					startActivityForResult(intent, 5482);
				}
			}
			else if (resultCode == AppUris.RESULT_ACCOUNT_ADD_FAILED)
			{					
		    	Toast.makeText(this, R.string.ids_native_string_ultima_add_golife_failed, Toast.LENGTH_LONG).show();
		    	PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);
			}
			else 
				assert(false);
			break;
		// Request 5481 is started by the second button of the registration dialog. Its "obj" extra
		// must be JSON whose Action is 5481; the ID and Token go into a FacebookPropertiesData
		// with gid "-1" that is passed to addGoLifeAccount. JSON that cannot be parsed is shown as
		// a raw toast.
		case 5481:
		{
			if(resultCode == 5479)//fb id and token ready;
			{	
				// data must be non-null on this path, since its extras are read directly.
				String StrResult = data.getExtras().getString("obj");
				
				try {
					JSONObject json = new JSONObject(StrResult);
					if(json.getInt("Action") == 5481)
					{
		   				FacebookPropertiesData fpData = new FacebookPropertiesData();
		   				fpData.facebookID = json.getString("ID");
		   				fpData.facebookAccessToken = json.getString("Token");
		   				fpData.gid= "-1";
		   				PapagoJNI.mActivity.addGoLifeAccount(fpData, this, false);
					}
					else
					{
						Toast.makeText(getBaseContext(), StrResult, Toast.LENGTH_SHORT).show();
						assert(false);
					}
				} catch (JSONException e) {
					Toast.makeText(getBaseContext(), StrResult, Toast.LENGTH_SHORT).show();
				}	   				
	   			
			}
			else if(resultCode == 5480)//fb id and token loss;
			{
				Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
				PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);
			}
			else
			{
				Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
				assert(false);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Uses the managed-dialog API, which caches the dialog built for each id. The button handlers
	 * call removeDialog, and the route and post dialogs also do so on cancel, so the next
	 * showDialog rebuilds the dialog with the current POI and settings.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Offers two sign-up paths. The first clears the stored gid and token and calls
		// addGoLifeAccount with no properties. The second opens Facebook_Function for request
		// 5481, whose answer returns through onActivityResult.
		case DIALOG_ULTIMA_REG_FULL_USER:
		{
			LayoutInflater li = LayoutInflater.from(this);
			View v = li.inflate(R.layout.authorization_dialog, null);
		
			Button BtnGoLife = (Button)v.findViewById(R.id.btn_whichuser_golife);
			BtnGoLife.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PapagoJNI.Ultima_gid = "";
				PapagoJNI.Ultima_token = "";
				PapagoJNI.mActivity.addGoLifeAccount(null, MapView_Ultima.this, false);
				removeDialog(DIALOG_ULTIMA_REG_FULL_USER);
			}
				
			});
				
			Button BtnFB = (Button)v.findViewById(R.id.btn_whichuser_fb);
				BtnFB.setOnClickListener(new View.OnClickListener(){

		           @Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MapView_Ultima.this, Facebook_Function.class);
					intent.putExtra("Command", 5481); 
					startActivityForResult(intent, 5481);
					removeDialog(DIALOG_ULTIMA_REG_FULL_USER);
				}		
		
			});
		
			AlertDialog dlg = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
				.setView(v)
				.setTitle(R.string.ids_native_string_ultima_login)
				.setCancelable(true).create();
			return dlg;
		}
		case DIALOG_ROUTE_SET_AS:
		{
			// The POI comes from the native push pin once the map has reported one, and from the
			// start POI otherwise.
			javaSMyPOIInfo _poi = m_MypoiObj;
			if(m_bIsPushPin == true) _poi = PapagoJNI.Jni_MapBrowserGetPushPin();
			final javaSMyPOIInfo poi = _poi;
			String str_msg = String.format(getResources().getString(R.string.ids_native_routing_setas), _poi.wszName);
			// An unnamed POI gets the default caption both in the message and in its own wszName,
			// so the buttons below send the caption as its name.
			if(_poi.wszName.length() == 0)
			{
				str_msg = String.format(getResources().getString(R.string.ids_native_routing_setas), getResources().getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption));
				_poi.wszName = getResources().getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption);
			}
			LayoutInflater li = LayoutInflater.from(this);
			View v = li.inflate(R.layout.navi_to_dialog, null);
			CheckBox cb = (CheckBox) v.findViewById(R.id.cbtvTogether);
			// The checkbox mirrors the "bShareDest" preference. Toggling it logs a breadcrumb,
			// ends any running navigation session and commits the new value.
			SharedPreferences pp	= getSharedPreferences("com.ixretix.letspapago_preferences", 0);
			cb.setChecked(pp.getBoolean("bShareDest", false));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					TimestampedEntry log = new TimestampedEntry();
					log.title = "preference";
					log.body = isChecked? "sharedestination_on" : "sharedestination_off";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
					if(PapagoJNI.Ultima_navisession != null)
					{
						PapagoJNI.Ultima_OOM_API.endNaviSession();
					}
					SharedPreferences pp = getSharedPreferences("com.ixretix.letspapago_preferences", 0);
					 pp.edit().putBoolean("bShareDest", isChecked).commit();
				}
			});
			try {			
				// The checkbox is shown only when the loaded user's togetherStatus is non-empty
				// and not "0": "1" shows it, while "0" or "" hide it. A null user or status throws
				// NullPointerException and also hides it.
				if(!PapagoJNI.mActivity.loadUltimaUser().togetherStatus.equalsIgnoreCase("0") && PapagoJNI.mActivity.loadUltimaUser().togetherStatus.length() > 0){
					((CheckBox) v.findViewById(R.id.cbtvTogether)).setVisibility(View.VISIBLE);
				}else{
					((CheckBox) v.findViewById(R.id.cbtvTogether)).setVisibility(View.INVISIBLE);
				}							
			} catch (NullPointerException e) {
				((CheckBox) v.findViewById(R.id.cbtvTogether)).setVisibility(View.INVISIBLE);
				e.printStackTrace();
			}
			
			// Sets the POI as the start point rather than the destination. CLEAR_TOP with
			// SINGLE_TOP reuses a NaviScene_Ultima already in the task and drops anything above
			// it; this activity then finishes.
			Button be = (Button)v.findViewById(R.id.ultima_set_as_start_point);
			be.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					TimestampedEntry log = new TimestampedEntry();
					log.title = "function";
					log.body = "map_setstartpoint";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
					if(m_SendResult)
						UploadFindResultToServer("navi");
					PapagoJNI.Jni_SetMyPoiStartPoint(poi);	
					PapagoJNI.Jni_StartNavigation();	
					Intent  intent = new Intent();				
					intent.setClass(MapView_Ultima.this, NaviScene_Ultima.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					removeDialog(DIALOG_ROUTE_SET_AS);
					finish();	
				}
			});
			
			// In together mode it first shows a toast and calls fetchRecords. The POI then goes to
			// the native navigator and is also stored through ipoiController.AddPOI, with its
			// coordinates turned into x and y strings by CoordinateConverter.
			Button b1 = (Button)v.findViewById(R.id.ultima_set_as_target_point);
			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					TimestampedEntry log = new TimestampedEntry();
					log.title = "function";
					log.body = "map_setdestination";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
					if(PapagoJNI.Ulitma_isTogether)
					{
						Toast.makeText(getBaseContext(), getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
						PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
					}
					if(m_SendResult)
						UploadFindResultToServer("navi");
					PapagoJNI.Jni_MyPOINavigation(poi);
					PapagoJNI.Jni_StartNavigation();
					
					ProfilePoiGpsDataData poi_obj1= new ProfilePoiGpsDataData();
					poi_obj1.name = poi.wszName;
					poi_obj1.address = poi.wszAddr;
					poi_obj1.tel = poi.wszTel;
					String[] pos = CoordinateConverter.toGpsStrings(poi.pntGIS_X, poi.pntGIS_Y);
					poi_obj1.gpsDataData.x = pos[0];
					poi_obj1.gpsDataData.y = pos[1];
					
					ipoiController.AddPOI(poi_obj1, 0, 12, MapView_Ultima.this);
					
					Intent  intent = new Intent();				
					intent.setClass(MapView_Ultima.this, NaviScene_Ultima.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					removeDialog(DIALOG_ROUTE_SET_AS);
					finish();	 
				}
			});
			
			// Does not navigate itself: it replaces this dialog with DIALOG_POST_FB, where the
			// user's choice starts navigation. It is enabled only when stored Facebook properties
			// exist.
			Button b = (Button)v.findViewById(R.id.ultima_set_as_post_point);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					TimestampedEntry log = new TimestampedEntry();
					log.title = "function";
					log.body = "map_setdestination_fbpost";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
					if(PapagoJNI.Ulitma_isTogether)
					{
						Toast.makeText(getBaseContext(), getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
						PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
					}
					removeDialog(DIALOG_ROUTE_SET_AS);
					showDialog(DIALOG_POST_FB);	
				}
			});
			
			if(PapagoJNI.mActivity.loadFacebookProps() == null)
				b.setEnabled(false);
			else
				b.setEnabled(true);
			
	        // Takes the same steps as the destination button and adds the RouteEventList extra;
	        // here NaviScene_Ultima is started before the native navigation calls rather than
	        // after them.
	        Button b2 = (Button)v.findViewById(R.id.ultima_set_as_route_info);
	        b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TimestampedEntry log = new TimestampedEntry();
					log.title = "function";
					log.body = "map_setdestination_routedetail";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
					if(PapagoJNI.Ulitma_isTogether)
					{
						Toast.makeText(getBaseContext(), getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
						PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
					}
					if(m_SendResult)
						UploadFindResultToServer("navi");
					ProfilePoiGpsDataData poi_obj1= new ProfilePoiGpsDataData();
					poi_obj1.name = poi.wszName;
					poi_obj1.address = poi.wszAddr;
					poi_obj1.tel = poi.wszTel;
					String[] pos = CoordinateConverter.toGpsStrings(poi.pntGIS_X, poi.pntGIS_Y);
					poi_obj1.gpsDataData.x = pos[0];
					poi_obj1.gpsDataData.y = pos[1];
					
					ipoiController.AddPOI(poi_obj1, 0, 12, MapView_Ultima.this);
					
					Intent  intent = new Intent();				
					intent.setClass(MapView_Ultima.this, NaviScene_Ultima.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("FromMapAction", enumAfterRouteState.RouteEventList);
					startActivity(intent);
					
					PapagoJNI.Jni_MyPOINavigation(poi);
					PapagoJNI.Jni_StartNavigation();
					removeDialog(DIALOG_ROUTE_SET_AS);
					finish();	 
				}
			});
	        
			// Cancelling also removes the dialog so the next open rebuilds it.
			DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {
					removeDialog(DIALOG_ROUTE_SET_AS);
				}
			};
	        
	        AlertDialog dlg = new AlertDialog.Builder(this).setIcon(
	        		R.drawable.icon_logo).setTitle(
	        				R.string.app_name).setMessage(str_msg)
	        				.setOnCancelListener(listener).setView(v).create();

	        return dlg;
			
		}
		case DIALOG_POST_FB:
		{
			// Always uses the start POI, even after a push pin was reported, unlike the route
			// dialog.
			javaSMyPOIInfo _poi = m_MypoiObj;
			final javaSMyPOIInfo poi = _poi;
			String str_msg = getString(R.string.ids_native_naviscene_msg1) + " " + _poi.wszName;
			
            // Captured as the final text so the post button's listener reads what was typed at
            // click time.
            EditText etext = new EditText(this);
            etext.setHint(getString(R.string.ids_string_ultima_write_message_hint));
            final EditText text = etext;
            
			DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {
					removeDialog(DIALOG_POST_FB);
				}
			};       
            
	        AlertDialog dlg = new AlertDialog.Builder(this).setIcon(
	        		R.drawable.icon_logo).setTitle(
	        				R.string.app_name).setMessage(str_msg)
	        				.setOnCancelListener(listener).setPositiveButton(getString(R.string.ids_string_ultima_cancel_post_fb), 
	    	        				new DialogInterface.OnClickListener() {
										
										// The positive button navigates without any post extras.
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (m_SendResult) {
												UploadFindResultToServer("navi");
											}
											ProfilePoiGpsDataData poi_obj1 = new ProfilePoiGpsDataData();
											poi_obj1.name = poi.wszName;
											poi_obj1.address = poi.wszAddr;
											poi_obj1.tel = poi.wszTel;
											String[] pos = CoordinateConverter.toGpsStrings(poi.pntGIS_X, poi.pntGIS_Y);
											poi_obj1.gpsDataData.x = pos[0];
											poi_obj1.gpsDataData.y = pos[1];
											
											ipoiController.AddPOI(poi_obj1, 0, 12, MapView_Ultima.this);
											
											Intent intent = new Intent();
											intent.setClass(MapView_Ultima.this,
													NaviScene_Ultima.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(intent);
											
											PapagoJNI.Jni_MyPOINavigation(poi);
											PapagoJNI.Jni_StartNavigation();

											dialog.dismiss();
											removeDialog(DIALOG_POST_FB);
											finish();
										}
									}).setNegativeButton(getString(R.string.ids_string_ultima_post_to_fb),
											new DialogInterface.OnClickListener() {

										// The negative button adds the PostFB action and the typed
										// message to the NaviScene_Ultima intent, then navigates
										// the same way as the positive button.
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (m_SendResult) {
												UploadFindResultToServer("navi");
											}
											ProfilePoiGpsDataData poi_obj1 = new ProfilePoiGpsDataData();
											poi_obj1.name = poi.wszName;
											poi_obj1.address = poi.wszAddr;
											poi_obj1.tel = poi.wszTel;
											String[] pos = CoordinateConverter.toGpsStrings(poi.pntGIS_X, poi.pntGIS_Y);
											poi_obj1.gpsDataData.x = pos[0];
											poi_obj1.gpsDataData.y = pos[1];
											
											ipoiController.AddPOI(poi_obj1, 0, 12, MapView_Ultima.this);
											
											Intent intent = new Intent();
											intent.setClass(MapView_Ultima.this,
													NaviScene_Ultima.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											intent.putExtra("FromMapAction", enumAfterRouteState.PostFB);
											intent.putExtra("POST_FB_MESSAGE", text.getText().toString());
											startActivity(intent);
											PapagoJNI.Jni_MyPOINavigation(poi);
											PapagoJNI.Jni_StartNavigation();
											dialog.dismiss();
											removeDialog(DIALOG_POST_FB);
											finish();
										}
									}).setView(text).create();				
			
	        return dlg;
		}
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Volume keys step the music stream, showing the volume UI and playing a sound, and are
	 * consumed. Back finishes the activity, and all other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);  			
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			ret = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
		{
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);  			
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			ret = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			ret = true;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
	        
	    return ret;
	}
	
	/**
	 * Runs in place of recreation when the activity handles the change itself. It stops the timer
	 * and, if the native layer is initialized and not stopping, relayouts it for the new display
	 * size. It then rebuilds the layout around the same map view, restarts the timer after 200 ms
	 * and fills the panel from the native push pin.
	 */
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
	    super.onConfigurationChanged(newConfig);
	    
	    handler.removeCallbacks(updateTimer);
	    
	    if( PapagoJNI.init && !PapagoJNI.b_is_stopping)
		{
		    PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());
			PapagoJNI.jniUpdateLayout();
			// ShareBitmapView is already set here by the initUI call in onCreate.
			ShareBitmapView.Resume();
		}
	    	    	
	    initUI();

		handler.removeCallbacks(updateTimer);
		handler.postDelayed(updateTimer, 200);
	    	    
	    setMapViewInfo(PapagoJNI.Jni_MapBrowserGetPushPin());
	}
	
	// Takes the POI from the intent extras, falling back to the GIS object
	void ShowInfoFromStart()
	{
		SetTmpMypoiObjClear();
		// getSerializableExtra returns null when "mypoiobj" is absent; "gisobj" must then be
		// present, or reading its name throws.
		m_MypoiObj = (javaSMyPOIInfo) this.getIntent().getSerializableExtra("mypoiobj");
		
		if(m_MypoiObj == null)
		{
			javaSGisObjects info = (javaSGisObjects) this.getIntent().getSerializableExtra("gisobj");
			m_MypoiObj = new javaSMyPOIInfo();
			
			// Fields are copied as they are; wcsName is not split on '|' here, unlike in
			// SetGisObjIntoTmpMypoi.
			m_MypoiObj.wszName = info.wcsName;
			m_MypoiObj.pntGIS_X = info.pntPnt_X;
			m_MypoiObj.pntGIS_Y = info.pntPnt_Y;
			m_MypoiObj.wszAddr = info.wszAddr;
			m_MypoiObj.wszCity = info.wcsCity;
			m_MypoiObj.wszTown = info.wcsTown;
			m_MypoiObj.wszTel = info.wszTel;
		}
		
		setMapViewInfo(m_MypoiObj);
	}
	
	/**
	 * Also refreshes TmpMypoiObj, so a later save uses what the panel shows. With an empty
	 * address, the panel shows city and town joined without a separator: "CityA" and "TownB" give
	 * "CityATownB". setSelected(true) is what lets a marquee-ellipsized TextView scroll.
	 */
	void setMapViewInfo(javaSMyPOIInfo info)
	{		
		SetMypoiObjIntoTmpMypoi(info);
		
		m_h_Mapview.h_poi.tv_name.setText(info.wszName);
		m_h_Mapview.h_poi.tv_name.setSelected(true);
		if(info.wszAddr.length() > 0)
			m_h_Mapview.h_poi.tv_addr.setText(info.wszAddr);
		else				
			m_h_Mapview.h_poi.tv_addr.setText(info.wszCity + info.wszTown);
		m_h_Mapview.h_poi.tv_addr.setSelected(true);
		m_h_Mapview.h_poi.tv_tel.setText(info.wszTel);
		m_h_Mapview.h_poi.tv_tel.setSelected(true);
		
		// The call button is shown only when a phone number exists.
		if(info.wszTel.length() > 0) m_h_Mapview.h_poi.bt_call.setVisibility(View.VISIBLE);
		else							m_h_Mapview.h_poi.bt_call.setVisibility(View.GONE);
	}
	
	protected void addBreadCrumbForZoom(){
		TimestampedEntry log = new TimestampedEntry();
		log.title = "function";
		log.body = "map_zoom";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
	}

	/**
	 * Bound to the main thread like ProcessHandler; it drives updateTimer.
	 */
	final Handler handler = new Handler();
	/**
	 * Reposts itself every 100 ms until onStop or onConfigurationChanged removes it, so while the
	 * status is 1 or 2 the map zooms ten steps a second. A zoom breadcrumb is logged on every
	 * tick, whatever the status.
	 */
	private final Runnable updateTimer = new Runnable() {
		public void run() {
			addBreadCrumbForZoom();
			if (nPanModeLongPressStatus == 1) {
				PapagoJNI.Jni_NaviZoomIn();
			} else if (nPanModeLongPressStatus == 2) {
				PapagoJNI.Jni_NaviZoomOut();
			}
			handler.postDelayed(this, 100);
		}
	};
	

	/**
	 * Detaches the map view only from a parent other than m_fl_mapview, and drops the reference
	 * only when the view had a parent; it then stops the home-key watcher.
	 */
	void uninit()
	{
	    if(ShareBitmapView.getParent() != null) {
	    	if(ShareBitmapView.getParent() != m_fl_mapview){
	    		((ViewGroup) ShareBitmapView.getParent()).removeView(ShareBitmapView);
	    	}	    	
	        ShareBitmapView = null;
	    }
	    
	    if(m_fl_mapview != null) {
	    	m_fl_mapview = null;
	    }
	    
	    mHomeWatcher.stopWatch();
	    mHomeWatcher = null;
	}
	
    /**
     * Also called on configuration change. A new holder is made each time so its view references
     * point into the freshly inflated layout.
     */
    void initUI() 
    {
    	m_h_Mapview = new MapView_Normal_Holder(this);
    	
	    setContentView(R.layout.ultima_mapview_view);		
	    m_fl_mapview = (FrameLayout) findViewById(R.id.fl_mapview);	    	    
	    
	    DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);				
	    
		// A view can have only one parent and addView throws if it already has one. The map view
		// is therefore detached from any old layout before it is added to fill this frame.
		if(ShareBitmapView == null) {
			ShareBitmapView = new Ultima_BitmapMapView(this);
		}
	    
	    if(ShareBitmapView.getParent() != null && ShareBitmapView.getParent() != m_fl_mapview) {
	    	((ViewGroup) ShareBitmapView.getParent()).removeView(ShareBitmapView);
	    }
	    
	    if(ShareBitmapView.getParent() == null) {
	    	m_fl_mapview.addView(ShareBitmapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	    }
	    // Gives the map view the handler that receives zoom-level and push-pin messages.
	    ShareBitmapView.SetHandler(ProcessHandler);
	    
	    getMapViewHolder();
	}
	
	/**
	 * Both zoom buttons get touch listeners built with this activity as their ZoomLongPressOwner.
	 * The call button starts hidden until setMapViewInfo sees a phone number.
	 */
	private void getMapViewHolder()
	{
        View v_mapview_view = (View) findViewById(R.id.rl_mapview_zoom);
        m_h_Mapview.h_zoombtn.bt_ZoomIn = (ImageView) v_mapview_view.findViewById(R.id.bt_mapview_zoomin);
        m_h_Mapview.h_zoombtn.bt_ZoomOut = (ImageView) v_mapview_view.findViewById(R.id.bt_mapview_zoomout);
        
        m_h_Mapview.h_zoombtn.bt_ZoomIn.setOnTouchListener(new OnZoomInTouchListener(this));
        m_h_Mapview.h_zoombtn.bt_ZoomOut.setOnTouchListener(new OnZoomOutTouchListener(this));
                        	            	        	        	            	                
    	View v_mapview_info = (View) findViewById(R.id.rl_mapview_poi_info);
        m_h_Mapview.h_poi.tv_name = (TextView) v_mapview_info.findViewById(R.id.tv_mapview_poi_name);
        m_h_Mapview.h_poi.tv_addr = (TextView) v_mapview_info.findViewById(R.id.tv_mapview_poi_addr);
        m_h_Mapview.h_poi.tv_tel = (TextView) v_mapview_info.findViewById(R.id.tv_mapview_poi_tel);
        m_h_Mapview.h_poi.bt_call = (Button) v_mapview_info.findViewById(R.id.bt_mapview_call);
        
        if(m_h_Mapview.h_poi.bt_call != null) m_h_Mapview.h_poi.bt_call.setVisibility(View.GONE);             
	}
	
	/**
	 * Clears the push-pin flag so the route dialog returns to the start POI, then refills the
	 * panel from the native push pin after Jni_MapBrowserHeart.
	 */
	public void onMapViewBackClick(View v)
	{
		TimestampedEntry log = new TimestampedEntry();
		log.title = "function";
		log.body = "map_currentposition";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
		m_bIsPushPin = false;
		PapagoJNI.Jni_MapBrowserHeart();
		setMapViewInfo(PapagoJNI.Jni_MapBrowserGetPushPin());
	}

	public void onMapViewNaviClick(View v) {
		TimestampedEntry log = new TimestampedEntry();
		log.title = "function";
		log.body = "map_setnavigation";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
		
		showDialog(DIALOG_ROUTE_SET_AS);
	}

	/**
	 * Saving needs a stored value that is non-empty and differs from the restricted value it is
	 * compared with. It then stores TmpMypoiObj through ipoiController, passes the returned id
	 * with the POI to the native layer, sets result 123 and shows a toast. Otherwise it opens the
	 * registration dialog with an alert shown over it.
	 */
	public void onMapViewAddpoiClick(View v) {
		TimestampedEntry log = new TimestampedEntry();
		log.title = "function";
		log.body = "map_addmypoi";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
		if(m_SendResult)
			UploadFindResultToServer("mylike");
		String bb_cust_id = PapagoJNI.mActivity.getStoredValue();
		if(bb_cust_id.length() > 0 && !bb_cust_id.equalsIgnoreCase("com.goyourlife.account.membership.restricted"))
		{		
			ProfilePoiGpsDataData poi_obj1= new ProfilePoiGpsDataData();
			poi_obj1.name = TmpMypoiObj.wszName;
			poi_obj1.tel = TmpMypoiObj.wszTel;
			poi_obj1.address = TmpMypoiObj.wszAddr;
			String[] pos = CoordinateConverter.toGpsStrings(TmpMypoiObj.pntGIS_X, TmpMypoiObj.pntGIS_Y);
			poi_obj1.gpsDataData.x = pos[0];
			poi_obj1.gpsDataData.y = pos[1];
			poi_obj1.description = TmpMypoiObj.wszNote;				
			long poiid = ipoiController.AddPOI(poi_obj1, 1, null, getApplicationContext());
			PapagoJNI.Jni_AddPoiByData(TmpMypoiObj.MypoiToIPOIObj(TmpMypoiObj, poiid));
			
			setResult(123);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.ids_native_naviscene_msg2), Toast.LENGTH_SHORT).show();
			
		}
		else
		{
			showDialog(DIALOG_ULTIMA_REG_FULL_USER);
			AlertDialog dialog = Papago.buildAlertDialog(MapView_Ultima.this, null, 
					getString(R.string.ids_string_ultima_RestrictedUserIPOI));
			dialog.show();
		}
	}

	/**
	 * Dials the number shown in the panel; an empty number does nothing. ACTION_CALL places the
	 * call directly and needs the CALL_PHONE permission.
	 */
	public void onMapviewCallClick(View v) {
		TimestampedEntry log = new TimestampedEntry();
		log.title = "function";
		log.body = "map_dial";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
		
		String SNum = m_h_Mapview.h_poi.tv_tel.getText().toString();
		if(SNum.length() > 0)
		{
			String uri = "tel:" + SNum ;
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
			startActivity(callIntent);					
		}	
	}	
	
	/**
	 * One zoom step per click, separate from the repeating steps of updateTimer.
	 */
	public void onMapviewZoomInClick(View v) {	
		PapagoJNI.Jni_NaviZoomIn();
	}
	
	public void onMapviewZoomOutClick(View v) {
		PapagoJNI.Jni_NaviZoomOut();		
	}
	
    /**
     * Becomes true once the map reports a push pin and false after onMapViewBackClick; the route
     * dialog checks it to choose its POI.
     */
    private boolean m_bIsPushPin = false;
	final void updatePushPinObjInfo(javaSMyPOIInfo info)
	{					
		m_bIsPushPin = true;
		SetMypoiObjIntoTmpMypoi(info);
		setMapViewInfo(info);		
	}
	
	/**
	 * Driven by message 3019. With nMax 10, level 0 disables zoom-in, level 10 disables zoom-out
	 * and level 4 enables both; if nMax is 0, level 0 takes the first branch. The null checks
	 * cover buttons that have not been looked up yet.
	 */
	final void updateZoomBtn(int nCurrent, int nMax)
	{		
		if(nCurrent == 0)
		{
			if(m_h_Mapview.h_zoombtn.bt_ZoomIn != null) m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(false);
			if(m_h_Mapview.h_zoombtn.bt_ZoomOut != null)m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(true);
		}
		else if(nCurrent == nMax)
		{
			if(m_h_Mapview.h_zoombtn.bt_ZoomIn != null)m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(true);
			if(m_h_Mapview.h_zoombtn.bt_ZoomOut != null)m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(false);
		}
		else
		{
			if(m_h_Mapview.h_zoombtn.bt_ZoomIn != null)m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(true);
			if(m_h_Mapview.h_zoombtn.bt_ZoomOut != null)m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(true);
		}
	}
	
	/**
	 * Only touches that no child view consumes reach this method. Each one clears m_SendResult, so
	 * later actions stop reporting to the server.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_SendResult = false;
		return super.onTouchEvent(event);
	}

	/**
	 * The ZoomLongPressOwner callback; updateTimer reads the new value on its next tick.
	 */
	@Override
	public void setPanModeLongPressStatus(int status) {
		nPanModeLongPressStatus = status;
	}

/**
 * Groups the zoom-button and POI-panel holders. initUI builds a new one each time so no stale view
 * references are kept.
 */
class MapView_Normal_Holder {
	final MapView_Ultima activity;
	MapView_ZoomBtn_Holder h_zoombtn;
	MapView_POI_Holder h_poi;
	
	MapView_Normal_Holder(MapView_Ultima act)
	{
		activity = act;
		h_zoombtn = new MapView_ZoomBtn_Holder(activity);
		h_poi = new MapView_POI_Holder(activity);
	}
}
}
