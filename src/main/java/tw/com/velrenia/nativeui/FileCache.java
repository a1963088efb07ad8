package tw.com.velrenia.nativeui;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The image loader's downloaded files: one file per URL, named by the URL's hash, in an
 * "ImageCache" folder on external storage when it is mounted, else in the app's cache dir.
 */
public class FileCache {
	private final File cacheDir;

	public FileCache(Context context) {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalCacheDir();
		}
		if (root == null) {
			root = context.getCacheDir();
		}
		cacheDir = new File(root, "ImageCache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
