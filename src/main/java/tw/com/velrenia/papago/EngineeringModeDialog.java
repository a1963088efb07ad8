/*
 * Runs the choices of an engineering-mode menu: onClick maps each item index to a debug toggle, to
 * GPS recording or playback control, or to a dialog, and then dismisses the dialog. Settings live
 * in static fields and are persisted with commit(). Every preference-backed method goes through
 * the activity saved by the constructor, so an instance must exist first. loadDevInstFile() fills
 * a URL replacement table and a server URL override from a text file on external storage, and
 * getUrlReplacement() and toggleDevMode() read them. Playback runs a one-second Timer whose task
 * sends messages to the app's main handler.
 */
package tw.com.velrenia.papago;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import tw.com.velrenia.util.Logger;

public class EngineeringModeDialog implements DialogInterface.OnClickListener {
	/**
	 * Overwritten by each constructor call, so all static methods use the most recent activity.
	 */
	private static Activity activity;
	
	private static Timer playbackTimer = null;
	/**
	 * Item 6 shows dialog dialogId on this activity when it is set.
	 */
	public static Activity dialogActivity = null;
    public static int dialogId = 0;

	/**
	 * Cached copy of the "PIMGPS" preference, loaded by the constructor and written by
	 * setPimGps().
	 */
	private static boolean pimGpsEnabled = false;
	/**
	 * Null until a valid ZIP_FILE_URL_REPLACE line is read; entries build up across loads, and a
	 * read error drops them all.
	 */
	private static Hashtable<String,String> urlReplacements = null;
	private static String serverUrlOverride = null;
	
	//===============================================================//
	//===============================================================//
	//===============================================================//
	
	public EngineeringModeDialog(Activity parent) {
		activity = parent;
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		pimGpsEnabled = preferences.getBoolean("PIMGPS", false);       
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		Logger.log("EngineeringModeContract", "[Engineering Mode] clicked - item = " + item);		
		switch (item) {			
			case 0:
				// Flips logging relative to its current state and persists the result.
				setLogging(!Logger.loggingEnabled);				
				break;	
			case 1:
				toggleDevMode();
				break;			
			case 2:
				break;		
			case 3:
				setGpsRecording(false);
				break;		
			case 4:
				setGpsRecording(true);
				break;		
			case 5:
				setGpsPlayback(false);
				break;		
			case 6:
			{	
				if( dialogId == 0 ) {
					assert dialogId == 0;
				}
				
				// Without a registered dialogActivity, this item only closes the dialog.
				if( dialogActivity != null ) {
					dialogActivity.showDialog(dialogId);
				}
				else {
					assert dialogActivity == null;
				}				
			}
				break;		
			case 7:
				setPimGps(!isPimGps());
				break;
			case 8:				
				// enableSrmGps() stores true whatever the argument, so this item turns the setting
				// on.
				enableSrmGps(false);
				break;			
			case 9:
			{
				String s = "getExternalStorageDirectory() = " + Environment.getExternalStorageDirectory().getAbsolutePath();
        		Toast.makeText(activity, s, Toast.LENGTH_LONG).show(); 	        		
			}
				break;
			case 10:
				PapagoJNI.isShowsatellitesAtNaviScene = true;
				break;
			case 11:
				PapagoJNI.isShowsatellitesAtNaviScene = false;
				break;
			case 12:
				// Items 10 and 11 set and clear isShowsatellitesAtNaviScene; item 12 only sets
				// isShowUltimaMessage, and no item clears it.
				PapagoJNI.isShowUltimaMessage = true;
				break;
			// Any index outside 0 to 12 is only logged.
			default:
				Logger.log("EngineeringModeContract", "[Engineering Mode] None matched - ignore.");
				break;
		}
		
		// Every choice, known or not, closes the dialog afterwards.
		dialog.dismiss();		
	}

	//===============================================================//
	
	public static void setPimGps(boolean isPimGps) {
		
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
			
		pimGpsEnabled = isPimGps;
        
		editor.putBoolean("PIMGPS", pimGpsEnabled);
		editor.commit();
	}
		
	public static boolean isPimGps() {
		return pimGpsEnabled;
	}
			
	public static void enableSrmGps(boolean isSrmGps) {
		
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
			
		final boolean is = true;
        
		editor.putBoolean("SRMGPS", is);
		editor.commit();
		
		// PapagoJNI.mActivity must be set before this call, or applySrmGps() below throws.
		Papago papago = PapagoJNI.mActivity;
	        
        papago.applySrmGps();
	}
	
	public static boolean isSupported() {
		return true;
	}
	
	//===============================================================//
	//===============================================================//
	//===============================================================//
	
	public static void setLogging(boolean isLogging) {
		Logger.loggingEnabled = isLogging;

		// Unlike the other settings here, this uses a named shared-preferences file instead of the
		// activity's private preferences.
		SharedPreferences preferences = activity.getSharedPreferences("com.ixretix.letspapago_preferences", Context.MODE_PRIVATE);		
		preferences.edit().putBoolean("bLogging", isLogging).commit();
		
		Logger.log("EngineeringModeContract", "enableLogging() - _isEnableLogging = " + Logger.loggingEnabled);
	}
	
	public static void loadDevInstFile() {
		BufferedReader reader = null;
		try {
			Logger.log("Papago", "iMapDevModeFileReader = " + Environment.getExternalStorageDirectory().toString());
			// Reads iMapDevInst.txt at the external storage root; lines that match neither prefix
			// are ignored.
			reader = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory(),"iMapDevInst.txt")));
			for( String line; (line = reader.readLine()) != null; ) {
				if( line.startsWith("ZIP_FILE_URL_REPLACE = ") ) {
					// Value format: "<original> / <replacement>"
					String s = line.substring("ZIP_FILE_URL_REPLACE = ".length(), line.length());
					if( s != null ) {
						String[] ss = s.split(" / ");
						// Exactly two parts are needed: "a / b" maps "a" to "b", while "a / b / c"
						// splits into three and is skipped.
						if( ss != null && ss.length == 2 ) {
							if( urlReplacements == null ) {
								urlReplacements = new Hashtable<String,String>();
							}
							urlReplacements.put(ss[0],ss[1]);
							Logger.log("EngineeringModeContract", "ZIP_FILE_URL_REPLACE =  = " + ss[0] + " / " + ss[1]);	
						}
					}
				}
				else if( line.startsWith("SERVER_URL_REPLACE = ") ) {
					serverUrlOverride = line.substring("SERVER_URL_REPLACE = ".length(), line.length()).trim();
					// A blank value clears any earlier override.
					if( serverUrlOverride.length() == 0 ) {
						serverUrlOverride = null;
					}	
					Logger.log("EngineeringModeContract", "SERVER_URL_REPLACE =  = " + serverUrlOverride);
				}
			}
		}
		catch(FileNotFoundException ex) {
			// A missing file drops the whole table, including entries from earlier loads, but
			// keeps serverUrlOverride.
			Logger.log("EngineeringModeContract", ex.toString());
			urlReplacements = null;
		}
		catch(IOException ex) {
			Logger.log("EngineeringModeContract", ex.toString());
			urlReplacements = null;
		}
		finally {
			if( reader != null ) {
				try {
					reader.close();
				}
				catch(IOException ex) {
					Logger.log("EngineeringModeContract", ex.toString());
				}
			}
		}
	}
	
	public static String getUrlReplacement(String key) {
		// Returns null both when no table was loaded and when the key has no entry.
		if( urlReplacements == null ) return null;
		return urlReplacements.get(key);
	}
	
	
	public static void toggleDevMode() {
		
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();		
	         	 
        boolean isDevMode = !isDevMode();
        editor.putBoolean("IMAP_DEV_MODE", isDevMode);
        editor.commit();
        
        // The update service is stopped and restarted with the new mode instead of restarting the app.
        Intent service = new Intent("android.intent.action.EDIT", Uri.parse("content://updates.example/"));
        // Android 5 and later refuse implicit service intents: the update service is the companion app's.
        service.setPackage("com.goyourlife.services");
        // The same intent stops the running service and, once its extras are set, starts it again
        // with the new mode.
        activity.stopService(service);
        service.putExtra("com.goyourlife.imap", isDevMode);
        // isDevMode() re-reads the value committed above; in dev mode the instruction file is
        // reloaded and a non-empty server override is passed on.
        if( isDevMode() ) {
        	loadDevInstFile();
        	if( serverUrlOverride != null && serverUrlOverride.length() > 0 )
        	service.putExtra("com.goyourlife.imap.server", serverUrlOverride);
        }
        activity.startService(service);
        
        {
        	String s = "iMapDevMode() = " + isDevMode() + " - will be applied next run";
        	Logger.log("EngineeringModeContract", s);
        	Toast.makeText(activity, s, Toast.LENGTH_LONG).show(); 
        }
    }
	
	public static boolean isDevMode() {
		// Read from preferences on every call; false when the key was never set.
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);		
		boolean isyOn = preferences.getBoolean("IMAP_DEV_MODE", false);
		return isyOn;	
	}
	
	public static void setGpsRecording(boolean is) {
		// Stopping only clears the flag; only starting calls into the recorder.
		PapagoJNI.gpsRecorder.isRecording = is;
		if( is ) {
			PapagoJNI.gpsRecorder.startRecording();
		}
	}	
	
	public static void setGpsPlayback(boolean is) {
		PapagoJNI.gpsRecorder.isPlayingBack = is;
		if( is ) {
			// If preparation fails, the flag is set back to false and no timer starts.
			if( PapagoJNI.gpsRecorder.preparePlayback() ) { 
				PlaybackTimerTask timerTask = new PlaybackTimerTask();
				// A timer left from an earlier start is cancelled, so only one ticks at a time.
				if (playbackTimer != null ){
					playbackTimer.cancel();
					playbackTimer = null;
				}
				Papago.downloadState = 0;
				playbackTimer = new Timer("GPS Recorder playback");
				// First tick after 1 s, then every 1 s.
				playbackTimer.schedule(timerTask, 1000, 1000);
				PapagoJNI.gpsRecorder.startPlayback();
			}
			else {
				PapagoJNI.gpsRecorder.isPlayingBack = false;
			}
		}
		else {
			// ---- Stop playback GPS ---- //			 
			if (playbackTimer != null ) {
				playbackTimer.cancel();
				playbackTimer = null;
			}
			PapagoJNI.gpsRecorder.stopPlayback();					
		}		
	}
	
}
