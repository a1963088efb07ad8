/*
 * A settings screen that loads an option object through PapagoJNI.Jni_GetPPGOption, fills its list
 * and checkbox preferences from that object and from the private shared preferences file, and
 * registers itself as change and click listener. Each change writes a field of objs or a
 * shared-preference key, then hands the whole objs back through Jni_SetPPGOption and records a
 * TimestampedEntry breadcrumb. Turning the Bluetooth GPS checkbox on posts the BlueGPS runnable on
 * a Handler, which retries the connection up to three times, one second apart. The static
 * m_bChangeToNavi flag is raised when transport, route preference, toll avoidance or mute actually
 * changes; pressing Back then starts navigation and returns to NaviScene_Ultima. Clicks open other
 * activities or dialogs, and the reset option restores defaults before reloading every widget.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.account.contract.AppUris;
import com.pelnevan.PapagoJNI;
import com.ixretix.IMapPreferenceActivity;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.data.FacebookPropertiesData;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.papago.BluetoothGpsReader;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.api.Facebook_Function;

public class PPGSetting_Ultima extends PreferenceActivity 
implements Preference.OnPreferenceChangeListener,
Preference.OnPreferenceClickListener 
{
	
	/**
	 * Set in onCreate from Jni_GetPPGOption; when it is null, SetDefaultData is skipped and most
	 * change branches leave their fields alone.
	 */
	javaSOption objs = null;
	/**
	 * Static, so the value outlives this activity instance; only onKeyDown reads and clears it, on
	 * Back.
	 */
	static boolean m_bChangeToNavi = false;
	/**
	 * Holds the field value from before a change so it can be compared with the new one to decide
	 * whether m_bChangeToNavi must be raised.
	 */
	int m_nOld = 0;
	/**
	 * Filled by SetDefaultData from the adapter's bonded devices and read again when a device is
	 * picked, to map the chosen address back to a name; it starts empty so that loop does nothing
	 * when no adapter exists.
	 */
	Set<BluetoothDevice> pairedDevices =  new HashSet<BluetoothDevice>();
	/**
	 * Created when the activity is constructed, so BlueGPS runs on that thread's looper and can
	 * touch dialogs and preferences directly.
	 */
	final Handler handler = new Handler();
	/**
	 * Spinner shown while a Bluetooth GPS connection is attempted; null means none is showing, and
	 * every path that closes it also nulls it.
	 */
	ProgressDialog progressDialog_WaitingConnection = null;
	/**
	 * IDs passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int DIALOG_DVRON = 10;
	private static final int DIALOG_BLUEON = 12;
	private static final int DIALOG_ULTIMA_REG_FULL_USER = 903;
	
	/**
	 * Attempts made in the current connection cycle; onPreferenceChange resets it to 0 before the
	 * first post, and each run adds one before connecting.
	 */
	int iRetryBlueGPSConnectCount =0;
	
	/**
	 * One connection attempt per run, re-posting itself on failure. Trace: run 1 fails with count
	 * 1 and retries, run 2 fails with count 2 and retries, run 3 fails with count 3 and, since 3 <
	 * 3 is false, gives up; three attempts in all.
	 */
	Runnable BlueGPS = new Runnable() {
        public void run() {
        	try{
        		// Any reader left from an earlier attempt is disconnected first, so the static
        		// field never drops a live connection without closing it.
        		if (PapagoJNI.BluetoothGPS != null) {
        			PapagoJNI.BluetoothGPS.disconnect();
        			PapagoJNI.BluetoothGPS = null;
        		}
        		iRetryBlueGPSConnectCount++;
        		// A fresh reader is built on every attempt rather than reusing the failed one.
        		PapagoJNI.BluetoothGPS = new BluetoothGpsReader(PapagoJNI.locationManager, "BT_GPS", PapagoJNI.bgpsl, PPGSetting_Ultima.this);
				
				// The address comes from the key written when a device is picked in
				// setting_selectbluegps; with none picked it is an empty string.
				if(PapagoJNI.BluetoothGPS.connect(getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).getString("strBlueGPSAddress", ""))){
					if (progressDialog_WaitingConnection != null) {
						progressDialog_WaitingConnection.dismiss();
						progressDialog_WaitingConnection  = null;
        			}
					Toast.makeText(PPGSetting_Ultima.this, R.string.ids_java_setting_bluegpsconnectOK, Toast.LENGTH_LONG).show();
					// Shows the notice built under DIALOG_BLUEON in onCreateDialog.
					showDialog(DIALOG_BLUEON);
				} else {
					// A failed connect returns false here; only then does the retry counter decide
					// between another attempt and giving up.
					if(iRetryBlueGPSConnectCount<3){
						handler.postDelayed(BlueGPS, 1000);
					} else {
						giveUpBlueGPS();
					}
				}
			}catch (Exception e) {
                e.printStackTrace();
                giveUpBlueGPS();
            }
        }
    };

	/**
	 * Ends the connection attempts: closes the waiting dialog, reports the failure and turns the
	 * Bluetooth GPS setting off.
	 */
	private void giveUpBlueGPS() {
		if (progressDialog_WaitingConnection != null) {
			progressDialog_WaitingConnection.dismiss();
			progressDialog_WaitingConnection  = null;
		}
		Toast.makeText(this, R.string.ids_java_setting_bluegpsconnectError, Toast.LENGTH_SHORT).show();
		((CheckBoxPreference)findPreference("setting_bluegpsonoff")).setChecked(false);
		// Clears the stored flag so SetDefaultData shows the checkbox unchecked next time;
		// setChecked above does not pass through onPreferenceChange, so the flag must be written
		// here.
		getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("bBlueGPSOnOff", 0).commit();
	}
	
	/**
	 * Copies every value from objs and the shared preferences into the widgets and registers the
	 * listeners; objs must be non-null. It runs from onCreate and again after a reset.
	 */
	void SetDefaultData()
	{
		// 交通方式
        ListPreference listPref_route_trans = (ListPreference)findPreference("setting_route_trans");
        listPref_route_trans.setOnPreferenceChangeListener(this);
        // Each list below uses the same match: entry values are parsed as ints and compared with
        // the stored number, and the first match sets value and summary. If nothing matches, both
        // keep their XML defaults; a non-numeric entry value makes parseInt throw.
        CharSequence[] entryValues = listPref_route_trans.getEntryValues();
        CharSequence[] entries = listPref_route_trans.getEntries();
        for (int i = 0;i < entryValues.length;i++)
        {
        	if (Integer.parseInt(entryValues[i].toString()) == objs.nTransportation)
        	{
        		listPref_route_trans.setValue(entryValues[i].toString());
        		listPref_route_trans.setSummary(entries[i]);
        		break;
        	}
        }
        
        // 路线偏好
        ListPreference listPref_route_option = (ListPreference)findPreference("setting_route_option");
        listPref_route_option.setOnPreferenceChangeListener(this);
        // The route-option arrays depend on the transport code: 0, 3, 4, 5 and 6 each pick their
        // own pair, and any other code keeps whatever arrays the preference already holds.
        if(objs.nTransportation == 0) { //car
        	listPref_route_option.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_car));
        	listPref_route_option.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_car_values));
        }
        else if(objs.nTransportation == 3){//motorcycle
        	listPref_route_option.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_motorcycle));
        	listPref_route_option.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_motorcycle_values));
        }
        else if(objs.nTransportation == 4){//scooter
        	listPref_route_option.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_scooter));
        	listPref_route_option.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_scooter_values));
        }
        else if(objs.nTransportation == 5){//bicycle
        	listPref_route_option.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_bicycle));
        	listPref_route_option.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_bicycle_values));
        }
        else if(objs.nTransportation == 6){//pedestrian
        	listPref_route_option.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_pedestrian));
        	listPref_route_option.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_pedestrian_values));
        }
        // Re-read after the swap so the route preference is matched against the arrays of the
        // current transport mode.
        entryValues = listPref_route_option.getEntryValues();
        entries = listPref_route_option.getEntries();
        for (int i = 0;i < entryValues.length;i++)
        {
        	if (Integer.parseInt(entryValues[i].toString()) == objs.nRoutePrefer)
        	{
        		listPref_route_option.setValue(entryValues[i].toString());
        		listPref_route_option.setSummary(entries[i]);
        		break;
        	}
        }
        ListPreference listPref_voice_ttsspeed = (ListPreference)findPreference("setting_voice_tts_speed");
        listPref_voice_ttsspeed.setOnPreferenceChangeListener(this);
        entryValues = listPref_voice_ttsspeed.getEntryValues();
        entries = listPref_voice_ttsspeed.getEntries();
        for (int i = 0;i < entryValues.length;i++)
        {
        	// With no stored speed the default is 85, the same value ResetAllOption writes.
        	if (Integer.parseInt(entryValues[i].toString()) == getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).getInt("iTTSSPEED", 85))
        	{
        		listPref_voice_ttsspeed.setValue(entryValues[i].toString());
        		listPref_voice_ttsspeed.setSummary(entries[i]);
        		break;
        	}
        }
        ListPreference listPref_daynight = (ListPreference)findPreference("setting_daynight");
        listPref_daynight.setOnPreferenceChangeListener(this);
        entryValues = listPref_daynight.getEntryValues();
        entries = listPref_daynight.getEntries();
        for (int i = 0;i < entryValues.length;i++)
        {
        	if (Integer.parseInt(entryValues[i].toString()) == objs.nSwitchProfileStyleBySun)
        	{
        		listPref_daynight.setValue(entryValues[i].toString());
        		listPref_daynight.setSummary(entries[i]);
        		break;
        	}
        }
        ListPreference listPref_arrowtype = (ListPreference)findPreference("setting_arrowtype");
        listPref_arrowtype.setOnPreferenceChangeListener(this);
        entryValues = listPref_arrowtype.getEntryValues();
        entries = listPref_arrowtype.getEntries();
        for (int i = 0;i < entryValues.length;i++)
        {
        	if (Integer.parseInt(entryValues[i].toString()) == objs.nArrowType)
        	{
        		listPref_arrowtype.setValue(entryValues[i].toString());
        		listPref_arrowtype.setSummary(entries[i]);
        		break;
        	}
        }
        CheckBoxPreference checkBoxPref = (CheckBoxPreference)findPreference("setting_avoid_toll");
        checkBoxPref.setOnPreferenceChangeListener(this);
        // Checkbox states map 1 to checked and anything else to unchecked.
        if (objs.nAutoAvoidTroll==1)
        {
        	checkBoxPref.setChecked(true);
        }
        else
        {
        	checkBoxPref.setChecked(false);
        }
 
        checkBoxPref = (CheckBoxPreference)findPreference("setting_voice_mute");
        checkBoxPref.setOnPreferenceChangeListener(this);
        // Mute is inverted: the box is checked when nPlaySound is 0.
        if (objs.nPlaySound==0)
        {
        	checkBoxPref.setChecked(true);
        }
        else
        {
        	checkBoxPref.setChecked(false);
        }
        
        checkBoxPref = (CheckBoxPreference)findPreference("setting_autoscale");
        checkBoxPref.setOnPreferenceChangeListener(this);
        if (objs.nAutoScale==1)
        {
        	checkBoxPref.setChecked(true);
        }
        else
        {
        	checkBoxPref.setChecked(false);
        }
        
        checkBoxPref = (CheckBoxPreference)findPreference("setting_north_2d");
        checkBoxPref.setOnPreferenceChangeListener(this);
        if (objs.nMap2North==1)
        {
        	checkBoxPref.setChecked(true);
        }
        else
        {
        	checkBoxPref.setChecked(false);
        }
        
        checkBoxPref.setOnPreferenceChangeListener(this);
        if (objs.nMap2North==1)
        {
        	checkBoxPref.setChecked(true);
        }
        else
        {
        	checkBoxPref.setChecked(false);
        }
        
        checkBoxPref = (CheckBoxPreference)findPreference("setting_DisplayStraight");
        checkBoxPref.setOnPreferenceChangeListener(this);
        if (objs.nDisplayStraight==1)
        {
        	checkBoxPref.setChecked(true);
        }
        else
        {
        	checkBoxPref.setChecked(false);
        }
        
        checkBoxPref = (CheckBoxPreference)findPreference("setting_play_startupwav");
        checkBoxPref.setOnPreferenceChangeListener(this);
        if (objs.byPlayStartWave==1)
        {
        	checkBoxPref.setChecked(true);
        }
        else
        {
        	checkBoxPref.setChecked(false);
        }
        
        // The summary joins the native version string and the package versionName; if the package
        // lookup throws, only the native version is shown.
        Preference pref = findPreference("setting_version_app");
        try {
			pref.setSummary(PapagoJNI.getAppVersion()+" "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			pref.setSummary(PapagoJNI.getAppVersion());
		}
        
        pref = findPreference("setting_version_map");
        pref.setSummary(objs.strMapVersion);
        
        // Click handling for these six keys goes to onPreferenceClick.
        findPreference("setting_version_about").setOnPreferenceClickListener(this);
        findPreference("setting_gps_status").setOnPreferenceClickListener(this);
        findPreference("setting_reset_option").setOnPreferenceClickListener(this);
        findPreference("setting_service").setOnPreferenceClickListener(this);
        findPreference("setting_facebook_like").setOnPreferenceClickListener(this);
        findPreference("setting_version_map").setOnPreferenceClickListener(this);
        
        // Unlike the other checkboxes, this one is driven by the shared-preference flag, not by
        // objs.
        checkBoxPref = (CheckBoxPreference)findPreference("setting_bluegpsonoff");
        checkBoxPref.setOnPreferenceChangeListener(this);
        if(getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).getInt("bBlueGPSOnOff", 0)==1){
        	checkBoxPref.setChecked(true);
        } else {
        	checkBoxPref.setChecked(false);
        }
        
        ListPreference listPref_bluegps = (ListPreference)findPreference("setting_selectbluegps");
        // getDefaultAdapter returns null on hardware without Bluetooth; both Bluetooth preferences
        // are then disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null){
	        pairedDevices = bluetoothAdapter.getBondedDevices();
	        // The summary is cleared first and set only for the bonded device whose address equals
	        // the stored one, ignoring case; it stays empty when no bonded device matches.
	        listPref_bluegps.setSummary("");
	        // Parallel arrays with one slot per bonded device: names become the visible entries
	        // and addresses the values, so a selection hands onPreferenceChange an address.
	        String[] mentryValues = new String[pairedDevices.size()];
	        String[] mentries = new String[pairedDevices.size()];
	        int nCnt = 0;
	        for (BluetoothDevice device : pairedDevices) {
	        	mentryValues[nCnt] = device.getAddress() ;
	        	mentries[nCnt] =  device.getName();
	        	if(getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).getString("strBlueGPSAddress", "").equalsIgnoreCase(device.getAddress())){
	        		listPref_bluegps.setSummary(device.getName());
	        	}
	        	nCnt++;
	        }
	        listPref_bluegps.setOnPreferenceChangeListener(this);
	        listPref_bluegps.setEntries(mentries);
	        listPref_bluegps.setEntryValues(mentryValues);
	        listPref_bluegps.setEnabled(true);
	        checkBoxPref.setEnabled(true);
        } else {
        	listPref_bluegps.setEnabled(false);
	        checkBoxPref.setEnabled(false);
        }
    }
	
	/**
	 * Volume keys adjust the music stream with the system UI and a feedback sound and are
	 * consumed. Back optionally returns to navigation and then always finishes. All other keys go
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			bRet = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			bRet = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The flag is cleared before navigation starts, so the restart happens only once per
			// batch of changes.
			if (m_bChangeToNavi)
			{
				m_bChangeToNavi = false;
				PapagoJNI.Jni_StartNavigation();
				Intent intent = new Intent();
				intent.setClass(PPGSetting_Ultima.this, NaviScene_Ultima.class);
				// CLEAR_TOP together with SINGLE_TOP reuses an existing NaviScene_Ultima in the
				// task, delivering the intent to it instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			bRet = true;
		}
		
		if (!bRet)
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		// Undoes the add made in onCreate, so the shared list only holds live activities.
		Papago.activities.remove(this);
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Registers this activity in the shared list that onResume may finish in bulk.
		Papago.activities.add(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Kept on and in portrait for as long as the screen is shown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Preferences must be inflated before SetDefaultData, because everything it does goes
		// through findPreference.
		addPreferencesFromResource(R.xml.ultima_native_setting_menu);
		objs = PapagoJNI.Jni_GetPPGOption();
		if (objs != null)
		{
			SetDefaultData();
		}
	}

	/**
	 * If the notification was cancelled, location updates and the native process are restarted
	 * first. When PapagoJNI.init is false, every tracked activity is finished and the process is
	 * killed. Otherwise the extras can open a list dialog directly.
	 */
	public void onResume()
	{
		if(Papago.notificationCancelled){
			PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
			Papago.notificationCancelled = false;
			PapagoJNI.ReStartJNIProc();
			if(null!=Papago.notificationManager){
				Papago.notificationManager.cancelAll();
			}
		}
		super.onResume();
		if(!PapagoJNI.init)
		{
			// Finishes each registered activity, this one included, before the list is emptied.
			Iterator<Activity> iterator = Papago.activities.iterator();
			while (iterator.hasNext())
			{
				Activity next = iterator.next();
				next.finish();
			}
			Papago.activities.clear();

			if (PapagoJNI.init) {
				PapagoJNI.jniExit();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// The extra opens the route-option list at once. The preference's flat row position is
		// looked up, a click on that row is simulated on the root screen so the ListPreference
		// builds its dialog, and the dialog is then shown.
		if(getIntent().getIntExtra("nOpenRouteOpt",0) == 1){
			ListPreference listPref_route_option = (ListPreference)findPreference("setting_route_option");
			int position = getPreferencePosition("setting_route_option");
			getPreferenceScreen().onItemClick(null, null, position, 0);
			((AlertDialog)listPref_route_option.getDialog()).show();
		}
		// Removed on every resume so a later resume does not reopen the dialog.
		getIntent().removeExtra("nOpenRouteOpt");
		// Same sequence for the TMC sort-type list.
		if(getIntent().getIntExtra("nOpenTMCTypeOpt",0) == 1){
			ListPreference listPref_route_option = (ListPreference)findPreference("setting_tmc_sorttype");
			int position = getPreferencePosition("setting_tmc_sorttype");
			getPreferenceScreen().onItemClick(null, null, position, 0);
			((AlertDialog)listPref_route_option.getDialog()).show();
		}
		getIntent().removeExtra("nOpenTMCTypeOpt");
	}
	
	/**
	 * Turns the transport code into a breadcrumb key prefix; codes other than 0, 3, 4, 5 and 6
	 * record nothing.
	 */
	private void ModifyRouteBreadcrumbStep1(){
		switch(objs.nTransportation) { //car
		case 0:
			ModifyRouteBreadcrumbStep2("setting_route_car_");
			break;
		case 3://motorcycle
			ModifyRouteBreadcrumbStep2("setting_route_motorcycle_");
			break;
		case 4://scooter
			ModifyRouteBreadcrumbStep2("setting_route_scooter_");
			break;
		case 5://bicycle
			ModifyRouteBreadcrumbStep2("setting_route_bike_");
			break;
		case 6://pedestrian
			ModifyRouteBreadcrumbStep2("setting_route_pedestrian_");
			break;
		}
	}
	/**
	 * Appends a suffix chosen by nRoutePrefer and records the entry. For example, transport 3 with
	 * preference 1 gives "setting_route_motorcycle_shortestpath". For a preference outside 0..4
	 * this method sets no body, but still records the entry.
	 */
	private void ModifyRouteBreadcrumbStep2(String tag){

		TimestampedEntry aTE = new TimestampedEntry();
		aTE.title = "preference";
		switch(objs.nRoutePrefer) {
		case 0 :
			aTE.body = tag+"optimal";
			break;
		case 1:
			aTE.body = tag+"shortestpath";
			break;
		case 2:
			aTE.body = tag+"preferpath1";
			break;
		case 3:
			aTE.body = tag+"preferpath2";
			break;
		case 4:
			aTE.body = tag+"avoid";
			break;
		}
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);

	}
	/**
	 * Dispatches on the preference key. After the branch, objs is pushed to Jni_SetPPGOption
	 * whenever it is non-null, even for keys kept only in shared preferences, and a breadcrumb is
	 * recorded. Returning true lets the framework store the new value.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		if ("setting_route_trans".equals(preference.getKey()))
		{
			ListPreference listPref = (ListPreference)findPreference("setting_route_trans");
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			if (objs != null)
			{
				m_nOld = objs.nTransportation;
				// List values arrive as strings, so the code is parsed back to an int.
				objs.nTransportation = Integer.parseInt(newValue.toString());
				if (m_nOld != objs.nTransportation)
				{
					m_bChangeToNavi = true;
				}
			}
			for (int i = 0;i < entryValues.length;i++)
			{
				if (entryValues[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					listPref.setSummary(entries[i]);
					break;
				}
			}
			
			// The route-option arrays are rebuilt for the new transport mode.
			ListPreference prefRoutePrefer = (ListPreference)findPreference("setting_route_option");
			if(objs.nTransportation == 0) { //car
				prefRoutePrefer.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_car));
				prefRoutePrefer.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_car_values));
			}
			else if(objs.nTransportation == 3){//motorcycle
				prefRoutePrefer.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_motorcycle));
				prefRoutePrefer.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_motorcycle_values));
			}
			else if(objs.nTransportation == 4){//scooter
				prefRoutePrefer.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_scooter));
				prefRoutePrefer.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_scooter_values));
			}
			else if(objs.nTransportation == 5){//bicycle
				prefRoutePrefer.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_bicycle));
				prefRoutePrefer.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_bicycle_values));
			}
			else if(objs.nTransportation == 6){//pedestrian
				prefRoutePrefer.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_pedestrian));
				prefRoutePrefer.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_pedestrian_values));
			}
			entryValues = prefRoutePrefer.getEntryValues();
			entries = prefRoutePrefer.getEntries();
			// The route preference is forced to the first value of the new list, so the stored
			// preference is one the new mode offers.
			if (objs != null)
			{
				objs.nRoutePrefer = Integer.parseInt(entryValues[0].toString());
				prefRoutePrefer.setValue(entryValues[0].toString());
				prefRoutePrefer.setSummary(entries[0]);
			}
			// The breadcrumb records the resulting route preference under the new mode's prefix.
			ModifyRouteBreadcrumbStep1();
		}
		else if ("setting_route_option".equals(preference.getKey()))
		{
			ListPreference listPref = (ListPreference)findPreference("setting_route_option");
			// Arrays are rebuilt for the current mode before matching, so the summary is looked up
			// in the list the user actually chose from.
			if(objs.nTransportation == 0) { //car
				listPref.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_car));
				listPref.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_car_values));
			}
			else if(objs.nTransportation == 3){//motorcycle
				listPref.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_motorcycle));
				listPref.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_motorcycle_values));
			}
			else if(objs.nTransportation == 4){//scooter
				listPref.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_scooter));
				listPref.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_scooter_values));
			}
			else if(objs.nTransportation == 5){//bicycle
				listPref.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_bicycle));
				listPref.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_bicycle_values));
			}
			else if(objs.nTransportation == 6){//pedestrian
				listPref.setEntries(getResources().getStringArray(R.array.ids_native_strarray_route_pedestrian));
				listPref.setEntryValues(getResources().getStringArray(R.array.ids_native_strarray_route_pedestrian_values));
			}
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			if (objs != null)
			{
				m_nOld = objs.nRoutePrefer;
				objs.nRoutePrefer = Integer.parseInt(newValue.toString());
				if (m_nOld != objs.nRoutePrefer)
				{
					m_bChangeToNavi = true;
				}
			}
			for (int i = 0;i < entryValues.length;i++)
			{
				if (entryValues[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					listPref.setSummary(entries[i]);
					break;
				}
			}
			ModifyRouteBreadcrumbStep1();
		}
		else if ("setting_avoid_toll".equals(preference.getKey()))
		{
			if (objs != null)
			{
				m_nOld = objs.nAutoAvoidTroll;
				// Checkbox values arrive as Boolean; checked becomes 1.
				objs.nAutoAvoidTroll = (Boolean)newValue?1:0;
				if (m_nOld != objs.nAutoAvoidTroll)
				{
					m_bChangeToNavi = true;
				}
			}
		}
		else if ("setting_voice_mute".equals(preference.getKey()))
		{
			if (objs != null)
			{
				m_nOld = objs.nPlaySound;
				// Inverted as in SetDefaultData: checking mute stores 0.
				objs.nPlaySound = (Boolean)newValue?0:1;
				if (m_nOld != objs.nPlaySound)
				{
					m_bChangeToNavi = true;
				}
			}
		}
		else if ("setting_voice_tts_speed".equals(preference.getKey()))
		{
			ListPreference listPref = (ListPreference) findPreference("setting_voice_tts_speed");
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			// The speed lives only in shared preferences; its summary is set later, in
			// setBreadcrumbforPreferenceChange.
			getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("iTTSSPEED", Integer.parseInt(newValue.toString())).commit();
		}
		else if ("setting_play_startupwav".equals(preference.getKey()))
		{
			if (objs != null)
			{
				// Start sound, day/night, north-up, auto-scale, straight line and arrow type
				// change objs but never raise m_bChangeToNavi.
				objs.byPlayStartWave = (Boolean)newValue?1:0;
			}
		}
		else if ("setting_daynight".equals(preference.getKey()))
		{
			ListPreference listPref = (ListPreference)findPreference("setting_daynight");
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			if (objs != null)
			{
				objs.nSwitchProfileStyleBySun = Integer.parseInt(newValue.toString());
			}
		}
		else if ("setting_north_2d".equals(preference.getKey()))
		{
			if (objs != null)
			{
				objs.nMap2North = (Boolean)newValue?1:0;
			}
		}
		else if ("setting_autoscale".equals(preference.getKey()))
		{
			if (objs != null)
			{
				objs.nAutoScale = (Boolean)newValue?1:0;
			}
		}
		else if ("setting_DisplayStraight".equals(preference.getKey()))
		{
			if (objs != null)
			{
				objs.nDisplayStraight = (Boolean)newValue?1:0;
			}
		}
		else if ("setting_arrowtype".equals(preference.getKey()))
		{
			ListPreference listPref = (ListPreference)findPreference("setting_arrowtype");
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			if (objs != null)
			{
				objs.nArrowType = Integer.parseInt(newValue.toString());
			}
		}
		else if ("setting_selectbluegps".equals(preference.getKey()))
 		{
			// The stored address is then matched against the devices gathered by SetDefaultData;
			// with no match the summary is left as it was.
			getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putString("strBlueGPSAddress", (String)newValue).commit();
			ListPreference listPref_bluegps = (ListPreference)findPreference("setting_selectbluegps");
			for (BluetoothDevice device : pairedDevices) {
	        	if(getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).getString("strBlueGPSAddress", "").equalsIgnoreCase(device.getAddress())){
	        		listPref_bluegps.setSummary(device.getName());
	        		break;
	        	}
	        }
 		}
		else if ("setting_bluegpsonoff".equals(preference.getKey()))
		{
			// The flag is written first and read back to choose between connecting and
			// disconnecting.
			getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("bBlueGPSOnOff", (Boolean)newValue?1:0).commit();
			if (getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).getInt("bBlueGPSOnOff",0)==1){
				// Any spinner still open is dismissed, so only one is ever shown.
				if (progressDialog_WaitingConnection != null) {
					progressDialog_WaitingConnection.dismiss();
					progressDialog_WaitingConnection  = null;
        		}
        		progressDialog_WaitingConnection = new ProgressDialog(PPGSetting_Ultima.this);	
				progressDialog_WaitingConnection.setIcon(R.drawable.icon_logo);
				progressDialog_WaitingConnection.setTitle(R.string.app_name);
				String strMessage = getResources().getString(R.string.ids_java_setting_bluegpsconnecting);
				progressDialog_WaitingConnection.setMessage(strMessage);
				// Not cancelable: only a successful BlueGPS run or giveUpBlueGPS closes it.
				progressDialog_WaitingConnection.setCancelable(false);
				progressDialog_WaitingConnection.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog_WaitingConnection.show();
				// A fresh cycle begins at zero attempts; the first attempt runs one second later.
				iRetryBlueGPSConnectCount = 0;
				handler.postDelayed(BlueGPS, 1000); 
			} else {
				// Unchecking drops the reader and clears the static reference.
				if(PapagoJNI.BluetoothGPS != null){
					PapagoJNI.BluetoothGPS.disconnect();
					PapagoJNI.BluetoothGPS = null;
				}
			}
		}
		if (objs != null)
		{
			PapagoJNI.Jni_SetPPGOption(objs);
		}
		setBreadcrumbforPreferenceChange(preference, newValue);
		return true;
	}
	/**
	 * Must run after onPreferenceChange has updated objs, because several entries are built from
	 * the new field values. For list keys it also sets the summary and maps the matched entry's
	 * index to a body string. Each key records at most one entry and returns.
	 */
	protected void setBreadcrumbforPreferenceChange(Preference preference, Object newValue){
		if ("setting_avoid_toll".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			// Reads the field already updated, so the entry reflects the new state.
			aTE.body = (objs.nAutoAvoidTroll==1)?"setting_route_avoidtoll_on":"setting_route_avoidtoll_off";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}
		if ("setting_voice_mute".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			aTE.body = (objs.nPlaySound==0)?"setting_voice_mute_on":"setting_voice_mute_off";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}

		if ("setting_voice_tts_speed".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			ListPreference listPref = (ListPreference) findPreference("setting_voice_tts_speed");
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			// The body is chosen by position in the entry list, not by value. For example, picking
			// the second entry gives i = 1 and "setting_ttsspeed_normal". Reordering the XML
			// entries changes which body is logged.
			for (int i = 0;i < entryValues.length;i++)
			{
				if (entryValues[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					listPref.setSummary(entries[i]);
					switch(i){
						case 0:
							aTE.body = "setting_ttsspeed_fast";
							break;
						case 1:
							aTE.body = "setting_ttsspeed_normal";
							break;
						case 2:
							aTE.body = "setting_ttsspeed_slow";
							break;
					}
					break;
				}
			}
			// Recorded even when no entry matched; the body is then not set by this method.
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}

		if ("setting_play_startupwav".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			aTE.body = (objs.byPlayStartWave == 1)?"setting_startmusic_on":"setting_startmusic_off";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}

		if ("setting_daynight".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			ListPreference listPref = (ListPreference)findPreference("setting_daynight");
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			// Same index mapping: positions 0, 1 and 2 give auto, day and night.
			for (int i = 0;i < entryValues.length;i++)
			{
				if (entryValues[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					listPref.setSummary(entries[i]);
					switch(i){
						case 0:
							aTE.body = "setting_profile_auto";
							break;
						case 1:
							aTE.body = "setting_profile_day";
							break;
						case 2:
							aTE.body = "setting_profile_night";
							break;
					}
					break;
				}
			}
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}

		if ("setting_north_2d".equals(preference.getKey()))
		{
				TimestampedEntry aTE = new TimestampedEntry();
				// Map-display keys are recorded under the title "function" instead of
				// "preference".
				aTE.title = "function";
				// nMap2North of 0 records the plain 2D key; any other value records the north-up
				// key.
				aTE.body = (objs.nMap2North == 0)?"navi_map_2d":"navi_map_2dnorth";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
				return;
		}

		if ("setting_autoscale".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "function";
			aTE.body = (objs.nAutoScale == 1)?"setting_autozoom_on":"setting_autozoom_off";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}

		if ("setting_DisplayStraight".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "function";
			aTE.body = (objs.nDisplayStraight == 1)?"setting_goalline_on":"setting_goalline_off";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}

		if ("setting_arrowtype".equals(preference.getKey()))
		{
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "function";
			ListPreference listPref = (ListPreference)findPreference("setting_arrowtype");
			CharSequence[] entryValues = listPref.getEntryValues();
			CharSequence[] entries = listPref.getEntries();
			// Nine positions, 0 to 8, have breadcrumb names; a higher position still updates the
			// summary but sets no body.
			for (int i = 0;i < entryValues.length;i++)
			{
				if (entryValues[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					listPref.setSummary(entries[i]);
					switch(i){
						case 0:
							aTE.body = "setting_car_arrow1";
							break;
						case 1:
							aTE.body = "setting_car_arrow2";
							break;
						case 2:
							aTE.body = "setting_car_arrow3";
							break;
						case 3:
							aTE.body = "setting_car_whitecar";
							break;
						case 4:
							aTE.body = "setting_car_redcar";
							break;
						case 5:
							aTE.body = "setting_car_silvercar";
							break;
						case 6:
							aTE.body = "setting_car_papagocar";
							break;
						case 7:
							aTE.body = "setting_car_flight";
							break;
						case 8:
							aTE.body = "setting_car_papagorobot";
							break;
					}
					break;
				}
			}
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
			return;
		}
	}
	/**
	 * Opens the activity or dialog tied to each key, then records a breadcrumb. It returns true in
	 * every case except a restricted user tapping the map version, which returns false before any
	 * breadcrumb is recorded.
	 */
	public boolean onPreferenceClick(Preference preference) 
	{
		if ("setting_gps_status".equals(preference.getKey()))
		{
			Intent intent = new Intent();
			intent.setClass(PPGSetting_Ultima.this, Ultima_PPGGPSStatusView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if ("setting_service".equals(preference.getKey()))
		{
			LayoutInflater factory = getLayoutInflater();
			final AlertDialog.Builder m_dlg = new AlertDialog.Builder(PPGSetting_Ultima.this)
			.setView(factory.inflate(R.layout.setting_service, null))
			.setIcon(R.drawable.icon_logo)
			.setTitle(R.string.alert_dialog_service_title)
			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				}
				});
			m_dlg.create();
			m_dlg.show();
		}
		else if ("setting_version_map".equals(preference.getKey()))
		{
			String strTmpGid = "";
			// An empty stored value, or one equal to the fixed restricted-membership string,
			// counts as restricted.
			strTmpGid = PapagoJNI.mActivity.getStoredValue();
			if(strTmpGid.length() <= 0 || strTmpGid.equalsIgnoreCase("com.goyourlife.account.membership.restricted")){
				//only for paidUser
				showDialog(DIALOG_ULTIMA_REG_FULL_USER);
				Papago.buildAlertDialog(PPGSetting_Ultima.this, null, getString(R.string.ids_string_ultima_RestrictedUserIPOI)).show();
				return false;
			} else {
				Intent intent = new Intent();
				intent.setClass(PPGSetting_Ultima.this, IMapPreferenceActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		else if ("setting_version_about".equals(preference.getKey()))
		{
			Intent intent = new Intent();
			intent.setClass(PPGSetting_Ultima.this, Ultima_PPGAbout.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if ("setting_facebook_like".equals(preference.getKey()))
		{
			// The page opens through ACTION_VIEW in whatever app handles the link.
			Uri uri = Uri.parse("http://www.vendor.example/fbpage");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			
		}
		else if ("setting_reset_option".equals(preference.getKey()))
		{
			new AlertDialog.Builder(PPGSetting_Ultima.this)
			.setIcon(R.drawable.icon_logo)
			.setTitle(R.string.alert_dialog_reset_option_title)
			.setMessage(R.string.alert_dialog_reset_option_message)
			.setPositiveButton(R.string.alert_dialog_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, 
						int whichButton)
				{
					// Order matters: ResetAllOption reloads objs before SetDefaultData copies it
					// into the widgets, and only then is objs pushed back.
					ResetAllOption();
					SetDefaultData();
					if (objs != null)
					{
						PapagoJNI.Jni_SetPPGOption(objs);
					}
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.alert_dialog_cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, 
						int whichButton)
				{
					/* User clicked Cancel */
					dialog.dismiss();
				}
			})
			.create()
			.show();
		}
		
		// Reached for every key except the restricted map-version case.
		setBreadcrumbforPreferenceClick(preference);
		return true;
	}
	
	/**
	 * Only five keys produce breadcrumbs; GPS status and reset record nothing.
	 */
	protected void setBreadcrumbforPreferenceClick(Preference preference){
		if ("setting_service".equals(preference.getKey())) {
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			aTE.body = "setting_customerservice";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
		}
		else
		if ("setting_version_app".equals(preference.getKey())) {
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			aTE.body = "setting_version";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
		}
		else
		if ("setting_version_map".equals(preference.getKey())) {
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			aTE.body = "setting_mapdata";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
		}
		else
		if ("setting_version_about".equals(preference.getKey())) {
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			aTE.body = "setting_about";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
		}
		else
		if ("setting_facebook_like".equals(preference.getKey())) {
			TimestampedEntry aTE = new TimestampedEntry();
			aTE.title = "preference";
			aTE.body = "setting_facebookfans";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(aTE);
		}
	}
	
	/**
	 * Writes default values for input method, DVR settings, Bluetooth GPS and TTS speed, one
	 * commit per key, and disconnects any Bluetooth reader. It then resets the native options and
	 * re-fetches objs, so later reads see the reset values rather than the old object.
	 */
	final void ResetAllOption()
	{
		getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("iInputMethod", 0).commit();
		getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("iDVRRecSize", 0).commit();
		getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("iDVROnOff", 0).commit();
		getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("iDVRBitRate", 0).commit();
		getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("bBlueGPSOnOff", 0).commit();
		if(PapagoJNI.BluetoothGPS != null){
			PapagoJNI.BluetoothGPS.disconnect();
			PapagoJNI.BluetoothGPS = null;
		}
		// 85 is the same default SetDefaultData uses when the key is missing.
		getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putInt("iTTSSPEED", 85).commit();
		PapagoJNI.Jni_ResetPPGOption();
		objs = PapagoJNI.Jni_GetPPGOption();
	}
	
	/**
	 * Returns the preference's row index in the root screen's flat list, where each category
	 * header takes one row before its children. Example: categories A (2 children) and B (2
	 * children), looking for B's second child: A header = 1, then 2 and 3 for A's children, B
	 * header = 4, B's first child = 5, match returns 5. Returns 0 when the key is absent.
	 */
	private int getPreferencePosition(String findKey)
	{
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		int nCount = 0;
		for (int i = 0; i < preferenceScreen.getPreferenceCount(); i++) {
			// Every top-level item must be a PreferenceCategory, or this cast throws; a child
			// without a key throws on contentEquals.
			PreferenceCategory category = (PreferenceCategory) preferenceScreen.getPreference(i);
			nCount++;
			for (int j = 0; j < category.getPreferenceCount(); j++) {
				String key = category.getPreference(j).getKey();
				if(key.contentEquals(findKey)){
					return nCount;
				} 
				nCount++;
			}
		}
		return 0;
	}
	/**
	 * Builds the dialogs requested through showDialog. The activity keeps each one for reuse until
	 * removeDialog is called.
	 */
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch(id) {
		case DIALOG_DVRON:
			// The empty OK handlers rely on AlertDialog dismissing itself when a button is
			// pressed.
			dialog = (new AlertDialog.Builder(PPGSetting_Ultima.this)).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage( R.string.ids_java_setting_dcrwillslow ).setCancelable(false)
			.setPositiveButton(R.string.alert_dialog_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, 
						int whichButton)
				{
				}
			})
			.create();
			break;
		case DIALOG_BLUEON:
			dialog = (new AlertDialog.Builder(PPGSetting_Ultima.this)).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage( R.string.ids_java_setting_bluewillslow ).setCancelable(false)
			.setPositiveButton(R.string.alert_dialog_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, 
						int whichButton)
				{
				}
			})
			.create();
			break;
		// Login-choice dialog with two buttons; each button removes the dialog so the next
		// showDialog builds it afresh.
		case DIALOG_ULTIMA_REG_FULL_USER:{
			LayoutInflater factory = LayoutInflater.from(this); 
			final View whichUser = factory.inflate(R.layout.authorization_dialog, null); 
			Button accountButton = (Button)whichUser.findViewById(R.id.btn_whichuser_golife);
			Button fb = (Button)whichUser.findViewById(R.id.btn_whichuser_fb);
			accountButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The stored gid and token are cleared before the account flow starts.
					PapagoJNI.Ultima_gid = "";
					PapagoJNI.Ultima_token = "";
					PapagoJNI.mActivity.addGoLifeAccount(null, PPGSetting_Ultima.this,false);
					removeDialog(DIALOG_ULTIMA_REG_FULL_USER);
				}
			});
			fb.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(PPGSetting_Ultima.this, Facebook_Function.class);
					// This request code is the one matched in onActivityResult, together with the
					// Action field of the returned JSON.
					final int ADD_FACEBOOK = 5481;
					intent.putExtra("Command", ADD_FACEBOOK);
					startActivityForResult(intent, ADD_FACEBOOK);
					removeDialog(DIALOG_ULTIMA_REG_FULL_USER);
				}
			});
			
			dialog = (new AlertDialog.Builder(PPGSetting_Ultima.this)).setIcon(R.drawable.icon_logo).setView(whichUser).setTitle(R.string.ids_native_string_ultima_login).setCancelable(true).create();
			} 
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes: 7789 for the account-add result and 5481 for the social-login
        // result. Other codes, such as 5482, only reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7789:
            	// When an account is added, the cached credentials are cleared and login restarts.
            	// A token refresh is launched only when stored social-login properties exist.
            	if (resultCode == AppUris.RESULT_ACCOUNT_ADDED){
                	PapagoJNI.Ultima_gid = "";
                	PapagoJNI.Ultima_token = "";
                	PapagoJNI.mActivity.startLoginFlow();
                    if (PapagoJNI.mActivity.loadFacebookProps() != null){
                    	Intent intent = new Intent();
                    	intent.setClass(PPGSetting_Ultima.this, Facebook_Function.class);
                    	final int COMMAND_REFRESH_ACCESSTOKEN = 5482;
                		intent.putExtra("Command", COMMAND_REFRESH_ACCESSTOKEN);
                		startActivityForResult(intent, COMMAND_REFRESH_ACCESSTOKEN);
                    }
            	}else if (resultCode == AppUris.RESULT_ACCOUNT_ADD_FAILED){
            		Toast.makeText(PPGSetting_Ultima.this, R.string.ids_native_string_ultima_add_golife_failed, Toast.LENGTH_LONG).show();
            		PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);
            	}else{
            		assert(false);
            	}
                break;
            case 5481:{
				String strResult = null;
	        	// Result 5479 carries a JSON string under the extra "obj". When its Action is
	        	// 5481, its ID and Token are wrapped with gid "-1" and passed to addGoLifeAccount.
	        	// A parse failure only shows the raw string.
	        	if (resultCode == 5479){
	        		strResult = data.getExtras().getString("obj");
	        		JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strResult);
						if(jsonObject.getInt("Action") == 5481){
		        			FacebookPropertiesData tData = new FacebookPropertiesData();
		        			tData.facebookID = jsonObject.getString("ID");
		        			tData.facebookAccessToken = jsonObject.getString("Token");
		        			tData.gid = "-1";
		        			PapagoJNI.mActivity.addGoLifeAccount(tData, this, false);
		        		}else {
		        			Toast.makeText(getBaseContext(), strResult, Toast.LENGTH_SHORT).show();
		        			assert(false);
		        		}
						
					} catch (JSONException e) {
						Toast.makeText(getBaseContext(), strResult, Toast.LENGTH_SHORT).show();
					}
	        	}else if (resultCode == 5480){
	        		Toast.makeText(getBaseContext(), "Facebook"+this.getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
	        		PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);
	        	}else{
	        		Toast.makeText(getBaseContext(), "Facebook"+this.getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
	        		assert(false);
	        	}
			} break;
        }
	}
}
