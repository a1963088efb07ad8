/*
 * Base class for settings screens built on PreferenceActivity. It keeps the screen awake and full
 * screen, registers in the shared Papago.activities list, and on resume either re-arms location
 * updates or ends the process, as the other base classes do. It implements both preference
 * listeners with handlers that return false.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.SubMenu;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

import tw.com.velrenia.util.Logger;

/**
 * A subclass that registers itself as a preference listener without overriding the handlers
 * rejects every change and leaves every click unhandled.
 */
public class PPGBasePreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private static final String _LOG_TAG = "PPGBaseActionBarActivity";

	protected Menu  KEYMAINMENU = null;
	protected SubMenu  KEYSUBMENU = null;

	/**
	 * Finishes all tracked activities and then empties the shared list.
	 */
	public void ClearActivityList() {
		for (Activity e:Papago.activities) {
			e.finish();
		}
		Papago.activities.clear();
	}
	
	/**
	 * Unlike the other base classes, this one neither locks the orientation nor restarts the
	 * native proc on creation. It only logs, registers itself and sets the window flags.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log(_LOG_TAG, "onCreate(), intent = " + this.getIntent());
		System.gc();

		Papago.activities.add(this);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void onDestroy() {
		super.onDestroy();

		Logger.log(_LOG_TAG, "onDestroy(), intent = " + this.getIntent());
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

		// Runs once per cancelled notification: it requests location again, resets the flag,
		// restarts the native proc and dismisses notifications.
		if (Papago.notificationCancelled) {
			PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
			Logger.debug(_LOG_TAG, "requestLocationUpdates");

			Papago.notificationCancelled = false;
			PapagoJNI.ReStartJNIProc();
			if (Papago.notificationManager != null) {
				Papago.notificationManager.cancelAll();
			}
		}
		
		// When the native layer is not initialised, all tracked screens are finished and the
		// process is killed.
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

	/**
	 * Returning false tells the platform not to store newValue, so the preference keeps its old
	 * value unless a subclass overrides this.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	/**
	 * Returning false reports the click as not handled, so the preference's default click
	 * behaviour still applies.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
}
