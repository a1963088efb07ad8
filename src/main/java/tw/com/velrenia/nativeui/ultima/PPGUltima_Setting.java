/*
 * Runs the online account settings screen. onCreate loads the preference XML, makes a handler and
 * an UltimaApi bound to it, shows a spinner and sends a login. The reply reaches
 * ULTIMA_PAREQUEST_Handler, which stores the returned user in the static MyPauserInfoOnLine, saves
 * it locally and calls SetDefaultData to fill summaries and listeners. A preference change edits
 * that shared user, saves it, sends a profile update and logs in again, so the refreshed user
 * returns through the same handler. Clicks open related screens or an icon picker whose dismissal
 * reloads the summaries.
 */
package tw.com.velrenia.nativeui.ultima;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.nativeui.Adapter_SelectIconView;
import tw.com.velrenia.nativeui.ipoi.PPGiPOICountData;
import tw.com.velrenia.ultima.api.Facebook_Function;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;

/**
 * Acts as both change and click listener for every preference it wires up, and tells them apart by
 * key, compared without regard to case.
 */
public class PPGUltima_Setting extends PreferenceActivity implements
		OnPreferenceChangeListener, OnPreferenceClickListener {
	
	/**
	 * This is static, so it points at the most recently created screen until that screen is
	 * destroyed. It stays null until the first reply with arg1 == 1 arrives. Both preference
	 * callbacks refuse to act while it is null.
	 */
	public static ULTIMA_PAREQUEST_Handler mRequestHandler = null;
	/**
	 * Holds the user from the last successful login reply, with arg1 == 1, and is shared by all
	 * instances. While it is null, both preference callbacks show a toast and return false, so the
	 * change or click is rejected.
	 */
	public static UserWithMileage MyPauserInfoOnLine = null;
	/**
	 * A new instance always reaches onCreate with this still null, so each screen builds its own
	 * handler and UltimaApi.
	 */
	UltimaApi API = null;
	/**
	 * Read and written only inside the Runnable that showProgressDialog posts to the UI thread.
	 */
	ProgressDialog pdWaitSync = null;	
	
	/**
	 * Can be called from any thread because the work is posted to the UI thread. It always
	 * dismisses the current spinner first, so at most one is shown, and bShow false only hides it.
	 * The spinner cannot be cancelled, so it stays until a handler reply or onDestroy hides it.
	 */
	void showProgressDialog(boolean bShow, String message)
	{		
		runOnUiThread(new Runnable() {
			public void run() {
				if(pdWaitSync!=null){
					pdWaitSync.dismiss();
					pdWaitSync=null;
				}
				if(bShow){
					pdWaitSync = new ProgressDialog(PPGUltima_Setting.this);
					pdWaitSync.setIcon(R.drawable.icon_logo);
					pdWaitSync.setTitle(R.string.app_name);
					pdWaitSync.setMessage(message);
					pdWaitSync.setCancelable(false);
					pdWaitSync.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pdWaitSync.show();
				}
			}
		});
	}
	
	/**
	 * Fills the screen from the locally saved user, not from MyPauserInfoOnLine, and closes the
	 * screen if none is saved. It may first post mileage, then sets summaries and attaches
	 * listeners to each preference. Any RuntimeException, such as NumberFormatException from a
	 * non-numeric mileage or visibility, jumps to the catch and skips the setup still pending.
	 */
	void SetDefaultData(){
		try 
		{
			// read information
			UserWithMileage userUltima_v2 = PapagoJNI.mActivity.loadUltimaUser();

			if(userUltima_v2 == null){
				Toast.makeText(this, "PAUSER Info Error", Toast.LENGTH_LONG ).show();
				finish();
			}else{

			if( userUltima_v2.mileage.length() > 0 )
			{
				if( getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).getBoolean("bShareMileage", false) )
				{
					float fDiffMileage;

					// Worked example: a saved fMyMileage of 1000 and a mileage of "1350.5" give
					// 350.5, which is over 300, so a post is made. A difference of 250 does
					// nothing. On first use the saved value defaults to 0, so any mileage over 300
					// triggers a post.
					fDiffMileage = Float.valueOf( userUltima_v2.mileage ) - getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).getFloat("fMyMileage", 0);

					if( fDiffMileage > 300.0f )
					{
						try
						{
							// The new total is stored before the post screen is launched, so the
							// next reload measures from 1350.5 and does not post the same mileage
							// again.
							getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).edit().putFloat("fMyMileage", Float.valueOf( userUltima_v2.mileage )).commit();
							Intent intent = new Intent();
							intent.setClass(this, Facebook_Function.class);
							intent.putExtra("Command", 5483);

							JSONObject jObjectData = new JSONObject();
							jObjectData.put("name", getString(R.string.ids_string_ultima_fb_mil_title));
							jObjectData.put("caption", getString(R.string.app_name));
							// The mileage is formatted to one decimal, so 1350.5 shows as "1350.5"
							// inside the localized description.
							jObjectData.put("description", String.format(getString(R.string.ids_string_ultima_fb_mil), String.format("%.1f", Float.valueOf(userUltima_v2.mileage))));
							intent.putExtra("para", jObjectData.toString());
							startActivity(intent);
						}
						catch (JSONException e1)
						{
							e1.printStackTrace();
						}
					}
				}
			}
			
			// find preference
			Preference userLogin = (Preference)findPreference("ultima_setting_account");
			userLogin.setOnPreferenceClickListener(this);
			userLogin.setOnPreferenceChangeListener(this);

			// reflash view
			Account mgl_account = null;// 讀取mygolife帳號
			// The summary shows the device account name, or "No Account" when there is none.
			mgl_account = PapagoJNI.mActivity.getGoLifeAccount();
			if (mgl_account != null)
				userLogin.setSummary(mgl_account.name.toString());
			else
				userLogin.setSummary("No Account");

			// find preference
			String selfEmail = userUltima_v2.email;
			ListPreference isSharePosition = (ListPreference)findPreference("ultima_setting_share_list_location");
			// The choices offered depend on whether Facebook properties are saved, and each set
			// has its own matching values array.
			if (PapagoJNI.mActivity.loadFacebookProps() == null) {
				isSharePosition.setEntries(R.array.ultima_share_location_option);
				isSharePosition.setEntryValues(R.array.ultima_share_location_option_values);
			}else{
				isSharePosition.setEntries(R.array.ultima_share_location_option_fb);
				isSharePosition.setEntryValues(R.array.ultima_share_location_option_values_fb);
			}
			isSharePosition.setOnPreferenceClickListener(this);
			isSharePosition.setOnPreferenceChangeListener(this);
			
			if (userUltima_v2 != null)
			{
				// reflash view
				isSharePosition.setValue(userUltima_v2.visibility);
				// The summary is always taken from the _fb array, indexed by visibility parsed as
				// an integer. For example, "2" gives the third entry. A value outside that array
				// throws, and the catch skips the rest of the setup.
				isSharePosition.setSummary(getResources().getStringArray(R.array.ultima_share_location_option_fb)[Integer.valueOf(userUltima_v2.visibility)]);
			}
			
			// find motd text
			EditTextPreference userMotd = (EditTextPreference)findPreference("ultima_setting_user_motd");
			userMotd.setOnPreferenceClickListener(this);
			userMotd.setOnPreferenceChangeListener(this);
			
			// A null motd leaves the text and summary as they were.
			if (userUltima_v2.motd != null) {
				userMotd.setText(userUltima_v2.motd);
				userMotd.setSummary(userUltima_v2.motd);
			}

			// find preference
			if(userUltima_v2.profileIconId != null){
				// Both arrays are paired by index: entry i of the word array labels picture i.
				String[] ids_native_string_ultima_select_icon_word_array_values = getResources().getStringArray(R.array.ids_native_string_ultima_select_icon_word_array);
				String[] ids_native_string_ultima_select_icon_pic_array_values = getResources().getStringArray(R.array.ids_native_string_ultima_select_icon_pic_array);
				Preference ultima_setting_show_icon = (Preference)findPreference("ultima_setting_show_icon");
				ultima_setting_show_icon.setOnPreferenceClickListener(this);
				ultima_setting_show_icon.setOnPreferenceChangeListener(this);
				
				int i;
				// Finds the picture that matches profileIconId, ignoring case. A match at index 3
				// gives word 3 as the summary. With no match the loop ends at the array length and
				// index 0 is used. The loop is bounded by the word array, so the picture array
				// must be at least as long.
				for(i = 0 ; i< ids_native_string_ultima_select_icon_word_array_values.length;i++){
					if(userUltima_v2.profileIconId.equalsIgnoreCase(ids_native_string_ultima_select_icon_pic_array_values[i])){
						break;
					}
				}
				
				if(i>=ids_native_string_ultima_select_icon_word_array_values.length){
					i=0;
				}
				ultima_setting_show_icon.setSummary(ids_native_string_ultima_select_icon_word_array_values[i]);
			}

			// find preference
            Preference ultima_setting_My_Events = (Preference)findPreference("ultima_setting_My_Events");
            ultima_setting_My_Events.setOnPreferenceClickListener(this);
            ultima_setting_My_Events.setOnPreferenceChangeListener(this);

			// find preference
            Preference ultima_setting_My_Mileage = (Preference)findPreference("ultima_setting_My_Mileage");
            ultima_setting_My_Mileage.setOnPreferenceClickListener(this);
            ultima_setting_My_Mileage.setOnPreferenceChangeListener(this);

            // find preference
            Preference ultima_setting_iPOI_count = (Preference)findPreference("ultima_setting_iPOI_count");
            ultima_setting_iPOI_count.setOnPreferenceClickListener(this);
            ultima_setting_iPOI_count.setOnPreferenceChangeListener(this);
            
            //find preference
            CheckBoxPreference ultima_setting_MyMileage = (CheckBoxPreference)findPreference("ultima_setting_MyMileage");
            ultima_setting_MyMileage.setOnPreferenceClickListener(this);
            ultima_setting_MyMileage.setOnPreferenceChangeListener(this);
            // Without Facebook properties the mileage checkbox is disabled and its state is left
            // alone. Otherwise its check mirrors the stored bShareMileage flag.
            if(PapagoJNI.mActivity.loadFacebookProps() == null){
            	ultima_setting_MyMileage.setEnabled(false);
            }else{
            	ultima_setting_MyMileage.setEnabled(true);
            	if( getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).getBoolean("bShareMileage", false) ){
            		ultima_setting_MyMileage.setChecked(true);
            	}else{
            		ultima_setting_MyMileage.setChecked(false);
            	}
            }
			}
		} 
		catch (RuntimeException e)
		{
			// Any preference not yet reached stays without listeners or summary.
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager m_am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			m_am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager m_am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			m_am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * The static handler is cleared only if it belongs to this screen, so a newer screen's handler
	 * survives. Replies that later reach this screen's handler are dropped by its identity check.
	 */
	public void onDestroy(){
		super.onDestroy();
		Papago.activities.remove(this);
		showProgressDialog(false, "");
		if (mRequestHandler != null && mRequestHandler.setting == this) {
			mRequestHandler = null;
		}
	}
	
	/**
	 * Records a breadcrumb, keeps the screen on and inflates the preferences before any reply can
	 * call SetDefaultData, which looks them up by key. The spinner is shown before the login
	 * request, and the handler's reply dismisses it.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		TimestampedEntry mTimestampedString = new TimestampedEntry();
		mTimestampedString.title = "function";
		mTimestampedString.body = "mainmenu_mygolife_account";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(mTimestampedString);
		
		Papago.activities.add(this);

		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );//螢幕恆亮
		addPreferencesFromResource(R.xml.ultima_mygolife_setting_menu);

		// check login
		PapagoJNI.mActivity.checkLoginState();
		
		if( API == null )
		{
			// The handler is made the current static one before the API gets it, so its replies
			// pass the identity check in handleMessage.
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			API = new UltimaApi(mRequestHandler);
			API.setLogEnabled( false );
		}

		// login
		showProgressDialog(true, getString(R.string.alert_dialog_connecting));
		API.sendLogin(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
			
	}
	
	/**
	 * If the notification was cancelled, restarts location updates and native processing, clears
	 * the flag and cancels all notifications. If native init has not completed, finishes every
	 * tracked activity, clears the list and kills the process.
	 */
	public void onResume(){
		if(Papago.notificationCancelled){
			PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
			Papago.notificationCancelled = false;
			PapagoJNI.ReStartJNIProc();
			if(Papago.notificationManager != null){
				Papago.notificationManager.cancelAll();
			}
		}
		super.onResume();
		
		if(!PapagoJNI.init){
			for (Activity activity : Papago.activities)
			{
				activity.finish();				
			}
			Papago.activities.clear();
			if(PapagoJNI.init){
				PapagoJNI.jniExit();	
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			
			return;
		}

	}
	
	public void onPause(){
		super.onPause();
	}
	
	public void onStop(){
		super.onStop();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue)
	{
		TimestampedEntry mTimestampedString = new TimestampedEntry();
		if( MyPauserInfoOnLine == null )
		{
			Toast.makeText(getBaseContext(),
					getResources()
							.getString(R.string.iMapDownloadErrorInternetNeeded),
					Toast.LENGTH_LONG).show();
			return false;
		}
		if(preference.getKey().equalsIgnoreCase("ultima_setting_share_list_location"))
		{
			if (((String) objValue).equalsIgnoreCase("0"))
			{
				mTimestampedString.title = "preference";
				mTimestampedString.body = "mainmenu_mygolife_account_visible_none";
			}
			else if (((String) objValue).equalsIgnoreCase("1"))
			{
				mTimestampedString.title = "preference";
				mTimestampedString.body = "mainmenu_mygolife_account_visible_public";
			}
			else
			{
				mTimestampedString.title = "preference";
				mTimestampedString.body = "mainmenu_mygolife_account_visible_friends";
			}
			if (PapagoJNI.Ultima_navisession != null)
			{
				PapagoJNI.Ultima_OOM_API.endNaviSession();
			}
			
			if( ((String)objValue).equalsIgnoreCase("0") )
			{
				if( PapagoJNI.Ulitma_isTogether )
				{
					Toast.makeText(getBaseContext(), getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
					PapagoJNI.Ultima_OOM_API.fetchRecords( PapagoJNI.Ultima_token );
				}
			}

			MyPauserInfoOnLine.visibility = (String) objValue;
		}
		else if(preference.getKey().equalsIgnoreCase("ultima_setting_MyMileage"))
		{
			mTimestampedString.title = "function";
			mTimestampedString.body = (Boolean)objValue ? "mainmenu_mygolife_account_autopostmileage_on" : "mainmenu_mygolife_account_autopostmileage_off";
			// This flag is what SetDefaultData checks before posting mileage and when setting the
			// checkbox.
			getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).edit().putBoolean("bShareMileage", (Boolean)objValue).commit();
		}	
		else if(preference.getKey().equalsIgnoreCase("ultima_setting_user_motd"))
		{
			mTimestampedString.title = "function";
			mTimestampedString.body = "mainmenu_mygolife_account_motd";
			MyPauserInfoOnLine.motd = (String) objValue;
		}
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(mTimestampedString);
		
		//upload data and update
		PapagoJNI.mActivity.saveUltimaUser( MyPauserInfoOnLine );
		showProgressDialog(true, getString(R.string.alert_dialog_connecting));
		// All three profile fields are sent on every change, so a mileage toggle resends the
		// unchanged icon, visibility and motd.
		PapagoJNI.Ultima_OOM_API.sendProfileUpdate( PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token, MyPauserInfoOnLine.profileIconId, MyPauserInfoOnLine.visibility, MyPauserInfoOnLine.motd );
		API.sendLogin(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
		
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		TimestampedEntry mTimestampedString = new TimestampedEntry();
		mTimestampedString.title = "function";
		if( MyPauserInfoOnLine == null )
		{
			Toast.makeText(getBaseContext(),
					getResources()
							.getString(R.string.iMapDownloadErrorInternetNeeded),
					Toast.LENGTH_LONG).show();
			return false;
		}
		if( preference.getKey().equalsIgnoreCase("ultima_setting_iPOI_count") )
		{
			mTimestampedString.body = "mainmenu_mygolife_account_mypoi";
			Intent intent=new Intent();
			intent.setClass(this,PPGiPOICountData.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if( preference.getKey().equalsIgnoreCase("ultima_setting_account") )
		{
			mTimestampedString.body = "mainmenu_mygolife_account_data";
			// Sends message 1028 to another screen's static handler instead of opening an activity
			// here.
			Ultima_PPGTabMyGoLife.mRequestHandler.sendEmptyMessage(1028);
		}
		else if( preference.getKey().equalsIgnoreCase("ultima_setting_My_Events") )
		{
			mTimestampedString.body = "mainmenu_mygolife_account_mypaevent";
			Intent intent=new Intent();
			intent.setClass(this,MyReports.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if( preference.getKey().equalsIgnoreCase("ultima_setting_My_Mileage") )
		{
			mTimestampedString.body = "mainmenu_mygolife_account_mymileage";
			Intent intent=new Intent();
			intent.setClass(this,Ultima_MileageList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if( preference.getKey().equalsIgnoreCase("ultima_setting_show_icon") )
		{
			ListView list=(ListView)LayoutInflater.from(this).inflate(R.layout.listview,null).findViewById(R.id.ListView01);
			// Each row map pairs the word and picture at the same index, matching how
			// SetDefaultData links profileIconId to its label.
			ArrayList<HashMap<String, Object>> mList=new ArrayList< HashMap<String, Object> >();
			
			String[] ids_native_string_ultima_select_icon_word_array_values = getResources().getStringArray(R.array.ids_native_string_ultima_select_icon_word_array);
			String[] ids_native_string_ultima_select_icon_pic_array_values = getResources().getStringArray(R.array.ids_native_string_ultima_select_icon_pic_array);
			for(int i=0; i<ids_native_string_ultima_select_icon_word_array_values.length;i++){
				HashMap<String, Object> map=new HashMap<String, Object>();
		        map.put("icon_word",ids_native_string_ultima_select_icon_word_array_values[i]);
		        map.put("icon_pic" ,ids_native_string_ultima_select_icon_pic_array_values[i]);
		        mList.add(map);
			}

			AlertDialog.Builder  builder  = new AlertDialog.Builder (this);
			final  AlertDialog  dialog  =  builder.create();
			list.setAdapter(new Adapter_SelectIconView(this, mList, dialog));
			dialog.setTitle(R.string.ids_native_string_ultima_selecticon);
			dialog.setIcon(R.drawable.icon_logo);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(list);
			// Dismissing through the cancel button also fires the dismiss listener, so the
			// summaries reload either way.
			dialog.setButton(getResources().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					dialog.dismiss();
				}
			});
			// reload the settings once the icon dialog closes
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface di) {
					SetDefaultData();
				}
			});
			dialog.show();
		}
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(mTimestampedString);
		return true;
	}

	/**
	 * A static nested class that holds its screen explicitly through setting, and is shared with
	 * other code through the static mRequestHandler.
	 */
	public static final class ULTIMA_PAREQUEST_Handler extends Handler {

		final PPGUltima_Setting setting;
		
		public ULTIMA_PAREQUEST_Handler(PPGUltima_Setting MySet) {
			setting = MySet;
		}

		public void handleMessage(Message msg) {

			// Drops messages once this handler is no longer current, for example after onDestroy
			// cleared it or a newer screen replaced it.
			if (mRequestHandler != this) {
				return;
			}

			switch (msg.what) {

			// Only what == 1 is handled. arg1 1 stores and saves the returned user, while arg1 2
			// and any other value show the same toast. In every case SetDefaultData then reloads
			// from the locally saved user and the spinner is hidden.
			case 1:

				if( msg.arg1 == 1 )
				{
					setting.showProgressDialog(false, "");
					// MyPauserInfoOnLine is static, so setting this through the instance updates
					// it for every screen.
					setting.MyPauserInfoOnLine = (UserWithMileage)msg.obj;				
					PapagoJNI.mActivity.saveUltimaUser( setting.MyPauserInfoOnLine );
				}
				else if( msg.arg1 == 2 )
				{
					Toast.makeText(setting.getBaseContext(), 
							setting.getResources().getString( R.string.iMapDownloadErrorInternetNeeded ), 
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(setting.getBaseContext(), 
							setting.getResources().getString( R.string.iMapDownloadErrorInternetNeeded ), 
							Toast.LENGTH_SHORT).show();
				}
				setting.SetDefaultData();
				setting.showProgressDialog(false, "");
				
				break;
			}

		}
	}
}
