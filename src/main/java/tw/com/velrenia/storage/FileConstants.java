package tw.com.velrenia.storage;

import android.os.Environment;

import java.io.File;

/**
 * Path pieces shared by the storage helpers and their callers.
 */
public class FileConstants {
	/** The path separator, "/". */
	public static final String separator = File.separator;

	/** The app-specific folder under a storage root; the package name follows it. */
	public static final String androidDataDir = "Android" + separator + "data" + separator;

	/**
	 * Storage roots tried, in this order, when a folder is found neither in the external files
	 * dirs nor on a mounted vfat volume: the primary external storage first, then the usual
	 * mount points of internal and removable cards.
	 */
	public static final String[] defaultRoots = {
		Environment.getExternalStorageDirectory().getAbsolutePath(),
		"/sdcard",
		"/mnt/sdcard",
		"/storage/sdcard0",
		"/storage/sdcard1",
		"/mnt/extSdCard",
		"/storage/extSdCard",
	};
}
