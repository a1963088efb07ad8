package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.uri.AppUris;
import com.prilaren.audio.a_2;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import tw.com.velrenia.log.Logger;
import tw.com.velrenia.nativeui.BaseBitmapNavi;
import tw.com.velrenia.nativeui.HomeKeyWatch;
import tw.com.velrenia.nativeui.MyImageLoader;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.papago.EngineeringModeDialog;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;
import tw.com.velrenia.ultima.api.Facebook_Function;

public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {
    
    private int m_nPaUserDetail_X;	
    private int m_nPaUserDetail_Y;	
    
    CountDownTimer timer;
    enumAfterRouteState eAfterRouteState = enumAfterRouteState.None;
    String strUltimaPostFbMessage = "";
    boolean bFlagShowETC_Fee = false;
    
    /**
     * Static, so it is shared by all instances; it is emptied on every resume.
     */
    public static ArrayList<PaEvent> m_al_history_paEvents = new ArrayList<PaEvent>();
    
    public static boolean bDVRPreview=false;
    
    private a_2      mPlayStream;

    private RoutingProgressBarTask rtask;

    static int old_status = 0;
    static int old_prov = 0;

    final boolean checkRoutingProgressBar() {
        // Logs only when a value changes. The last values are static, so this holds across
        // activity instances.
        if (old_status != PapagoJNI.g_nstatus) {
            Logger.log(LogTag, "g_nstatus=[" + PapagoJNI.g_nstatus + "]");
        }
        if (old_prov != PapagoJNI.g_nProV) {
            Logger.log(LogTag, "g_nProV=[" + PapagoJNI.g_nProV + "]");
        }

		old_status = PapagoJNI.g_nstatus;
        old_prov = PapagoJNI.g_nProV;
        // Status 1 means routing is in progress; the method returns true only then, after showing
        // or reattaching the progress task.
        if (PapagoJNI.g_nstatus == 1) {
            // A task kept through a configuration change is reused and pointed at this new
            // activity instead of starting a second one.
            rtask = (RoutingProgressBarTask) getLastNonConfigurationInstance();
            if (rtask != null) {
                rtask.taskSetContext(this);
                rtask.getStatus();
            } else {
                rtask = new RoutingProgressBarTask(this, this);
                rtask.execute();
            }
            return true;
        }
        return false;
    }
    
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
    	if (PapagoJNI.isRoute()) {
    		PapagoJNI.GetRouteResultdata();
    	}
    	
    	// Every activity listed in Papago.activities is finished and the list emptied, leaving
    	// this scene as the only one tracked.
    	for(Activity activity:Papago.activities){
			 			activity.finish();
					}
    	Papago.activities.clear();
    	
        super.onCreate(savedInstanceState);
        if ((PapagoJNI.mActivity.loadFacebookProps() != null)) {
        	// The pending refresh is removed before it is posted, so repeated calls never queue
        	// more than one run.
        	update_coin_Handler.removeCallbacks(rUpdateCoin);
			update_coin_Handler.postDelayed(rUpdateCoin, 1000);
        }
        initUI();

        mHomeWatcher = new HomeKeyWatch(this);
        mHomeWatcher.setOnHomePressedListener(new HomePressedListener(this));
        mHomeWatcher.startWatch();

        inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		dsp = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dsp);
		
		UltimaAPI(4);
        
        InitSensorValues();
        
        if ((PapagoJNI.mActivity.loadFacebookProps() != null)) {
        	Intent intent = new Intent();
			intent.setClass(this, Facebook_Function.class);
			intent.putExtra("Command", 5482);
			// The request code equals the command value 5482, so the result returns under 5482.
			startActivityForResult(intent, 5482);
		}
        
        try {
        	File mFloder = new File("GoLifePhoto");
        	// The folder is created on the first run; the .nomedia file is only created on a later
        	// run, once the folder exists.
        	if (!mFloder.exists()) {
        		mFloder.mkdir();
        	} else {
        		File mNoMedia = new File("GoLifePhoto.nomedia");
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
		
	    // State is reset first so an intent without extras leaves None and an empty message.
	    eAfterRouteState = enumAfterRouteState.None;
    	strUltimaPostFbMessage = "";
		if (intent.getExtras() != null) {
			eAfterRouteState = (enumAfterRouteState) intent.getExtras().get("FromMapAction");
			strUltimaPostFbMessage = intent.getExtras().getString("POST_FB_MESSAGE");
		} 
		
		// The ETC fee flag is only ever set here, never cleared.
		if (eAfterRouteState == enumAfterRouteState.None) bFlagShowETC_Fee = true;
    }

    @Override
    public void onResume() {
        int nHelloUseGPS = 0;
        super.onResume();
        if (!PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The GPS settings dialog is shown at most once while isGPSSettingFirst stays false.
            if (PapagoJNI.isGPSSettingFirst) {
                PapagoJNI.isGPSSettingFirst = false;
                this.showDialog(103);
            }
        }
        if (m_emNameMode != EM_NaviSceneMode.em_EventMode) {
	        // Navigation is not restarted during simulation or while routing (status 1).
	        if (!PapagoJNI.Jni_IsSimulation() && PapagoJNI.g_nstatus != 1) {
	            PapagoJNI.Jni_StartNavigation();
	        }
        }
        
        initPrilarenTTS();
		
        if (!EngineeringModeDialog.isSupported()) {
			// The trial-period check runs only when there is no registration code and the
			// registration date is not positive.
			if (PapagoJNI.Jni_CheckRegisterCode() == false && PapagoJNI.Jni_GetRegTdate() <= 0) {
				/* ----------------------------------------------------------
					|* 判斷是否進行測試期的檢測 *|
					 ---------------------------------------------------------- */
				PapagoJNI.JustDoit();
				checkDueDay();
			}
        }
		
        SharedPreferences setting = this.getSharedPreferences("com.ixretix.letspapago_preferences", 0);
        if (setting.getInt("bBlueGPSOnOff", 0) == 1) {
        	BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBTAdapter == null) {
                Toast.makeText(this, "\n" + getResources().getString(R.string.ids_java_setting_bluegpsDeviceNoSupport) + "\n", Toast.LENGTH_LONG).show();
            } else if (!mBTAdapter.isEnabled()) {
                Toast.makeText(this, "\n" + getResources().getString(R.string.ids_java_setting_bluegpsSwitchOff) + "\n", Toast.LENGTH_LONG).show();
            } else if ((PapagoJNI.BluetoothGPS == null) || (!PapagoJNI.BluetoothGPS.isConnected)) {
				// Any earlier dialog is dismissed first so two never stack.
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
                // The retry count restarts at 0 for each connection attempt started from here.
                iRetryBlueGPSConnectCount = 0;
                updatehandler.postDelayed(BlueGPS, 1000);
            }
        }
        if (PapagoJNI.location == null) {
            if (PapagoJNI.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                nHelloUseGPS = 2;
            if (PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                nHelloUseGPS = 1;
            if (nHelloUseGPS != 0) {
                String tmp = LocationManager.NETWORK_PROVIDER;
                // GPS is checked after the network provider, so it wins when both are enabled:
                // nHelloUseGPS 1 overrides 2.
                if (nHelloUseGPS == 1)
                    tmp = LocationManager.GPS_PROVIDER;
                PapagoJNI.location = PapagoJNI.locationManager.getLastKnownLocation(tmp);
                PapagoJNI.gpsListener.onLocationChanged(PapagoJNI.location);
            }
        }
        updateLastLocation();
        
        ChangeModeLayout();
        
        if (m_al_history_paEvents != null)
        	m_al_history_paEvents.clear();
        
		// Registered here and unregistered in onPause, so sensor events arrive only while the
		// scene is in the foreground.
		mSensorManager.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, sensorMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
        
        if ((PapagoJNI.mActivity.loadFacebookProps() != null)) {
        	update_coin_Handler.removeCallbacks(rUpdateCoin);
			update_coin_Handler.postDelayed(rUpdateCoin, 1000);
        }
		
    }
    final void updateLastLocation() {
        Message m = new Message();
        // what is 1 when there is no listener or no location, otherwise 0.
        if ((PapagoJNI.gpsListener == null) || (PapagoJNI.location == null))
            m.what = 1;
        else
            m.what = 0;
        updatelastknowGPS_Handler.sendMessage(m);
        ProcessHandler.sendEmptyMessage(5003);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            // Cleared so the watcher is stopped only once.
            mHomeWatcher = null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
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

        	// Back first closes an open detail popup; only when none was open does it change
        	// modes.
        	if (ClosePopDetailWindow(false) == true) {
        		bResult = true;
            }else{
				if (m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
					// In navi mode, Back leaves the DVR preview by bringing the map view to the
					// front; otherwise it asks via dialog 102.
					if (bDVRPreview) {
						ShareBitmapView.bringToFront();
						bDVRPreview = false;
					} else {
						this.showDialog(102);
					}
				} else {
					if (m_emNameMode == EM_NaviSceneMode.em_PanMode) {
						// Leaving pan mode recentres on GPS and resumes navigation unless a
						// simulation is running.
						PapagoJNI.Jni_NaviMapGPSNow();
			            if (!PapagoJNI.Jni_IsSimulation())
			                PapagoJNI.Jni_StartNavigation();
			            m_emNameMode = EM_NaviSceneMode.em_NaviMode;
					}
			        if (m_toplayer != null) {
			        	View v = m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");
			            if (v != null) {
			                m_toplayer.removeView(v);
			                // Closing the event view or the user popup leaves the scene in pan
			                // mode, not navi mode.
			                m_emNameMode = EM_NaviSceneMode.em_PanMode;
			            }
			        }
			        if(remindwindow != null && remindwindow.isShowing()){
		        		remindwindow.dismiss();
		        		remindwindow = null;
		        		if (timer != null){
		        			// The auto-dismiss timer is cancelled with the popup so it cannot fire
		        			// on a dismissed window.
		        			timer.cancel();
		        		}
		        		m_emNameMode = EM_NaviSceneMode.em_PanMode;
		        	}
			        ChangeModeLayout();
				}
		        bResult = true;
			}
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
        	// The flag keeps dialog 1101 from opening twice; it is set here but not cleared here.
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
        // Pan mode is not kept across a pause: any mode but event mode returns to navi at the GPS
        // position.
        if(m_emNameMode != EM_NaviSceneMode.em_EventMode){
        	m_emNameMode = EM_NaviSceneMode.em_NaviMode;
			PapagoJNI.Jni_NaviMapGPSNow();
        }
		if (PapagoJNI.Jni_IsSimulation())
            PapagoJNI.Jni_StopSimulation();
		
		// The stream player is released and dropped so the next use builds a new one.
		if (mPlayStream != null) {
			mPlayStream.b();
			mPlayStream.a(0L);
			mPlayStream = null;
		}
		
		mSensorManager.unregisterListener(this, sensorAccelerometer);
		mSensorManager.unregisterListener(this, sensorMagneticField);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
		
		// Stops a pending coin hide from running after the activity is destroyed.
		if (coin_Handler != null) {
			coin_Handler.removeCallbacks(Runnable_coin);
		}

        uninit();
				
		// User data is saved after the other teardown steps.
		PapagoJNI.Jni_SaveUserData();
    }
    
    /**
     * Each call restarts the 5 s delay, so repeated calls push the hide further back.
     */
    final void doHiddenCoin() {
    	coin_Handler.removeCallbacks(Runnable_coin);
        coin_Handler.postDelayed(Runnable_coin, 5000);
    }
    
    final void ShowPAUSERINFO_PopWindows(UserWithMileage mPAUserInfo) {
    	
    	// Records that the user-info popup was used.
    	TimestampedEntry entry = new TimestampedEntry();
		entry.title = "function";
		entry.body = "navi_pauser";
	
		PapagoJNI.Ultima_OOM_API.addEntry(entry);
        
        javaSPoint tmpRealPos = new javaSPoint();
        // Both current coordinates must be nonzero to be used; if either is 0, the stored
        // posX/posY are used instead.
        if (mPAUserInfo.currentX != 0 && mPAUserInfo.currentY != 0) {
        	tmpRealPos.Pntx = (int) mPAUserInfo.currentX;
        	tmpRealPos.Pnty = (int) mPAUserInfo.currentY;
        } else {
        	tmpRealPos.Pntx = (int) mPAUserInfo.posX;
        	tmpRealPos.Pnty = (int) mPAUserInfo.posY;
        }
        javaSPoint tmpPoint = PapagoJNI.Jni_GetSrnCoordinateByJava(tmpRealPos);
        Point mEvtPos = new Point(tmpPoint.Pntx, tmpPoint.Pnty);
		
        // simulate a tap on the user's screen position
        PapagoJNI.pre_setMouseMessage(0, mEvtPos.x, mEvtPos.y);
        PapagoJNI.pre_setMouseMessage(2, mEvtPos.x, mEvtPos.y);
        PapagoJNI.pre_setMouseMessage(1, mEvtPos.x, mEvtPos.y);

        PapagoJNI.Jni_SetMapMoveTarget(tmpRealPos);

        // The popup is placed at the screen centre because the map was just moved onto the user.
        // For example, width 1080 and m_nw 756 give x = 540 - 378 = 162.
        m_RawX = PapagoJNI.width/2;
        m_RawY = PapagoJNI.height/2;
    	// -1 marks that no detail position is held.
    	m_nPaUserDetail_X = -1;
    	m_nPaUserDetail_Y = -1;
    	
    	// The old timer and popup are cleared first so only one user popup and one timer exist at
    	// a time.
    	if(timer!=null) timer.cancel();
    	
    	if(remindwindow!=null){
    		if(remindwindow.isShowing()) remindwindow.dismiss();
    		remindwindow = null;
    	}
		
        int iPhotoID = getResources().getIdentifier(mPAUserInfo.iconName, "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so no popup is shown for an
        // unknown icon.
        if (iPhotoID > 0) {
        	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View view = inflater.inflate(R.layout.ultima_naviscene_pop_user_info, null);
        	
        	// An empty photoId loads the picture from the user's image URL; otherwise a cached jpg
        	// is used, or downloaded when missing.
        	if(mPAUserInfo.photoId.length() == 0){
        		try {
        			MyImageLoader mContactImageLoader = new MyImageLoader(this);
        			mContactImageLoader.DisplayImage(AppUris.userImageUrl(mPAUserInfo.userId, Papago.getAppContext()),
        					(ImageView)view.findViewById(R.id.iv_pop_user_img));
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}else{
        		try{
        			File localFile = new File("GoLifePhoto" + mPAUserInfo.photoId + ".jpg");
        			if(!(localFile.exists())){
        				UserPhotoDownloadThread task = new UserPhotoDownloadThread(this, mPAUserInfo);
        				task.start();
        			}else{
        				((ImageView)view.findViewById(R.id.iv_pop_user_img)).setImageBitmap(Utility.readBmpResized(this, "GoLifePhoto" + mPAUserInfo.photoId + ".jpg", 100, 100));
        			}
        		}catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
            ((TextView)view.findViewById(R.id.tv_pop_username)).setText(" " + mPAUserInfo.userName);
            ((TextView)view.findViewById(R.id.tv_pop_user_mem)).setText(mPAUserInfo.memo);
            view.setOnClickListener(new UserInfoClickListener(this, mPAUserInfo));
            ((TextView)view.findViewById(R.id.tv_pop_user_last_update)).setText(" " + getString(R.string.ids_string_ultima_logintime) 
            				+ PapagoJNI.mActivity.formatElapsed(new Date(), mPAUserInfo.lastLoginTime));
            ((TextView)view.findViewById(R.id.tv_pop_user_get_thanks_count)).setText(" +" + String.valueOf(mPAUserInfo.thanksCount));
            ((ImageButton)view.findViewById(R.id.btn_pop_user_close)).setOnClickListener(new PopupCloseClickListener(this));
            ((Button)view.findViewById(R.id.btn_pop_user_navito)).setOnClickListener(new NaviToUserClickListener(this, mPAUserInfo));
            
            // 70% of the width and 28% of the height; on 1080x1920 that is 756x537.
            remindwindow = new PopupWindow(view, (int) (dsp.widthPixels * 0.7), (int) (dsp.heightPixels * 0.28));
            remindwindow.setAnimationStyle(android.R.style.Animation);
            remindwindow.setOutsideTouchable(true);
            remindwindow.update();
            remindwindow.setTouchable(true);
            remindwindow.setFocusable(false);// 不聚焦控制返回鍵不能使用
            if(!remindwindow.isShowing())
            	remindwindow.showAtLocation(m_pauser_event_layer, Gravity.NO_GRAVITY, m_RawX -m_nw/2 , m_nh);
            
            // Dismisses after 10 s, ticking every 100 ms.
            timer = new PopupDismissTimer(this, 10000L, 100L, mPAUserInfo);
            timer.start();
        }
    }
    
    /**
     * Left and top are inclusive, right and bottom exclusive: a rect from 0 to 100 holds x = 0 but
     * not x = 100.
     */
    private boolean inPtInRect(Rect xrc, Point pt) {
        return (xrc.left <= pt.x && xrc.right > pt.x &&
                xrc.top <= pt.y && xrc.bottom > pt.y);
    }
    
	int m_nw;
	int m_nh;
	int m_RawX, m_RawY;
	
	boolean m_bIsOpenQuictSetting;
	ProgressDialog progressDialog_WaitingConnection;
	int iRetryBlueGPSConnectCount;
	public Handler coin_Handler;
	public Handler update_coin_Handler;
	Handler ProcessHandler;
	final Handler updatehandler;
	final Handler updatelastknowGPS_Handler;
	Runnable BlueGPS;
	private Runnable Runnable_coin;
	private Runnable rUpdateCoin;
    LinearLayout m_toplayer;
    BaseBitmapNavi ShareBitmapView;
    EM_NaviSceneMode m_emNameMode;
    HomeKeyWatch mHomeWatcher;
    
    LayoutInflater inflater;
	PopupWindow remindwindow;
	
	DisplayMetrics dsp;
	
	private SensorManager mSensorManager;
	private Sensor sensorAccelerometer;
	private Sensor sensorMagneticField;
	
	String LogTag;
	
	LinearLayout m_pauser_event_layer;

}
