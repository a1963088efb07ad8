package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The image loader's in-memory bitmaps by URL. The bitmaps are softly held, so the VM may drop
 * them when memory runs short; get then answers null and the loader reads the file cache again.
 */
public class MemoryCache {
	private final Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap get(String id) {
		SoftReference<Bitmap> ref = cache.get(id);
		return ref == null ? null : ref.get();
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}
}
