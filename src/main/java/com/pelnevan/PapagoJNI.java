/*
 * Bridges a native navigation engine and the Android host: it declares the engine's native entry
 * points and supplies the static Java callbacks and shared state that those calls read and write.
 * Location fixes reach the static GPS fields through UpdateGPSStatus and SetGPSRecordData, and
 * UpdateGPS hands a level code to native updateLocationInfo. Result lists are cleared by the Get*
 * helpers before the related native request, grow through the Insert* methods, and are exposed as
 * public static fields. Sound playback parses WAV headers and plays PCM through cached AudioTrack
 * instances, with a bounded queue for callers that must wait. The class must first be touched on a
 * thread with a Looper, after Papago.displayMetrics and Papago.sdCardPath are set, and init must
 * succeed before any sound is played.
 */
package com.pelnevan;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixretix.Papago;
import com.ixretix.config.AppConfig;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaETCFreePath;
import tw.com.velrenia.nativeui.ppgclass.javaNewPOILayer;
import tw.com.velrenia.nativeui.ppgclass.javaQPinFindCandidateData;
import tw.com.velrenia.nativeui.ppgclass.javaQPinResultData;
import tw.com.velrenia.nativeui.ppgclass.javaRouteResultData;
import tw.com.velrenia.nativeui.ppgclass.javaSCityInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSDrawPOI;
import tw.com.velrenia.nativeui.ppgclass.javaSGPSRawData;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSIPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOILayer;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviRouteInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.nativeui.ppgclass.javaSRecentInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSRipeGPSInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSSpeedCamera;
import tw.com.velrenia.nativeui.ppgclass.javaSTBookInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSTownInfo;
import tw.com.velrenia.nativeui.ppgclass.javaTBookContenData;
import tw.com.velrenia.nativeui.ppgclass.javaTBookDetail;
import tw.com.velrenia.nativeui.ppgclass.javaTBookType;
import tw.com.velrenia.nativeui.ppgclass.javatagTMCResultData;
import tw.com.velrenia.papago.BluetoothGpsReader;
import tw.com.velrenia.papago.EngineeringModeDialog;
import tw.com.velrenia.papago.GpsLocationListener;
import tw.com.velrenia.papago.GpsStatusHandler;
import tw.com.velrenia.papago.GpsStatusListener;
import tw.com.velrenia.poi.PlaceItem;
import tw.com.velrenia.ultima.api.RequestDispatcher;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.api.UltimaLocalCache;
import tw.com.velrenia.ultima.api.UltimaServerConnection;
import tw.com.velrenia.ultima.model.EventBundle;
import tw.com.velrenia.ultima.model.EventGroups;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.util.Logger;
import tw.com.velrenia.geo.CoordinateConverter;

public class PapagoJNI
{
	/**
	 * Key under which SetReginfo stores, and GetReginfoTDay reads, an int in the activity's
	 * private preferences.
	 */
	private static final String REG_INFO_KEY = "REG_INFO_TD";
	
	// WAV header markers
	private static final String RIFF_HEADER = "RIFF";
	private static final String WAVE_HEADER = "WAVE";
	private static final String FMT_HEADER = "fmt ";
	private static final String DATA_HEADER = "data";
	private static final int HEADER_SIZE = 44;
	
	// UltimaAPI
	public static final boolean ULTIMA_ISLOG = false;
	
	public static final int Ultima_ArrayLimit = 20; 	//Ultima API的array的限制用
	public static boolean isShowUltimaMessage = false;
	public static int routetotaldist = 0;
	/**
	 * Event holders created empty at load; getListJamInPAEvent reads their eventList, and a
	 * non-empty pan-mode bundle takes precedence over the normal one there.
	 */
	public static EventBundle Ultima_PALocation = new EventBundle();
	public static EventBundle Ultima_PANMODE_PALocation = new EventBundle();
	public static EventGroups Ultima_RecentlyPAEvents_Info = new EventGroups(); 
	
	public static String Ultima_gid = ""; //UP GID;
	public static String username = ""; //UP username;
	public static String password = ""; //UP Password;
	public static String Ultima_token = "";
	public static JSONObject Ultima_navisession = null;
	public static JSONArray Ultima_breadcrumbs = new JSONArray();
	public static JSONArray Ultima_track = new JSONArray();
	
	//Ultima OOM API and Cache Handler. 
	public static UltimaApi Ultima_OOM_API = new UltimaApi(null);
	public static UltimaLocalCache Ultra_OOM_API = new UltimaLocalCache(null);
	//Together
	public static boolean Ulitma_isTogether = false;// 是否為togetehr模式
	
	public static String appauth = "9";
	/**
	 * The pattern carries no zone marker, so init sets this formatter to UTC; anything formatted
	 * before init uses the device's default zone.
	 */
	public static SimpleDateFormat sdf_timezone_utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	public static UltimaServerConnection UCR = new UltimaServerConnection(false);
	public static RequestDispatcher ULCR = new RequestDispatcher(false);
	public static String ULTIMA_togetherCount = "";
	public static String ULTIMA_togetherCode = "";
	
	// GPS
	public static List<GpsSatellite> satelliteList = new ArrayList<GpsSatellite>();
	public static boolean isNetworkLocationInitialed = false;
	public static LocationManager 	locationManager = null;
	public static Location			location = null;
	public static int fix_satellite_number = 0;
	public static boolean isShowsatellitesAtNaviScene = false;
	public static String satelliteschangecount = "|";
	
	public static int mVSRTimeout = 6 * 1000;

	public static int nJCVx = 0;
	public static int nJCVy = 0;
	public static int nJCVw = 0;
	public static int nJCVh = 0;
	public static boolean isGPSSettingFirst = true;
	public static boolean isTrailDayShow = false;
	/**
	 * Set by SetGPSRecordData from utctime before the new point overwrites it, so it holds the
	 * previous sample's time, not the current one.
	 */
	public static long GPS_TIMER = 0;
	public static boolean m_bGPSUpdataStatus = false;
	public static int layoutstatus = 0 ; //bitmapview layout status 0:init, 1:landscape, 2:portrait

	/**
	 * WAV_time counts playbacks in progress: playStream and playStatic add one before playing and
	 * subtract one after stop. WAV_LastTime is the finish time in milliseconds taken from
	 * System.nanoTime, which measures elapsed time rather than wall-clock time.
	 */
	public static int WAV_time = 0;
	public static long WAV_LastTime = 0;

	
	public static long location_using_GPS_TimeStamp = 0;
	public static int UpdateGPS_3secCount = 0;
		
	public static final int PPG_AudioStreamType = AudioManager.STREAM_MUSIC;
		
	public static int		al_gps_test_Endtime = 10000;
	public static long		al_gps_test_Lasttime = 0;
	
	public static long	al_gps_simulate_Endtime = 6000;
	/**
	 * Nanoseconds per millisecond: a nanoTime of 2,500,000,000 divided by 1,000,000 gives 2500 ms.
	 */
	public static long al_nano2milli = 1000000;
	public static long al_gps_simulate_Lasttime = 0;
	public static int al_gps_simulate_max = 3;

	public static boolean init = false;
	public static ArrayList<LocalProfilePoiGpsDataData> DBList = null;
	
	public static Papago			mActivity   = null;
	static AssetManager		asset_manager = null;
	static MediaPlayer		 s_mp = null;
	private static final String		CHARSET = "ASCII";
	static int				pixel_format;
	public	static int				width;
	public	static int				height;
	static float			xdpi;
	static float			ydpi;
	public static int				nJNIVersionCode = 20110118;
	/**
	 * setBitMaplayout dereferences this view without a null check, so it must be assigned before
	 * that method runs.
	 */
	public static BitmapView		ShareBitmapView = null;
	/* GPS */
	public static GpsLocationListener gpsListener = new GpsLocationListener();
	public static GpsStatusListener gpsStatusListener = new GpsStatusListener();
	public static GpsRecorder gpsRecorder = new GpsRecorder();

	/**
	 * Records which source produced strIMEI, as one of the DEVICEID_TYPE_* codes below; set by
	 * both init and getIMEI.
	 */
	public static int				m_nDeviceIDType = 0;
	private static final int		DEVICEID_TYPE_NA = 0;
	private static final int		DEVICEID_TYPE_IMEI = 1;
	private static final int		DEVICEID_TYPE_WIFIMACADDRESS = 2;
	private static final int		DEVICEID_TYPE_SDCARDID = 3;

	/**
	 * The last fix as plain ints. loc_status drives UpdateGPS, and UpdateGPSStatus zeroes the
	 * other fix fields whenever it becomes 0.
	 */
	public static int						loc_status = 0;
	public static int						angle = 0;
	public static int						sensor_orientation_x = 0;
	public static int						latitude = 0;
	public static int						longitude = 0;
	public static int						altitude = 0;
	public static int						speedkm = 0;
	public static int						accuracy = 0;
	public static long						utctime = 0;

	/**
	 * Playback flags; ResetPlayback puts the three video flags back to 0.
	 */
	public static int						bypassmouseevent = 0;
	public static int						playpreviousvideo = 0;
	public static int						playnextvideo = 0;
	public static int						stopplayvideo = 0;
	
	/* IMEI */
	public static String strIMEI = "";	
	/* Audio Play Thread Queue */
	static BlockingQueue<String> audioTrackQueue = new LinkedBlockingQueue<String>(3);
	/**
	 * Created and started by the first init that gets past jniInit; later inits see it non-null
	 * and start no second thread.
	 */
	static AudioPlayThread audioPlayThread = null;
	
	/**
	 * Caches AudioTrack instances under a key built from sample rate, bit depth and mode. The map
	 * is created only in init, so playStream and the reusing branch of playStatic need a
	 * successful init first.
	 */
	public static HashMap<String, AudioTrack> s_mAudioTrackStore;
	public static boolean b_is_stopping = true;

	public static boolean m_bEnableReadSatellite = false;

	/**
	 * Texts for the pending system dialog, filled by SysDialog just before it asks the activity to
	 * dispatch the dialog.
	 */
	public static String mSysDialog_Title = null;
	public static String mSysDialog_Content = null;
	public static String mSysDialog_PosBtnText = null;
	public static String mSysDialog_PNegBtnText = null;
	
	public static boolean 			bstartvideoplay = false;
	public static int				recordvideo = 0;
	
	public static Handler			hNaviSceneHandler = null;/* handler for papagoNaviScene */

	/**
	 * Sized at class load from Papago.displayMetrics, so those metrics must be set before
	 * PapagoJNI is first touched. It allows 4 bytes per pixel plus 10%: 800 x 480 gives 1,536,000
	 * x 1.1 = 1,689,600 bytes. It is direct so that native code can write it through
	 * Jni_updateMap.
	 */
	public static ByteBuffer bmp_buffer = ByteBuffer.allocateDirect((int) (Papago.displayMetrics.widthPixels * Papago.displayMetrics.heightPixels * 4 * 1.1));

	public static String iPoiSerach = "";

	/**
	 * Returns true when an active network exists and is connected or still connecting; no active
	 * network gives false. checkWifiStatus and check3GStatus differ by looking at a single network
	 * type and counting only a completed connection.
	 */
	static public boolean checkConnection(Context context)
	{
		boolean connectionStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if(info != null && info.isConnectedOrConnecting())
		{
			connectionStatus = true;
		}
		return connectionStatus;
	}

	private static String strSearchKeyWord = "";
	
	static public void ClearSearchKeyWord()
	{
		strSearchKeyWord = "";
	}
	
	static public void SetSearchKeyWord(String keyWord)
	{
		strSearchKeyWord = keyWord;
	}
	
	static public String GetSearchKeyWord()
	{
		return strSearchKeyWord;
	}

	
	static String GetAugData()
	{
		return "行車紀錄器功能";
	}
	
	static String StrLogTag = "PapagoJNI";

	/**
	 * Built once at class load from Papago.sdCardPath, so that path must be set before PapagoJNI
	 * is first used; with sdCardPath "/sdcard/Navi/" getTMCPath yields
	 * "/sdcard/Navi/Save/PRS_MTMC8A.bin".
	 */
	public static final String TMC8AFilePath =  Papago.sdCardPath + "Save" + System.getProperty("file.separator");
	public static final String TMC8AFileName =  "PRS_MTMC8A.bin";
	
	public static GpsStatusHandler bgpsl = new GpsStatusHandler();
	public static BluetoothGpsReader BluetoothGPS = null;

	private static int m_nRegStatus = 9999;
	static public void JustDoit() 
	{
		m_nRegStatus = m_nRegStatus + 1;				
	}
	
	static public int DontDoit() 
	{
		return m_nRegStatus;		
	}	
	
	/**
	 * Maps loc_status 0, 1 and 2 to the level code handed to native updateLocationInfo and sets
	 * m_bGPSUpdataStatus, which becomes true only for status 2. Any other status sends nothing and
	 * leaves the flag as it was. The three checks are separate ifs, but the values are exclusive,
	 * so at most one branch runs.
	 */
	static void UpdateGPS()
	{	
		if (loc_status == 0) 
		{
			updateLocationInfo(0x00);
			m_bGPSUpdataStatus = false;
		}
		if (loc_status == 1) 
		{
			updateLocationInfo(0x56);				
			m_bGPSUpdataStatus = false;
		}
		if (loc_status == 2)
		{
			updateLocationInfo(0x41);				
			m_bGPSUpdataStatus = true;
		}
	}

	/**
	 * Stores the new status. For status 0 it clears every fix field and resets the shared Location
	 * so stale values are not reported, then pushes the result through UpdateGPS.
	 */
	public static void UpdateGPSStatus(int status) 
	{	
		loc_status = status;
		
		if (loc_status == 0) 
		{
			accuracy  = 0;
			angle = 0;
			latitude = 0;
			longitude = 0;
			altitude = 0;
			speedkm = 0;
			if (location != null) 
			{
				location.reset();
			}
		}
		UpdateGPS();
	}
	
	/**
	 * Registers the listener for GPS with no minimum time or distance, and for the network
	 * provider at most once per 1000 ms. Returns false only when init has not yet set
	 * locationManager; with both providers disabled it registers nothing and still returns true.
	 */
	public static boolean requestAndroidLocationUpdate(GpsLocationListener gpsl)
	{
		boolean bResult = true;
		
		if (locationManager != null) 
		{
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
			{// request new android location update	 				 
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsl);
			}
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
			{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, gpsl);
			}						
		}
		else
		{
			bResult = false;
		}
		
		return bResult;		
	}
	
	/**
	 * The status listener is reset before unregistering, so the status change happens even when
	 * locationManager is null and the method returns false.
	 */
	public static boolean removeAndroidLocationUpdates(GpsLocationListener gpsl)
	{
		boolean bResult = true;		
		gpsStatusListener.onGpsStatusChanged(99);//99, GPS status back to 0
		if (locationManager != null) 
		{
			locationManager.removeUpdates(gpsl);
		}
		else
		{
			bResult = false;
		}
		return bResult;		
	}
	
	/**
	 * Copies a recorded point into the static fix fields and pushes it through UpdateGPS. Because
	 * GPS_TIMER is assigned before utctime, points stamped 100 and then 101 leave GPS_TIMER at 100
	 * after the second call.
	 */
	public static void SetGPSRecordData(GpsPoint gpspt) 
	{
		GPS_TIMER = utctime;
		
		m_bGPSUpdataStatus = true;
		
		loc_status = gpspt.locStatus;
		angle = gpspt.angle;
		latitude = gpspt.latitude;
		longitude = gpspt.longitude;
		altitude = gpspt.altitude;
		speedkm = gpspt.speedKm;
		accuracy = gpspt.accuracy;
		utctime = gpspt.utcTime;
		
		UpdateGPS();
	}
	
	/**
	 * Ratios set by GetDisplayPixels. Until it runs they are 0F, so pre_setMouseMessage scales
	 * every touch to (0,0) and Jni_GetSrnCoordinateByJava returns (0,0).
	 */
	static public float OnTouchThreshold_X = 0F; // Papago UI To View UI
	static public float OnTouchThreshold_Y = 0F; // Papago UI To View UI
	
	static public float OnScaleThreshold_X = 0F; // View UI To Papago UI
	static public float OnScaleThreshold_Y = 0F; // view UI To Papago UI
	
	/**
	 * Takes the caller's point with x as height and y as width, then derives both scaling
	 * directions against Papago.displayMetrics. Example: width 400 against 800 display pixels
	 * gives OnTouchThreshold_X 0.5 and OnScaleThreshold_X 2.0, so a touch at x 600 reaches the
	 * engine as 300, and an engine x of 300 maps back to 600. A zero width or height makes the
	 * scale ratios infinite.
	 */
	static public void GetDisplayPixels(Point pt)
	{
		
		height = pt.x;
		width = pt.y;
		
		OnTouchThreshold_X =  Float.valueOf(width) / Float.valueOf(Papago.displayMetrics.widthPixels);
		OnTouchThreshold_Y =  Float.valueOf(height) / Float.valueOf(Papago.displayMetrics.heightPixels);
			
		OnScaleThreshold_X = Float.valueOf(Papago.displayMetrics.widthPixels) / Float.valueOf(width);
		OnScaleThreshold_Y = Float.valueOf(Papago.displayMetrics.heightPixels) / Float.valueOf(height);
	}
	
	/**
	 * Blocks the calling thread; an interrupt ends the wait early and is only printed.
	 */
	static private void Sleep(int iTime) 
	{

		try {
			Thread.sleep(iTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

		
	/**
	 * Looks under /sys/class/mmc_host/mmc1 for the first entry whose name starts with "mmc1:" and
	 * reads its cid file. Returns null when the directory is missing or the cid text is empty, and
	 * "" when no entry matches.
	 */
	static public String GetSDCardID()
	{
		String strSDCardID = "";
		
		String sdcard_path = "/sys/class/mmc_host/mmc1";

		File sdcard_dir = new File(sdcard_path);

		if (sdcard_dir.exists() == true) 
		{			
			String mmcN = "mmc1:";
			
			String mmcfiles[] = sdcard_dir.list();
			
			for (int j = 0; j < mmcfiles.length; j++) 
			{
				if( mmcN.length() <= mmcfiles[j].length() )
				{
					String tmp = mmcfiles[j].substring(0, mmcN.length());					
					if (tmp.compareTo(mmcN) == 0) 
					{
						strSDCardID = TextFileUtils.readTextFile(sdcard_path + "/" + mmcfiles[j]+ "/" + "cid");
						
						if(strSDCardID.length() == 0)
							strSDCardID = null;
						break;
					}
				}
			}
		}
		else
		{			
			//Nothing to do, because the file don't exist....
			strSDCardID = null;
		}
	
		return strSDCardID;
	}
	
	/**
	 * Returns the Wi-Fi MAC with its separators removed, so "00:11:22:33:44:55" becomes
	 * "001122334455"; when no address is found it returns "". If Wi-Fi was off, it is switched on
	 * for the lookup and off again afterwards. Each wait sleeps three seconds on the calling
	 * thread, so a call can block for several seconds and stalls the interface if made on the UI
	 * thread.
	 */
	public static String GetWifiMacAddress() 
	{
		boolean bNeedStopWifi = false;
	    
		WifiManager wifi = (WifiManager) PapagoJNI.mActivity.getSystemService(Context.WIFI_SERVICE);
	    
	    // Only a fully disabled radio marks Wi-Fi to be switched off afterwards; a radio caught in
	    // another state is enabled and left on.
	    if (wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED) 
	    {
	        if (wifi.getWifiState() == WifiManager.WIFI_STATE_DISABLED) 
	        {
	            //wifi is currently disabled
	        	bNeedStopWifi = true;	        	
	        }
	    	
	        wifi.setWifiEnabled(true);
	        Sleep(3000);
	    }
	    
	    if( wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED )
	    {
	    	if( wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLING)
	    	{
	    		Sleep(3000);	    		
	    	}
	    }	    
	    
	    WifiInfo winfo = wifi.getConnectionInfo();
	    String mac = winfo.getMacAddress();
	    if (mac == null) 
	    {
	    	wifi.setWifiEnabled(true);
	    	Sleep(3000);
	    	mac = winfo.getMacAddress();
	    	bNeedStopWifi = true;
	    }
	    
	    if (mac != null)
	    {
	    	StringBuilder sb = new StringBuilder();	    

	    	// An address without a colon is split on dots instead; either way the parts are joined
	    	// with no separator.
	    	if (mac.indexOf(":") == -1) 
	    	{
	    		String[] macString = mac.split("\\.");

	    		for (int i = 0; i < macString.length; i++) {
	    			String tmp;
	    			tmp = macString[i];
	    			sb.append(tmp);
	    		}
	    	} 
	    	else 
	    	{
	    		String[] parts = mac.split(":");

	    		for (int i = 0; i < parts.length; i++)
	    			sb.append(parts[i]);
	    	}
	    	mac = sb.toString();
	    }
	    else
	    {
	    	mac = "";
	    }
	    
	    if(bNeedStopWifi)
	    {
	    	wifi.setWifiEnabled(false);
	    }
	    
	    return mac;
	}
	
	public static com.prilaren.audio.PlayStreamAudio GetPlayStremaAudio()
	{
		return Papago.voiceEngine;
	}
	
	static Vibrator mVibrator;
	/**
	 * Removes any pending Mainproc from MainProcehandler. ReStartJNIProc calls this first and then
	 * reposts after 100 ms, so these two methods never leave two Mainproc runs queued.
	 */
	static public void StopPAPAGOJNIProc()
	{
		MainProcehandler.removeCallbacks(Mainproc);
	}
	
	static public void ReStartJNIProc()
	{		
		StopPAPAGOJNIProc();
		MainProcehandler.postDelayed(Mainproc, 100);
	}
	
	/**
	 * Rebuilds strIMEI through the same fallback chain as init: telephony device ID, then Wi-Fi
	 * MAC, then SD card CID, then "N/A". Unlike init, it cuts a found ID to its last 8 characters,
	 * so "356938035643809" becomes "35643809"; shorter IDs stay whole. With no activity set the
	 * result is "".
	 */
	static public String getIMEI()
	{
		// 取得IMEI碼
		TelephonyManager tm;
		
		if(mActivity != null)
		{
			tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null)
			{
				strIMEI = tm.getDeviceId();
				m_nDeviceIDType = DEVICEID_TYPE_IMEI;
			}
			else
			{
				strIMEI = null;
			}

			if( strIMEI == null)
			{
				strIMEI = GetWifiMacAddress();

				if( strIMEI != null)					
					m_nDeviceIDType = DEVICEID_TYPE_WIFIMACADDRESS;
				else
					m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;
			}

			if( strIMEI == null)
			{
				strIMEI = GetSDCardID();
				
				if( strIMEI != null)
					m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;			
			}
		
			if( strIMEI == null)
			{
				strIMEI = "N/A";
			}
			else
			{
				int nStrStartPos = strIMEI.length();

				if (nStrStartPos >= 8)
				{
					strIMEI = strIMEI.substring(nStrStartPos - 8,nStrStartPos);
				}
			}
			
		}
		else
		{
			strIMEI = "";
		}
		
		
		return strIMEI;
	}
	 
	/**
	 * Sets up shared state in order: UTC formatting, the GPS watchdog 3 s later, display size and
	 * density, system services, then the device ID. It returns false if no ID is found or jniInit
	 * fails, in both cases before the audio store, player thread and init flag are set. On success
	 * it starts the POI loader, seeds location from the last known fixes, and schedules
	 * ultimaupdate_Timer 20 s later.
	 */
	static public boolean init(Papago mainActivity)
	{
		sdf_timezone_utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		handler.removeCallbacks(updateTimer);
		handler.postDelayed(updateTimer, 3000);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mainActivity
				.getSystemService(Context.WINDOW_SERVICE);
		
		windowManager.getDefaultDisplay().getMetrics(metrics);
		xdpi = metrics.xdpi;
		ydpi = metrics.ydpi;
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		pixel_format = windowManager.getDefaultDisplay().getPixelFormat();
		asset_manager = mainActivity.getAssets();		
		locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
		locationManager.addGpsStatusListener(gpsStatusListener);
		mVibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
						
		TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Must precede the ID lookup below, because GetWifiMacAddress reads mActivity to reach the
		// Wi-Fi service.
		PapagoJNI.mActivity = mainActivity;

		/* get IMEI + start */
		if (tm != null) {
			strIMEI = tm.getDeviceId();
			m_nDeviceIDType = DEVICEID_TYPE_IMEI;
		} else {
			strIMEI = null;
		}

		if (strIMEI == null) {
			strIMEI = GetWifiMacAddress();

			if (strIMEI != null)
				m_nDeviceIDType = DEVICEID_TYPE_WIFIMACADDRESS;
			else
				m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;
		}

		if (strIMEI == null) {
			strIMEI = GetSDCardID();

			if (strIMEI != null)
				m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;
		}
		
		if (strIMEI == null) {
			strIMEI = "N/A";
			Logger.verbose(StrLogTag, "strIMEI == null");
			return false;
		}
		/* get IMEI + end */
		jniGetImei(strIMEI);
				
		// The engine receives the full, untruncated ID through jniGetImei before it is
		// initialised; a false return here leaves init false and no player thread running.
		if (!jniInit(Papago.sdCardPath, "R51_09Q204_"))
		{
			return false;
		}	
		
		// Created only here, so playing sound before a successful init fails on a null store.
		s_mAudioTrackStore = new HashMap<String, AudioTrack>();
		if (audioPlayThread == null) {
			audioPlayThread = new AudioPlayThread();
			audioPlayThread.start();
		}
		

		PapagoJNI.ResetPOIDBlist(null);
		
		init = true;
		
		Logger.debug(StrLogTag, "JNI init = true");		
		
		Location gpsLoc	= null;
		Location networkLoc = null;
		
	    gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// The non-short-circuit & evaluates both sides. When both fixes exist the later getTime
		// wins, so GPS at 1000 and network at 2000 picks the network fix. When neither exists,
		// location keeps its previous value.
		if((gpsLoc!=null & networkLoc!=null))
		{
			location = (gpsLoc.getTime() > networkLoc.getTime()) ? gpsLoc : networkLoc; // take the newer location
		}
		else if(gpsLoc!=null)
		{
			location = gpsLoc;
		}
		else if(networkLoc!=null)
		{
			location = networkLoc;
		}
		
		Ultima_OOM_API.setRadius(250);
		Ultima_OOM_API.setCount(100); 
		
		ultimaupdate_handler.postDelayed(ultimaupdate_Timer, 20 * 1000);// for 20 seconds
		
		return true;
	}
	
	/**
	 * layoutstatus 0 sizes the view once and records the orientation. After that, the view is
	 * resized only when the orientation flips, and the old bitmap is recycled first so resize
	 * starts without it.
	 */
	static public void setBitMaplayout()
	{	
		if(layoutstatus==0) 
		{
			ShareBitmapView.resize(width, height);
			if (width > height) {
				layoutstatus=1;// land
			} else {
				layoutstatus=2;// portrait
			}
		} 
		else if(layoutstatus==1&&(width<height))
		{
			if (ShareBitmapView.bitmap!=null) {
				ShareBitmapView.bitmap.recycle();
				ShareBitmapView.bitmap=null;
			} 
			ShareBitmapView.resize(width, height);
			layoutstatus=2;
		} 
		else if(layoutstatus==2&&(width>height))
		{
			if (ShareBitmapView.bitmap!=null) {
				ShareBitmapView.bitmap.recycle();
				ShareBitmapView.bitmap=null;
			} 
			ShareBitmapView.resize(width, height);
			layoutstatus=1;
		}
	}
	
	/**
	 * Reads the WAV header and the whole PCM payload, then chooses by file name. Click01 plays
	 * through a cached static track for 53 ms and VolumeAdjust for 100 ms; StartUP is handed by
	 * path to SoundPlayTask after the stream is closed; anything else is streamed. A name matching
	 * several markers takes the first branch in that order. Missing files and read errors are
	 * logged and swallowed.
	 */
	public static void PlaySound(String strFile)
	{
		try {
			File lfile = new File(strFile);

			FileInputStream fis = new FileInputStream(lfile);
			
			Logger.verbose(StrLogTag, "PlaySound File = " + strFile);
			WavHeader wav;
			byte[] audioData;
			try {
				wav = readHeader(fis);
				audioData = readWavPcm(wav, fis);
			} catch (IOException e) {
				fis.close();
				throw e;
			}
			if (strFile.contains("Click01.")) {
				playStatic(wav, audioData, true, 53);
				fis.close();
			} else if (strFile.contains("VolumeAdjust.")) {
				playStatic(wav, audioData, true, 100);
				fis.close();
			} else if (strFile.contains("StartUP.")) {
				fis.close();
				new SoundPlayTask().execute(strFile);
			}  else {
				playStream(wav, audioData);
				fis.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.log(StrLogTag, "FileNotFoundException !!!!!!!!!!" + strFile);
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	Logger.log(StrLogTag, "IOException !!!!!!!!!!" + strFile);
	    }
	}	

	static void PlaySoundBlock(String strFile)
	{
		PlayPCMBlock(strFile);
	}
	
	/**
	 * Blocks the caller until the same String object is notified, and returns early on interrupt.
	 * put runs inside the synchronized block, so the monitor is held until wait releases it; a
	 * thread that takes the entry cannot notify before the wait has begun. put itself blocks while
	 * the queue already holds three entries.
	 */
	static void PlayPCMBlock(String strFile)
	{
		// a fresh String instance serves as the lock the player thread notifies
		String strWavFile = new String(strFile);
		try 
		{
			synchronized (strWavFile) 
			{	
				audioTrackQueue.put(strWavFile);   
				strWavFile.wait();
			}
		} catch (InterruptedException e) 
		{ 
			e.printStackTrace();
		}  
		
	}
	
	public static void CleanTTS()
	{
		if(TTSListArray!=null)
		{
			TTSListArray.clear();
		}
	}
	/**
	 * Appends non-empty text to TTSListArray and skips an empty string; CleanTTS empties the same
	 * list.
	 */
	static public void playPrilarenTTS(String str) {
		if (str.length() > 0) {
			Logger.log(StrLogTag, str);
			InsertTTStoList(str);
		}	
	}
	static void AppExit()
	{
		Papago.exitApp();
	}
	
	/**
	 * Any nonzero status enables satellite reading; the fix is pushed through UpdateGPS either
	 * way.
	 */
	static void EnableGpsSatellite(int status) {
		if (status == 0) {
			m_bEnableReadSatellite = false;
		} else {
			m_bEnableReadSatellite = true;
		}
		UpdateGPS();
	}
	
	/**
	 * Android vibration patterns alternate off and on durations, starting with off: wait 1 ms,
	 * buzz 1 ms, wait 40 ms, buzz 41 ms. The -1 plays the pattern once without repeating.
	 */
	static void SimulateButtonVibrate() {
		long[] pattern = { 1, 1, 40, 41 }; // mSec
		mVibrator.vibrate(pattern, -1);
	}
	
	/**
	 * Opens input through Papago.showInput in mode 2, while ShowInput and HideInput go through
	 * Papago.updateInput with modes 1 and 0.
	 */
	static void EditNumber(String strNumber, int nFocus) {
		Papago.showInput(strNumber, nFocus, 2);
	}
	
	static void ShowInput(String strEditText, int nFocus) {
		Papago.updateInput(strEditText, nFocus, 1);
	}
	
	static void HideInput() {
		Papago.updateInput("discard", 0, 0);
	}
	
	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which Android permits
	 * only with the CALL_PHONE permission; without it startActivity throws a SecurityException to
	 * the caller.
	 */
	static void MakeCall(String strPhoneNumber) {
		Logger.log(StrLogTag, "MakeCall" + strPhoneNumber + " ...");
			Intent callIntent = new Intent(Intent.ACTION_CALL); 
			callIntent.setData(Uri.parse("tel:"+strPhoneNumber));
			mActivity.startActivity(callIntent); 
	}
	
	/**
	 * Stores the title and content and picks button labels: a count of 1 gives OK only, 2 gives OK
	 * and Cancel, and any other count keeps the labels from the previous call. It then requests
	 * input mode 6 and asks the activity to dispatch the pending dialog.
	 */
	static void SysDialog(String szTitle, String szContext, int nBtnCount) {
		mSysDialog_Title = szTitle;
		mSysDialog_Content = szContext;
		
		switch (nBtnCount) {
		case 1:
			mSysDialog_PosBtnText = (String)mActivity.getResources().getText(R.string.alert_dialog_ok);
			mSysDialog_PNegBtnText = null;
			break;
		case 2:
			mSysDialog_PosBtnText =	(String) mActivity.getResources().getText(R.string.alert_dialog_ok);
			mSysDialog_PNegBtnText = (String) mActivity.getResources().getText(R.string.alert_dialog_cancel);
			break;
		default:
			break;
		}
		
		Papago.showInput(null, 0, 6);
		mActivity.dispatchPendingDialog();
	}
	
	/**
	 * Forwards state as a message code to the navigation scene, and drops it when no scene handler
	 * is registered.
	 */
	static void NaviDialog(int state)
	{
		if (hNaviSceneHandler != null)
			hNaviSceneHandler.sendEmptyMessage(state);
	}
	
	static void StartDownloadTMCFile(String strTMCURL, String strTMCFileName) {
		mActivity.downloadFile(strTMCURL, strTMCFileName);
	}
	
	static void StopDownloadTMCFile() {
		mActivity.onIdle();
	}
	
	/**
	 * Reports the APK as authorized exactly when the engineering mode dialog is not supported.
	 */
	static boolean IsAPKAuthorized()
	{
		return !EngineeringModeDialog.isSupported();
	}
	
	static String GetNAVIPath()
	{
		return Papago.sdCardPath;
	}
	
	static String GetFileSeparator()
	{
		return Papago.fileSeparator;
	}
	
	
	static void SendSMS(String strPhoneNumber, String strMessage)
	{
		mActivity.sendSms(strPhoneNumber, strMessage);
	}
	
	static void SetCCTVPos(int x, int y)
 {
  mActivity.setBitmapViewPoint(x, y);
 }
 
 static void SetCCTVScreen(int screenWidth, int screenHeight)
 {
  mActivity.setBitmapViewSize(screenWidth, screenHeight);
 } 
 
 /**
  * A null pass string asks the activity about its current bitmap rather than a specific one.
  */
 static boolean OpenCurrentCCTV()
 {
	 return mActivity.isBitmapReady((String) null);
 }
 
 static boolean OpenCCTV(String PassString)
 {
  return mActivity.isBitmapReady(PassString);
 }
 
 static void CloseCCTV()
 { 
  mActivity.resetBitmapView();
 }

 static void StartRecordVideo()
 {
 }
 
 static void StopRecordVideo()
 {
 }
 
 static void ChangeNaviButtonStatus()
 {
 }
 
 static void ChangeMainMenuButtonStatus()
 {
 }
 
 static void ClearDVRPlaylist(){
	 Papago.deleteTempFiles();
	 
 }
 
 static void SetCCTVMode(int iMode)
 {
	 mActivity.setBitmapFlag(iMode);
 }
 
 static void ResetPlayback()
 {
  playpreviousvideo = 0;
  playnextvideo = 0;
  stopplayvideo = 0;
 }
	
	/**
	 * Native entry points bound through JNI; calling any of them before its native library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native boolean Jni_CheckRegisterCode();
	public static native void stopPlayVideo();
	public static native boolean Jni_IsSimulation();
	public static native void Jni_SetPPGOption(javaSOption option);
	public static native javaSOption Jni_GetPPGOption();
	public static native void Jni_ResetPPGOption();
	public static native void Jni_SetJCVPoint( int nX , int nY );
	public static native void Jni_SetJCVSize( int nW , int nH );
	public static native void Jni_RoutingNaviEnd();
	public static native void Jni_SetMapAngle( float f );
	public static native int Jni_GetMapAngle();
	public static native int Jni_SwitchNaviMapCarMode( int iNaviMapCarMode );
	public static native int Jni_GetNaviMapCarMode();
	public static native String Jni_GetVirusPath();
	public static native void Jni_ReInitPAPAGO( String str );
	public static native String Jni_GetRealRegCode();
	public static native int Jni_GetNaviPanMode();
	public static native void Jni_GOMainMenu();
	public static native void Jni_SaveUserData();
		
	public static native int Jni_GetDistance( javaSPoint pnt1, javaSPoint pnt2 );
	public static native String Jni_GetDistanceString( javaSPoint pnt1, javaSPoint pnt2 );
	public static native String Jni_GetDistanceIntToString( int iMeter);
	//
	public static native javaSGisObjects Jni_GetStartPoint();
	public static native javaSGisObjects Jni_GetDestinationPoint();
	public static native javaSPoint Jni_GetHighLightPoint();
	public static native javaSPoint Jni_GetPushPinPoint();
	public static native boolean Jni_GetIsStickyOnRoad();
	public static native javaSGisObjects Jni_GetScreenObject();	
	public static native void Jni_GetPath_FindPOILayerResult( int LayerIndex , int nPageIndex );
	public static native int Jni_GetForeGroundJob();
	public static native float Jni_GetETCFee();
	
	// MyPOI
	public static native void Jni_GoMyPOIList();
	public static native void Jni_MyPOIBrowserMap( int nType , javaSMyPOIInfo MyPOIInfo  );
	public static native void Jni_MyPOINavigation( javaSMyPOIInfo MyPOIInfo  );
	public static native javaSMyPOIInfo Jni_MapBrowserGetPOI();
	public static native void Jni_MyPOIDelete( int nItemIndex );
	public static native void Jni_GetMyPOILayerResutlList();
	public static native String Jni_GetMyPOILayerName( int nType );
	public static native int Jni_GetMyPOIIconIndex( int nIconIndex );
	public static native void Jni_UpdateMyPOI( int nItemIndex , javaSMyPOIInfo MyPoiData );
	public static native void Jni_GetMyPOIData();
	public static native void Jni_OpenExtraPoiData();
	public static native javaSMyPOIInfo Jni_MapBrowserGetPushPin();
	//
	public static native int Jni_GetBitCount();
	public static native int Jni_GetScale( ); 
	public static native int Jni_GetScaleLevel( );
	public static native int Jni_GetScaleMeter( );
	public static native javaSPoint Jni_GetSrnCoordinate( javaSPoint cPoint );
	public static native int Jni_IsHome();
	public static native int Jni_IsOffice();
	public static native javaETCFreePath Jni_GetETCFeePathbyNode(int sNode, int eNode);
	public static native javaSPoint Jni_GetGisCoordinate(javaSPoint cPoint);
	public static native String Jni_PlaySoundGetDistance( int nDistance );	
	public static native int Jni_GetRegTdate();
	public static native int Jni_GetRoadTypeforAction( javaSGisObjects PoiElement );
	public static native void Jni_SetMapMoveTarget( javaSPoint spSoint );
	public static native void Jni_SetRegisterCode( String strRegCode );
	public static native void Jni_SetSimulationSpeed( int nSpeed );
	public static native int Jni_GetSimulationSpeed();
	public static native int Jni_GetRampMode();
	public static native int Jni_GetRoadDefaultSpeedLimit();	
	
	// DB, Add POI and NearBy POI
	public static native void Jni_FindFunction( int type );
	public static native void Jni_AddPoiByData(javaSIPOIInfo PoiItem);
	public static native void Jni_UpdatePoiByData(javaSIPOIInfo PoiItem, boolean update);
	public static native void Jni_QpinOpenTable( int index );
	public static native void Jni_BrowserFindResult( javaSGisObjects test );
	static public native void Jni_CoordinateFinishtoBrowserMap( long px, long py );

	public static native int Jni_ComputeETAbyMinutes();
	
	// Recent
	public static native void Jni_GerRecentData();
	public static native void Jni_AddRecentData( javaSRecentInfo PoiItem );
	public static native void Jni_DeleteRecentData( int lid );
	public static native void Jni_DeleteAllRecent();
	public static native void Jni_SetFindPhoneNumString( String phoneNum );
	public static native void Jni_QPinReset();
	public static native void Jni_MapBrowsesSetHeart( javaSPoint point );
	
	//TBook
	public static native void Jni_GetTBookCityList();
	public static native void Jni_GetTownList( int CityIndex );
	public static native void Jni_GetTBookList();
	public static native void Jni_GetTBookTypeList ();
	public static native void Jni_GetTBookDetail ( String strTypeIDs , int nOrderBy , int nBookCode );
	public static native void Jni_GetFilterTBookDetail ( String strTypeIDs , String strKeyword  , int nOrderBy , int nBookCode );
	public static native void Jni_GetTBookDetailContentData( int nBookIndex );
	public static native javaTBookContenData Jni_GetTBookDetailContentDataObj ( int nCtyIndex );

	public static native javaSPoint Jni_GetGpsNowFromPPG();
	public static native void Jni_NaviMapGPSNow();
	public static native javaSGPSRawData Jni_NaviMapGetGpsRawData();
	public static native void Jni_NaviMapCarNaviStop();
	public static native void Jni_StartNavigation();
	public static native void Jni_StopNavigation();
	public static native void Jni_SetZoomCtrlScaleByRect(int nRight, int nBottom);

	//Nearby
	public static native javaSRipeGPSInfo Jni_GetNaviGPSInfo();
	public static native void Jni_GetCityList();
	public static native void Jni_GetTMCResultData();
	public static native void Jni_GetRouteResultData();
	public static native void Jni_GoBackJob();
	public static native void Jni_GoFindAddr();
	public static native void Jni_GoFindPOI();
	public static native void Jni_GoFindTel();
	public static native void Jni_GoHome();
	public static native void Jni_GoOffice();
	public static native void Jni_GoNearByPOI();
	public static native long Jni_GetDistanceOfPAEventInRoute(long lngAlertID, javaSPoint CurrentPoisition, long nCurrentRouteID);
	public static native void Jni_GoBrowserMap();
	public static native void Jni_GoGPSStatus();
	public static native void Jni_SceneLoop();
	public static native void Jni_MapBrowserAddPoi();
	public static native void Jni_MapBrowserNavi();
	public static native void Jni_MapBrowserNear();
	public static native void Jni_MapBrowserNearByPnt(int x, int y);
	public static native void Jni_MapBrowserHeart();
	// Browsemode
	public static native void Jni_BrowserMapZoomIn();
	public static native void Jni_BrowserMapZoomOut();
	public static native void Jni_UltimaEventBrowserMap( long x , long y);
	public static native long Jni_IsPointInAngle(javaSPoint ppPoint, int angel);
	// QPin input
	public static native void Jni_InitQPinIme();
	public static native void Jni_UnInitQPinIme();
	public static native void Jni_QPinAddInput( String strinput );
	public static native void Jni_QPinFindCandidate( int type , String text , int nResultCount ); // use in InputList
	public static native void Jni_QPinFindCandidate( int type , String text , int nResultCount , int nPage);
	public static native void Jni_QPinFindResult(  );
	public static native void Jni_QPinFindtoResult( int type , String text , int nResultCount  ); //use in SearchResultList
	public static native void Jni_QPinFindtoResult( int type , String text , int nResultCount  , int nPage);//use in SearchResultList by Page
	public static native String  Jni_QPinGetInputResult();
	public static native String Jni_QPinGetStatsAry();
	public static native boolean Jni_QPinBackSpace();

	public static native void Jni_SaveMyPOI( javaSMyPOIInfo PoiItem );
	
	public static native void Jni_SetMyPoiStartPoint( javaSMyPOIInfo MyPOIInfo  );
	
	public static native boolean Jni_StartGPS(int interval);
	public static native void Jni_StartCheckAmbiguous(); 
	
	static native void setMouseMove(int mouse_x, int mouse_y, int key_Id, int mouse_state);
	
	public static native void setMouseMessage(int eventaction, int x, int y);
		
	/**
	 * Called by UpdateGPS with the level code chosen from loc_status.
	 */
	static native void updateLocationInfo(int gps_level);
	
	public static native void updateGpsSatellite(int total_fix, int total_sv, int cnt, int azimuth, int elevation, int snr);
	
	public static native void updateBatteryStatus(int battery_capacity);
					
	public static native void commandxPaPaGO(int cmd_id, String str, int para1, int para2);
		
	public static native void jniExit();
	
	static native void jniGetImei(String strIMEI);
	
	static native boolean jniInit(String sdcard_path, String strKey);
	
	public static native void jniUpdateLayout();
	
	public static native int getJniInitFailCode();
	
	public static native boolean isRoute();
	
	public static native void updateMap();
	
	public static native void Jni_updateMap(ByteBuffer buffer);
	
	public static native void Jni_process_touch(int action, int x, int y, int x2, int y2);
	
	public static native void cbDownloadTMCFileHandler(int status);
	
	public static native void cbEditInput(String strInput);
	
	public static native void cbSysDialogCancel();
	
	public static native void cbSysDialogOK();

    public static native void Jni_StartSimulation();
    public static native void Jni_StopSimulation();
    public static native void Jni_NaviMap2DNorthMap();
    public static native void Jni_NaviMapCar2D();
    public static native void Jni_NaviMapCar3D();
    public static native void Jni_NaviMapNavi();
    public static native void Jni_NaviMapNearBy();
    public static native void Jni_NaviMapOptMute();
    public static native void Jni_NaviMapAddMyPOI();
    public static native void Jni_NaviMapToNavi(javaSGisObjects NaviData);
    public static native javaSNaviRouteInfo Jni_GetNaviMapRouteInfo();
    public static native void Jni_NaviZoomIn();
    public static native void Jni_NaviZoomOut();
    public static native void Jni_NaviMapRotate();
    public static native void Jni_NaviMapRotateLeft();
    public static native void Jni_NaviMapRotateRight();
    public static native int Jni_NaviGetSpeed();
    public static native javaSNaviStickyResult Jni_NaviGetStickyResult();
    public static native void Jni_SetPushPinNavi(javaSGisObjects PushPinData);
    public static native String Jni_NaviGetScaleUnit();
    public static native javaSSpeedCamera Jni_GetSpeedWarningObj();
	public static native int Jni_InitialBluetoothGPS();
    public static native	byte[]	Jni_GetJunctionView();
    public static native		void	Jni_MainProc();
    
    public static native boolean iPoiP2pNewDestNative(String name, String address, String tel, int x, int y);
    public static native boolean iPoiP2pSearchTel(String phoneNum);
    public static native boolean iPoiP2pSearchAddressNative(String keyword1, String keyword2, String keyword3);
    public static native boolean iPoiP2pSearchPoi(String keyword);
    public static native int iPoiP2pGetDestXNative();
    public static native int iPoiP2pGetDestYNative();
    public static native String iPoiP2pGetDestNameNative();

   //-------------------------------------------------------
    static public void InsertQPinFindCandidateList(javaQPinFindCandidateData NewData)
    {
    	// The Insert* methods append the given reference to the matching public list, with no
    	// copying or duplicate check. The Get* helpers further down clear a list before issuing
    	// the related native request.
    	QPinCandidateResult.add(NewData);
    }

    static public void InsertQPinResultList(javaQPinResultData NewData)
    {
    	QPinResult.add(NewData);
    }
    
    static public void InsertCityList(javaSCityInfo NewData)
    {
    	CityItems.add(NewData);
    }
    
    static public void InsertTownList(javaSTownInfo NewData)
    {
    	TownItems.add(NewData);
    }
    
	static public void InsertResultdatatoList(javaSGisObjects NewData)
	{
		FindResultItems.add(NewData);
	}
	
	static public void InsertRouteResultdatatoList(javaRouteResultData NewData)
	{
		RouteResultItems.add(NewData);
	}
	
	static public void InsertTMCResultdatatoList(javatagTMCResultData NewData)
	{
		TMCResultItems.add(NewData);
	}
		
	static public void InsertMyPOILayertoList(javaSMyPOILayer NewData)
	{
		MyPOILayerItems.add(NewData);
	}
	
	static public void InsertMyPOIDatatoList(javaSMyPOIInfo NewData) 
	{
		MyPOIDataItems.add(NewData);
	}
	
	static public void InsertRecentDatatoList(javaSRecentInfo NewData) 
	{
		RecentDataItems.add(NewData);
	}
	
	static public void InsertTTStoList(String str)
	{
		TTSListArray.add(str);
	}
		
	static public void InsertDrawPOIList(javaSDrawPOI NewData) 
	{
		arraylist_DrawPOI.add(NewData);
	}
	
	public static void ClearDrawPOIList()
	{
		arraylist_DrawPOI.clear();
	}
	
	static public void InsertTBookList(javaSTBookInfo NewData) 
	{
		TBookInfoItems.add(NewData);
	}
	
	public static void ClearTBookList()
	{
		TBookInfoItems.clear();
	}
	
	static public void InsertTBookDetailList(javaTBookDetail NewData) 
	{
		TBookDetailItems.add(NewData);
	}
	
	static public void InsertTBookContent(javaTBookContenData NewData) 
	{
		TBookContentData.add(NewData);
	}
	
	static public void InsertTBookTypeList(javaTBookType NewData) 
	{
		TBookDatasTypes.add(NewData);
	}
	
	static public void InsertWaveFiletoList(String strFile)
	{
		WavFileArray.add(strFile);
	}
	
	public static void CleanWaveFileList()
	{
		if(WavFileArray!=null)
		{
			WavFileArray.clear();
		}
	}
	
	/**
	 * Each list is a plain ArrayList with no locking, so adding and reading from different threads
	 * needs outside coordination.
	 */
	public static ArrayList<javaQPinFindCandidateData> QPinCandidateResult = new ArrayList<javaQPinFindCandidateData>();
	public static ArrayList<javaQPinResultData> QPinResult = new ArrayList<javaQPinResultData>();
	public static ArrayList<javaSCityInfo> CityItems = new ArrayList<javaSCityInfo>();
	public static ArrayList<javaSTownInfo> TownItems = new ArrayList<javaSTownInfo>();	
	public static ArrayList<javaSGisObjects> FindResultItems = new ArrayList<javaSGisObjects>();
	public static ArrayList<javaRouteResultData> RouteResultItems = new ArrayList<javaRouteResultData>();
	public static ArrayList<javatagTMCResultData> TMCResultItems = new ArrayList<javatagTMCResultData>();
	public static ArrayList<javaSMyPOILayer> MyPOILayerItems = new ArrayList<javaSMyPOILayer>();
	public static ArrayList<javaSMyPOIInfo> MyPOIDataItems = new ArrayList<javaSMyPOIInfo>();	
	public static ArrayList<javaSRecentInfo> RecentDataItems = new ArrayList<javaSRecentInfo>();
	public static ArrayList<String> TTSListArray = new ArrayList<String>();
	public static ArrayList<javaSDrawPOI> arraylist_DrawPOI = new ArrayList<javaSDrawPOI>() ; 
	public static ArrayList<javaSTBookInfo> TBookInfoItems = new ArrayList<javaSTBookInfo>();
	public static ArrayList<javaTBookDetail> TBookDetailItems = new ArrayList<javaTBookDetail>();
	public static ArrayList<javaTBookContenData> TBookContentData = new ArrayList<javaTBookContenData>();
	public static ArrayList<javaTBookType> TBookDatasTypes = new ArrayList<javaTBookType>();
	public static ArrayList<String> WavFileArray = new ArrayList<String>();
	public static ArrayList<javaNewPOILayer> NewLayerResult = new ArrayList<javaNewPOILayer>();
   //-------------------------------------------------------
		
	private static final Handler MainProcehandler = new Handler();
	private static final Runnable Mainproc=new MainLoopTask();
	   
	static void OpenPPGMyPoiResult() 
	{
	}	
	
	/**
	 * Clears MyPOIDataItems before Jni_GetMyPOIData so the list holds only what arrives for this
	 * request; OpenPPGExtraPoiData clears the same list before Jni_OpenExtraPoiData.
	 */
	static public void GetMyPoidata()
	{
		if( MyPOIDataItems != null )
			MyPOIDataItems.clear();
		Jni_GetMyPOIData();		
	}

	static public void OpenPPGExtraPoiData()
	{
		if( MyPOIDataItems != null )
			MyPOIDataItems.clear();
		Jni_OpenExtraPoiData();
	}

	static public void GetRecentData()
	{
		if( RecentDataItems != null )
			RecentDataItems.clear();
		Jni_GerRecentData();		
	}
	
	/**
	 * Each call starts a new PoiLoader thread, so overlapping calls run loaders concurrently.
	 */
	public static void ResetPOIDBlist(javaSPoint spSoint)
	{		
		new Thread(new PoiLoader()).start();
	}
	
	/**
	 * Passes the object to the native browser and, when addHistory is set, also records it through
	 * ipoiController. wcsName is split on '|': "Cafe|12 Main St|021234" fills name, address and
	 * tel; two parts fill name and address; one non-empty part fills the name; four or more parts
	 * fill none. Coordinates are converted to GPS strings by CoordinateConverter before AddPOI.
	 */
	public static void BrowserFindResultAndAddHistory( javaSGisObjects object,  boolean addHistory )
    {
		PapagoJNI.Jni_BrowserFindResult(  object );
		if( addHistory )  
		{
			ProfilePoiGpsDataData profilePoiGpsDataData = new ProfilePoiGpsDataData();
			String[] str=object.wcsName.split("\\|");
			// save Find Result data with name or name and address or name address tel
			if (str.length==1) {
				if ( object.wcsName.length() > 0 ) 
				{
					profilePoiGpsDataData.name=object.wcsName;
				}
			} else if (str.length==2) {
				profilePoiGpsDataData.name=str[0];
				profilePoiGpsDataData.address=str[1];
			} else if (str.length==3) {
				profilePoiGpsDataData.name=str[0];
				profilePoiGpsDataData.address=str[1];
				profilePoiGpsDataData.tel=str[2];		
			}
			
			String[] str_XY=CoordinateConverter.toGpsStrings( object.pntPnt_X, object.pntPnt_Y );

			profilePoiGpsDataData.gpsDataData.x=str_XY[0];
			profilePoiGpsDataData.gpsDataData.y=str_XY[1];
			
			ipoiController.AddPOI(profilePoiGpsDataData, 0, 12, PapagoJNI.mActivity);
			
			javaSIPOIInfo jj = new javaSIPOIInfo();
			jj.LocalID = -1;
			jj.pntGIS_X = object.pntPnt_X;
			jj.pntGIS_Y = object.pntPnt_Y;
			jj.wszName = object.wcsName;

		}
    }
	
	/**
	 * State of the last line parsed. It persists between parserDataStatus calls and starts null,
	 * so only one file can be parsed at a time.
	 */
	private static PoiStreamState m_parserStatus = null;
	
	// parses the section state of PPGPOI.ini lines
	private static PoiStreamState parserDataStatus(String strInData)
	{
		PoiStreamState rStatus = null;

		if (strInData.equalsIgnoreCase("[POILayer0]")) {
			rStatus = PoiStreamState.em_poi_layer1_start;
		}

		if (strInData.equalsIgnoreCase("[POILayer1]")) {
			rStatus = PoiStreamState.em_poi_layer2_start;
		}

		if (strInData.equalsIgnoreCase("[IconMappingTable]")) {
			rStatus = PoiStreamState.em_poi_icon_start;
		}

		// For lines other than the three headers: an empty line closes a section that is in its
		// data state, e.g. layer1_data becomes layer1_end, and otherwise keeps the previous state.
		// A non-empty line after a section's start or data is that section's data; after any other
		// state it gives null. Trace: "[POILayer0]", "name=1", "" gives layer1_start, layer1_data,
		// layer1_end, and a further "x" then gives null.
		if (rStatus != PoiStreamState.em_poi_layer1_start &&
				rStatus != PoiStreamState.em_poi_layer2_start &&
				rStatus != PoiStreamState.em_poi_icon_start) {

			if (strInData.length() < 1) {
				if (m_parserStatus == PoiStreamState.em_poi_layer1_data)
					rStatus = PoiStreamState.em_poi_layer1_end;
				else if (m_parserStatus == PoiStreamState.em_poi_layer2_data)
					rStatus = PoiStreamState.em_poi_layer2_end;
				else if (m_parserStatus == PoiStreamState.em_poi_icon_data)
					rStatus = PoiStreamState.em_poi_icon_end;
				else
					rStatus = m_parserStatus;
				
			} else {
				if (m_parserStatus == PoiStreamState.em_poi_layer1_start ||
						m_parserStatus == PoiStreamState.em_poi_layer1_data) {
					rStatus = PoiStreamState.em_poi_layer1_data;
				}

				if (m_parserStatus == PoiStreamState.em_poi_layer2_start ||
						m_parserStatus == PoiStreamState.em_poi_layer2_data) {
					rStatus = PoiStreamState.em_poi_layer2_data;
				}
				
				if (m_parserStatus == PoiStreamState.em_poi_icon_start ||
						m_parserStatus == PoiStreamState.em_poi_icon_data) {
					rStatus = PoiStreamState.em_poi_icon_data;
				}
			}
		}
		m_parserStatus = rStatus;
		return rStatus;
	}
	
	private boolean isInLauncher() {
		List<ActivityManager.RunningTaskInfo> tasks = 
			((ActivityManager) Papago.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		ComponentName cn = tasks.get(0).topActivity;
	    String currentPackage = cn.getClassName();
	    if (!currentPackage.equals("tw.com.velrenia.nativeui"))
	    	return false;
	    else
	    	return true;
	}
	public static int g_nstatus = 0,g_nMaxV=1,g_nProV=1;
	public static void SetRoutingBar(int nTemp)
	{
		g_nstatus = nTemp;
	}
	static private int old_prov=0;
	/**
	 * Stores routing progress and its maximum; the log line is written only when the progress
	 * value differs from the previous call.
	 */
	public static void SetRoutingProcess(int nProcs,int nMaxV) {
		if(old_prov!=nProcs)
			Logger.log(StrLogTag, "nProcs=["+nProcs+"]");
		old_prov=nProcs;
		g_nProV=nProcs;
		g_nMaxV=nMaxV;
	}
	
	public static String strRoutingErrMsg = "";
	public static void OpneNaviSceneRouteFialMsg(String strMsg) {
		strRoutingErrMsg=strMsg;
	}
	
	static void OpenPPGRouteResult() 
	{
	}	
	
	/**
	 * Clears RouteResultItems before asking the engine for route results; GetTMCResultdata does
	 * the same for TMCResultItems.
	 */
	static public void GetRouteResultdata()
	{
		if( RouteResultItems != null )
			RouteResultItems.clear();
		Jni_GetRouteResultData();		
	}
	
	static public void GetTMCResultdata()
	{
		if( TMCResultItems != null )
			TMCResultItems.clear();
		Jni_GetTMCResultData();		
	}

	/**
	 * These nearby helpers each clear FindResultItems first, so results of an earlier query are
	 * not mixed with the new ones.
	 */
	static public void GetMapBrowserNearbyResultdata()
	{
		if( FindResultItems != null )
			FindResultItems.clear();
		Jni_MapBrowserNear();		
	}
	
	static public void GetMapBrowserNearbyResultdataByPoint(int x,  int y)
	{
		if( FindResultItems != null )
			FindResultItems.clear();
		Jni_MapBrowserNearByPnt(x, y);		
	}
	
	static public void GetNaviMapNearbyResultdata()
	{
		if( FindResultItems != null )
			FindResultItems.clear();
		Jni_NaviMapNearBy();				
	}
	
	/**
	 * Unlike the other helpers, this one clears FindResultItems and then only hands the phone
	 * number to the engine.
	 */
	static public void GetFindByPhoneNOResultData(String findPhoneNO)
	{
		if( FindResultItems != null )
			FindResultItems.clear();
		Jni_SetFindPhoneNumString(findPhoneNO);		
	}

	public static String GetLocaleString()
	{
		return Locale.getDefault().toString();
	}
	
	/**
	 * Builds a space-separated string from package and device data. The major version is
	 * versionName up to its first '.': "3.2.1" with versionCode 45 on SDK 19 in locale zh_TW gives
	 * "M3 <Product> <package> <model> <app name> r45 V3.2.1 (19; zh_TW)". A name without a dot is
	 * used whole, and a null name gives "M". Returns "" if the package cannot be found.
	 */
	public static String GetUserAgent(Context Activity, String Product)
	{//for UA headers
		String uaName="";
		int BuildNumber=0;
		try {
			final  PackageInfo Packageinfo=Activity.getPackageManager().getPackageInfo(Activity.getPackageName(), 0);
			BuildNumber=Packageinfo.versionCode;
			uaName=Packageinfo.versionName;			
			if(uaName==null)
				uaName="";
		
			int mm=uaName.length();
			int nn=0;
			for (nn=0; nn<mm; nn++) {
				if((uaName.substring(nn,(nn+1))).equalsIgnoreCase("."))
					break;
		    }
			
			return	"M"+uaName.substring(0, nn)+
					" "+Product+
					" "+Activity.getApplicationContext().getPackageName()+
					" "+Build.MODEL+
					" "+Activity.getResources().getString(R.string.app_name)+
					" r"+BuildNumber+
					" V"+ uaName+
					" ("+String.valueOf(Build.VERSION.SDK_INT)+
					"; "+GetLocaleString()+")";
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
	    }
		return "";
	}
	
	/**
	 * Writes synchronously with commit into this activity's own preferences file, since
	 * getPreferences is per activity. It needs mActivity set and pairs only with GetReginfoTDay.
	 */
	public static void SetReginfo(int td) {
		SharedPreferences settings = PapagoJNI.mActivity.getPreferences(Context.MODE_PRIVATE);
		
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putInt(REG_INFO_KEY, td);
        
        // Commit the edits!
        editor.commit();
	}
	
	/**
	 * Returns -99 when nothing has been stored yet.
	 */
	public static int GetReginfoTDay() {
		SharedPreferences settings = PapagoJNI.mActivity .getPreferences(Context.MODE_PRIVATE);		
        return settings.getInt(REG_INFO_KEY, -99);
	}

	/**
	 * Resolves a string resource through mActivity; an unknown id throws
	 * Resources.NotFoundException.
	 */
	public static String GetReplaceRString(int nResource)
	{
		String strResult = "";
		strResult = mActivity.getResources().getString(nResource);
		return strResult;
	}

	/**
	 * handler runs GpsWatchdog, which init first schedules 3 s after it starts;
	 * ultimaupdate_handler runs OutOfMemoryTask, which init schedules 20 s after it starts.
	 */
	static final Handler handler=new Handler();
	static private final Runnable updateTimer = new GpsWatchdog();  
	
    public static final Handler ultimaupdate_handler=new Handler();
    public static final Runnable ultimaupdate_Timer = new OutOfMemoryTask();
	public static boolean jni_init(String sdcard_path,String strIMEI)
	{	
		return jniInit(sdcard_path,strIMEI);
	}
	
	/**
	 * Asks the engine for the screen point and rescales it in place by OnScaleThreshold. The int
	 * cast truncates, so 333 at a ratio of 1.5 becomes 499.
	 */
	static public javaSPoint Jni_GetSrnCoordinateByJava( javaSPoint SPoint )
	{
		javaSPoint sPoint = Jni_GetSrnCoordinate(SPoint);
		sPoint.Pntx = (int) (sPoint.Pntx*(PapagoJNI.OnScaleThreshold_X));
		sPoint.Pnty = (int) (sPoint.Pnty*(PapagoJNI.OnScaleThreshold_Y));
		return sPoint;
	}
	
	/**
	 * Counts Wi-Fi only when it is fully connected; a missing Wi-Fi NetworkInfo gives false.
	 */
	public static boolean checkWifiStatus()
	{
		boolean wifiStatus = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		wifiStatus = (info!=null) && info.isConnected();
		
		return wifiStatus;
	}
	
	public static boolean check3GStatus()
	{
		boolean GPRSStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
		GPRSStatus = (info!=null) && info.isConnected();
		 
		return GPRSStatus;
	}
	
	/**
	 * Scales a view touch into engine coordinates before sending it. With OnTouchThreshold_X at
	 * 0.5, x 799 becomes 399 because the cast truncates.
	 */
	public static void pre_setMouseMessage(int eventaction, int x, int y)
	{
		int x_onvthres = (int) (x*(PapagoJNI.OnTouchThreshold_X));
			
		int y_onvthres = (int) (y*(PapagoJNI.OnTouchThreshold_Y));
		
		PapagoJNI.setMouseMessage(eventaction, x_onvthres, y_onvthres);	
	}
	
	public static boolean GetEngMode_ProfileInfo()
	{
		EngineeringModeDialog dialog_EM = Papago.papagoEngine;		
		return EngineeringModeDialog.isPimGps();
	}
	
	public static int GetJCVX()
	{
		return nJCVx;
	}
	
	public static int GetJCVY()
	{
		return nJCVy;
	}
	
	public static int GetJCVW()
	{
		return nJCVw;
	}
	
	public static int GetJCVH()
	{
		return nJCVh;
	}

	/**
	 * Reads the canonical 44-byte header as little-endian and walks it by offset: format at 20,
	 * channels at 22, rate at 24, bits at 34, then a chunk id at 36 and its size at 40. Failed
	 * checks only log through checkFormat, so parsing continues with whatever values were read.
	 */
	public static WavHeader readHeader(InputStream wavStream) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(44);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		wavStream.read(buffer.array(), buffer.arrayOffset(), buffer.capacity());

		buffer.rewind();
		buffer.position(buffer.position() + 20);
		short format = buffer.getShort();
		checkFormat(format == 1, "Unsupported encoding: " + format); // 1 means
		// Linear PCM
		short channels = buffer.getShort();
		checkFormat(channels == 1 || channels == 2,"Unsupported channels: " + channels);
		int rate = buffer.getInt();
		checkFormat(rate <= 48000 && rate >= 11025,"Unsupported rate: " + rate);

		// Skips the byte rate and block align fields to reach bits per sample.
		buffer.position(buffer.position() + 6);
		short bits = buffer.getShort();
		checkFormat(bits == 16 || bits == 8, "Unsupported bits: " + bits);

		// A chunk other than data is skipped by its size. The next 8-byte chunk header is then
		// read into the start of the buffer, so the loop reads the id from offset 0 and the size
		// from offset 4.
		while (buffer.getInt() != 0x61746164) { // "data" marker
			Logger.log("papagoActivity", "Skipping non-data chunk");
			int size = buffer.getInt();
			wavStream.skip(size);

			buffer.rewind();
			wavStream.read(buffer.array(), buffer.arrayOffset(), 8);
			buffer.rewind();
		}

		int dataSize = buffer.getInt();
		checkFormat(dataSize > 0, "wrong datasize: " + dataSize);

		return new WavHeader(rate, channels, bits, dataSize);
	}

	public static byte[] readWavPcm(WavHeader wav, InputStream wavStream)
			throws IOException {
		byte[] data = new byte[wav.dataSize];
		wavStream.read(data, 0, data.length);
		return data;
	}

	/**
	 * Plays through a streaming track cached per sample rate and bit depth, so repeated clips of
	 * one format reuse a single track. In streaming mode write blocks until the data is queued, so
	 * the calling thread is held for most of the clip's length.
	 */
	public static void playStream(WavHeader wav, byte[] audioData) {
		int minBufferSize = AudioTrack.getMinBufferSize(wav.sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				wav.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT
						: AudioFormat.ENCODING_PCM_8BIT);

		String lhashKey = "" + wav.sampleRate + "Hz_" + wav.bitsPerSample + "bits_MONO:STREAM";
		AudioTrack audioTrack = s_mAudioTrackStore.get(lhashKey);
		if (audioTrack == null) {
			audioTrack = new AudioTrack(PPG_AudioStreamType, wav.sampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					wav.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT
							: AudioFormat.ENCODING_PCM_8BIT, minBufferSize,
					AudioTrack.MODE_STREAM);
			Logger.log("papagoActivity","AudioTrack map add: "+ lhashKey);
			s_mAudioTrackStore.put(lhashKey, audioTrack);
		}
		WAV_time = WAV_time + 1;
		audioTrack.play();
		audioTrack.write(audioData, 0, audioData.length);
		audioTrack.stop();
		WAV_time = WAV_time - 1;
		WAV_LastTime = System.nanoTime() / al_nano2milli;
	}

	/**
	 * A static track must hold the whole clip, so its buffer is the larger of the minimum size and
	 * dataSize; 2048 against 8820 bytes gives 8820. Playback length is not measured: the thread
	 * sleeps timeoutAfterPlaying ms and then stops the track, so a shorter timeout cuts the clip
	 * off. Without pauseAfterPlaying a new track is made and released; with it the track is cached
	 * under a key that includes dataSize.
	 */
	public static void playStatic(WavHeader wav, byte[] audioData,
			boolean pauseAfterPlaying, int timeoutAfterPlaying) {
	
		int minBufferSize = AudioTrack.getMinBufferSize(wav.sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				wav.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT
						: AudioFormat.ENCODING_PCM_8BIT);
		
		if (pauseAfterPlaying == false)
		{ 
			// If buffer is too small if will throw an
			// IllegalArgumentException
			AudioTrack audioTrack = new AudioTrack(
					PPG_AudioStreamType,
					wav.sampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					wav.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT: AudioFormat.ENCODING_PCM_8BIT,
					(minBufferSize > wav.dataSize) ? minBufferSize : wav.dataSize,
					AudioTrack.MODE_STATIC);

			WAV_time = WAV_time + 1;
			audioTrack.write(audioData, 0, audioData.length);
			audioTrack.play();
			try {
				Thread.sleep(timeoutAfterPlaying);
			} catch (InterruptedException e) {
			}
			audioTrack.stop();
			WAV_time = WAV_time - 1;
			WAV_LastTime = System.nanoTime() / al_nano2milli;
			audioTrack.release();
		} 
		else 
		{ 
			// if pauseAfterPlaying is true, reuse the
			// allocated Audio Track
			String lhashKey	= "" + wav.sampleRate + "Hz_" + wav.bitsPerSample + "bits_MONO:STATIC_buf" + wav.dataSize;
			AudioTrack audioTrack = s_mAudioTrackStore.get(lhashKey);
			if (audioTrack == null) 
			{
				// If buffer is too small if will throw an
				// IllegalArgumentException
				audioTrack = new AudioTrack(
						PPG_AudioStreamType,
						wav.sampleRate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						wav.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT	: AudioFormat.ENCODING_PCM_8BIT,
						(minBufferSize > wav.dataSize) ? minBufferSize	: wav.dataSize, 
						AudioTrack.MODE_STATIC);

				Logger.log("papagoActivity","AudioTrack map add: "	+ lhashKey);
				s_mAudioTrackStore.put(lhashKey, audioTrack);
				audioTrack.write(audioData, 0, audioData.length);
			} 
			else
			{
				// reloadStaticData rewinds the buffer already written, so the clip plays from the
				// start without writing audioData again.
				audioTrack.reloadStaticData();
			}
			WAV_time = WAV_time + 1;
			audioTrack.play();
			
			try 
			{
				Thread.sleep(timeoutAfterPlaying);
			} catch (InterruptedException e) {
			}
			
			audioTrack.stop();			
			WAV_time = WAV_time - 1;
			WAV_LastTime = System.nanoTime() / al_nano2milli;
		}
	}
	
	/**
	 * Only logs the message and never throws, so the caller carries on whatever the outcome.
	 */
	public static void checkFormat(boolean expression, String errorMessage) {
		if (!expression) {
			Logger.log("papagoActivity","WavException: " + errorMessage);
		}
	}
	
	/**
	 * A BitmapDrawable yields its own bitmap rather than a copy. A NinePatchDrawable is drawn at
	 * its intrinsic size into a new bitmap, ARGB_8888 unless it is opaque and RGB_565 then. Any
	 * other drawable gives null.
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) 
	{
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) 
		{
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} 
		else if (drawable instanceof NinePatchDrawable) 
		{
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	/**
	 * With a manufacturer of "xyz" this yields "/.xyz", a dot-prefixed name under the root
	 * separator.
	 */
	public static String GetFileName()
	{
		String strFilename = "";		
		strFilename = "/." + android.os.Build.MANUFACTURER; 		
		return strFilename;		
	}
	
	/**
	 * Reads a WAV header from the engine-supplied path and returns the payload size plus the 44
	 * header bytes; a dataSize of 10000 gives 10044. Any failure returns 0.
	 */
	public static int GetOffsetSize()
	{
		int nOffset = 0;		
		String strTXTPath = "";
		strTXTPath = PapagoJNI.Jni_GetVirusPath();
		try
		{
			File lfile = new File( strTXTPath );
			FileInputStream fis = new FileInputStream( lfile );
			WavHeader wav = readHeader( fis );
			nOffset = wav.dataSize + 44;
			fis.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			Logger.log(StrLogTag, "FileNotFoundException !!!!!!!!!!" + strTXTPath); 
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log(StrLogTag, "FileNotFoundException !!!!!!!!!!" + strTXTPath);
		}
		
		return nOffset;	
	}
	
	/**
	 * Returns clones of jam events whose message contains 時速, with type replaced by its index in
	 * jamString, so "jam_heavy" becomes "2"; type matching ignores case. Before init, or when any
	 * source entry is null, the result is empty.
	 */
	public static ArrayList<PaEvent> getListJamInPAEvent() {
		ArrayList<PaEvent>		alarmPAeEvent	=	new ArrayList<PaEvent>();
		alarmPAeEvent.clear();

		if (init == false)
			return alarmPAeEvent;

		String[] jamString = {"jam","jam_moderate","jam_heavy","jam_standstill"};

		PaEvent							Event;
		ArrayList<PaEvent>				totalevent		=	new ArrayList<PaEvent>();
		boolean isJam;
		
		if (PapagoJNI.Ultima_PALocation.eventList.size() > 0) 
		{
			totalevent.clear();
			for (int n = 0; n < PapagoJNI.Ultima_PALocation.eventList.size(); n++) 
			{
				if (PapagoJNI.Ultima_PALocation.eventList.get(n) == null)
					return alarmPAeEvent;
				totalevent.add(PapagoJNI.Ultima_PALocation.eventList.get(n).clone());
			}
		}

		// A non-empty pan-mode bundle replaces the events gathered above instead of adding to
		// them.
		if (PapagoJNI.Ultima_PANMODE_PALocation.eventList.size() > 0)
		{
			totalevent.clear();
			for (int m = 0; m < PapagoJNI.Ultima_PANMODE_PALocation.eventList.size(); m++) 
			{
				if (PapagoJNI.Ultima_PANMODE_PALocation.eventList.get(m) == null)
					return alarmPAeEvent;
				totalevent.add(PapagoJNI.Ultima_PANMODE_PALocation.eventList.get(m).clone());
			}
		}
		
		// At most the first 150 events are examined.
		int nNumofEvents = (	totalevent.size() > 150 ) ? 150 : totalevent.size();
		for (int n = 0; n < nNumofEvents; n++) 
		{
			Event = (totalevent.get(n)).clone();
			isJam = false;
			for(int z = 0; z<jamString.length; z++)
			{
				if (	Event.type.equalsIgnoreCase(jamString[z]) && Event.message.indexOf("時速") >= 0 )
				{
					Event.type = "" + z;
					isJam = true;
					break;
				}
			}				
			if (isJam){
					alarmPAeEvent.add(Event);
			}
		}
		return alarmPAeEvent;
	}
	
	static String GetProductTag()
	{
		return AppConfig.productTag;
	}
	
	static String AndroidAPKVersionString()
	{
		return Papago.apkVersionString;
	}
	
	static void SetScreenOrientation(int iHorV)
	{
		PapagoJNI.mActivity.setOrientationMode( iHorV );
	}
	
	/**
	 * Coordinates arrive scaled by one million and are divided back into degrees, so 121500000
	 * gives 121.5.
	 */
	static void OpenStreetView(int nPntXd, int nPntYd)
	{
		PapagoJNI.mActivity.openStreetView(nPntXd / 1E06, nPntYd / 1E06, false);
	}
	
	/**
	 * Evaluates F4, passes its result through F1 and then F5, and calls F2 and then F3 only when
	 * the final value is 4047.
	 */
	static public void RegisterTry()
	{
     	if( F5(F1(F4())) == 4047 )
     	{
     		F2(8751);
     		F3(10123);          		
     	}
	}
		
	static public int F1(int nOuterCode)
	{
		return Papago.resolveCode(nOuterCode);		
	}

	static public int F2(int nPosA)
	{
		return Papago.tickCountdownA(nPosA);		
	}
	
	static public int F3(int nPosB)
	{
		return Papago.tickCountdownB(nPosB);
	}
	
	static public int F4()
	{
		return Papago.resolveLicenseCounts();
	}

	static public int F5(int nTransformCode)
	{
		return Papago.clearLimitIfDone(nTransformCode);
	}
	
	static public int F6(int nInnerCode)
	{
		return Papago.decrementRequestSeed(nInnerCode);		
	}
	
	public static void OpenNaviveMainMenu()
	{
	}
	
	public static void OpenNaviveStartNavigation()
	{
		mActivity.postRefresh();
	}
	
	
	/**
	 * Sends longitude as x and latitude as y. iPoiP2pGetDest reads them back the same way and
	 * fills only the name and location.
	 */
	public static boolean iPoiP2pNewDest(PlaceItem place)
	{
		return iPoiP2pNewDestNative(place.name, place.address, place.tel, place.location.longitude, place.location.latitude);	
	}
	
	public static PlaceItem iPoiP2pGetDest()
	{
		PlaceItem place = new PlaceItem();	
		place.location.longitude = iPoiP2pGetDestXNative();
		place.location.latitude = iPoiP2pGetDestYNative();
		place.name = iPoiP2pGetDestNameNative();
		return place;	
	}
	
	public static int getScreenDPI()
	{
		int nDpiCase = 0;
		
		int nresID=Papago.getAppContext().getResources().getDisplayMetrics().densityDpi;
		
	// DPI CASE
	// 0: default
	// 1: 120 ldpi
	// 2: 160 mdpi
	// 3: 240 hdpi
	// 4: 320 xhdpi
	// 5: 480 xxhdpi
	// 6: 640 xxxhdpi
	// 11: 213 tvdpi
		
		switch (nresID) {
		
		case DisplayMetrics.DENSITY_LOW:
			nDpiCase = 1;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			nDpiCase = 2;
			break;
		case DisplayMetrics.DENSITY_TV:
			nDpiCase = 11;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			nDpiCase = 3;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			nDpiCase = 4;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			nDpiCase = 5;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			nDpiCase = 6;
			break;
		// Densities not listed above, such as 280, map to 0.
		default:
			nDpiCase = 0;
			break;
		}

		return nDpiCase;
	}
	
	public static String getTMCPath()
	{		
		return TMC8AFilePath + TMC8AFileName;
	}
	
	/**
	 * Appends the build date taken from the APK's classes.dex entry time, formatted as yyyy-MM-dd
	 * in the default zone. Any exception leaves that part empty, so the result is then the version
	 * string followed by a space.
	 */
	public static String getAppVersion()
	{
		String strVersion = mActivity.getResources().getString(R.string.ids_appversion);
		
		String strVersionResult = "";
		
		try {
			ApplicationInfo lappInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), 0);			
			
			ZipFile lzf = new ZipFile(lappInfo.sourceDir);
			ZipEntry lze = lzf.getEntry("classes.dex");	
 			
			strVersionResult = new SimpleDateFormat("yyyy-MM-dd").format(new Date(lze.getTime()));	        
			lzf.close();
		} catch (Exception e) {
		}
		
		
		return strVersion + " " + strVersionResult;
	}

}
