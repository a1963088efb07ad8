/*
 * Base class for tabbed Sherlock action-bar screens that are locked to portrait, full screen and
 * kept awake. Each instance joins the shared Papago.activities list and restarts the native
 * PapagoJNI proc on create, and leaves the list on destroy. onResume re-arms location updates once
 * after a cancelled notification, and it ends the process when PapagoJNI.init is false. The volume
 * keys change the music volume, and the menu key opens KEYSUBMENU after a 50 ms post.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.actionbarsherlock.app.TabSherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.SubMenu;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import tw.com.velrenia.util.Logger;

public class PPGBaseTabActionBarActivity extends TabSherlockActivity {
	private static final String _LOG_TAG = "PPGBaseActionBarActivity";
	
	/**
	 * Subclasses fill this field and KEYSUBMENU. Until both are non-null, the menu key is
	 * swallowed without doing anything.
	 */
	protected Menu  KEYMAINMENU  = null;
	protected SubMenu  KEYSUBMENU = null;
	public  Handler hShowMenu     = new Handler();
	/**
	 * Executed by hShowMenu after the delay. It calls KEYMAINMENU with the id of KEYSUBMENU's own
	 * item, and it assumes both fields are still non-null as they were when onKeyDown posted it.
	 */
	private final Runnable rShowMenu = new Runnable() {
	    public void run() {
			KEYMAINMENU.performIdentifierAction(KEYSUBMENU.getItem().getItemId(), 1);
	    }
	};
	

	/**
	 * Finishes every registered activity and then empties the shared list.
	 */
	public void ClearActivityList() {
		for (Activity e:Papago.activities)
			e.finish();
		Papago.activities.clear();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Logger.log(_LOG_TAG, "onCreate(), intent = " + this.getIntent());
		System.gc();

		// 裝進 activities 方便統一退出
		Papago.activities.add(this);
		// 讓螢幕保持喚醒狀態
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Full screen is set through a mask equal to the flag, which leaves the keep-screen-on
		// flag added just above in place.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setTheme(R.style.Theme_Sherlock);

		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// The native proc restarts on every creation of this kind of screen.
		PapagoJNI.ReStartJNIProc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(_LOG_TAG, "onDestroy(), intent = " + this.getIntent());

		// 退出來，要從 activities 裡拔除自己
		Papago.activities.remove(this);

		System.gc();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.log(_LOG_TAG, "onConfigurationChanged(), intent = " + this.getIntent());

		System.gc();
	} 

	@Override
	public void onResume() {
		super.onResume();
		Logger.log(_LOG_TAG, "onResume(), intent = " + this.getIntent());

		System.gc();

		// This block is used once per cancellation. Location updates resume with the shared
		// gpsListener, the flag is cleared so later resumes skip the block, the native proc
		// restarts and notifications are cancelled when a manager exists.
		if (Papago.notificationCancelled)
		{
			PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
			Logger.debug(_LOG_TAG, "requestLocationUpdates");

			Papago.notificationCancelled = false;
			PapagoJNI.ReStartJNIProc();

			if (Papago.notificationManager != null) Papago.notificationManager.cancelAll();
		}
		
		// An uninitialised native layer shuts the app down. Every tracked screen is finished, the
		// list is cleared and the process is killed, so no later code in this resume runs.
		if (PapagoJNI.init==false) {
			for (Activity e:Papago.activities)	e.finish();
			Papago.activities.clear();
			if (PapagoJNI.init==true)  PapagoJNI.jniExit();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.log(_LOG_TAG, "onLowMemory(), intent = " + this.getIntent());

		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log(_LOG_TAG, "onStop(), intent = " + this.getIntent());

		System.gc();
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream and are consumed; they do not reach
		// super.onKeyDown below.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		
		// The menu key returns true whether or not a menu is set, so the platform never handles
		// it. Keys other than volume and menu go to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (KEYMAINMENU!=null && KEYSUBMENU!=null) {
				hShowMenu.postDelayed(rShowMenu, 50);
			}	
			return true;
		} else
			return super.onKeyDown(keyCode, event);	
	}
}
