/*
 * Base class for plain portrait screens that keep the screen on, with the same lifecycle ties as
 * the action-bar bases. Each instance joins the shared Papago.activities list on create and leaves
 * it on destroy. onResume either re-arms location updates after a cancelled notification or ends
 * the whole process when PapagoJNI.init is false. The volume keys adjust the music stream, and
 * every other key goes to the platform handler.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

import java.util.ArrayList;

import tw.com.velrenia.util.Logger;

public class PPGBaseActivity extends Activity {
	private static final String _LOG_TAG = "PPGBaseActivity";

	private HomeKeyWatch mHomeWatcher = new HomeKeyWatch(this);
	private ArrayList <String> mIdList;

	/**
	 * Finishes each registered activity and then clears the shared list, so the list is empty
	 * right away even before those activities reach onDestroy.
	 */
	public void ClearActivityList() {
		for (Activity e:Papago.activities) {
			e.finish();
		}
		Papago.activities.clear();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Logger.log(_LOG_TAG, "onCreate(), intent = " + this.getIntent());

		// 回收記憶體
		System.gc();

		// 裝進 activities 方便統一退出
		Papago.activities.add(this);

		// 讓螢幕保持喚醒狀態
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (mIdList==null) mIdList = new ArrayList<String>();
	
		// Runs on each creation, as the other base classes do.
		PapagoJNI.ReStartJNIProc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.log(_LOG_TAG, "onDestroy(), intent = " + this.getIntent());

		// 退出來，要從 activities 裡拔除自己
		Papago.activities.remove(this);

		// 回收記憶體
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Logger.log(_LOG_TAG, "onConfigurationChanged(), intent = " + this.getIntent());

		// 回收記憶體
		System.gc();
	} 

	@Override
	public void onResume() {
		super.onResume();
		Logger.log(_LOG_TAG, "onResume(), intent = " + this.getIntent());

		// 回收記憶體
		System.gc();

		// This block runs once per cancelled notification. Location updates are requested again
		// with the shared gpsListener, the flag is reset, the native proc restarts and all
		// notifications are cleared if a manager exists.
		if (Papago.notificationCancelled)
		{
			PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
			Logger.debug(_LOG_TAG, "requestLocationUpdates");
			
			Papago.notificationCancelled = false;		
			PapagoJNI.ReStartJNIProc();

			if (Papago.notificationManager!=null) Papago.notificationManager.cancelAll();
		}

		// An uninitialised native layer ends the app. All tracked screens are finished, the list
		// is cleared and this process is killed.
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

		// 回收記憶體
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log(_LOG_TAG, "onStop(), intent = " + this.getIntent());

		// 回收記憶體
		System.gc();
	}

	/**
	 * Unlike the action-bar bases, this class does not intercept the menu key. Only the two volume
	 * keys return true, and every other key, menu included, returns what super.onKeyDown gives.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			result=true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
