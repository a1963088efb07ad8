package tw.com.velrenia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The app's one log helper. Every method takes (tag, message) and writes through android.util.Log
 * only while loggingEnabled is on; startupactivity loads the flag from the "bLogging" preference
 * and the engineering-mode dialog toggles it.
 */
public class Logger {
	public static boolean loggingEnabled = false;

	public static void verbose(String tag, String msg) {
		if (loggingEnabled) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (loggingEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		if (loggingEnabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (loggingEnabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		if (loggingEnabled) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (loggingEnabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * Returns {versionCode, versionName} of an installed package; Papago reads element 0 as an
	 * integer to check the companion app's version. A package that is not installed gives
	 * {"0", ""}.
	 */
	public static String[] getPackageVersion(String packageName, Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return new String[] { String.valueOf(info.versionCode), String.valueOf(info.versionName) };
		} catch (PackageManager.NameNotFoundException e) {
			error("Logger", "getPackageVersion() - " + packageName + " not found");
			return new String[] { "0", "" };
		}
	}
}
