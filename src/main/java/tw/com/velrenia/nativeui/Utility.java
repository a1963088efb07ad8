package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the screens: decoding drawables with a chosen pixel format and sample
 * size, decoding photo files at thumbnail size, and shrinking a photo file into another file.
 */
public class Utility {

	/**
	 * Decodes a drawable resource with the given pixel format, taking every sampleSize-th pixel
	 * (1 keeps the full size). The pixel memory is purgeable.
	 */
	public static Bitmap readBmp(Context context, int resId, Bitmap.Config config, int sampleSize) {
		return readBmp(context, resId, config, sampleSize, true);
	}

	/**
	 * As readBmp(Context, int, Bitmap.Config, int), with the pixel memory purgeable or not.
	 */
	public static Bitmap readBmp(Context context, int resId, Bitmap.Config config, int sampleSize, boolean purgeable) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = config;
		opt.inSampleSize = sampleSize;
		opt.inPurgeable = purgeable;
		opt.inInputShareable = purgeable;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Decodes an image file scaled to width x height, sampling it down first so that no more
	 * pixels than needed are loaded.
	 */
	public static Bitmap readBmpResized(Context context, String path, int width, int height) throws FileNotFoundException {
		Bitmap bitmap = decodeSampled(path, width, height);
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Writes src into dst as a JPEG no larger than maxWidth x maxHeight, keeping its aspect ratio
	 * (a smaller image keeps its size). Returns false when src cannot be read or dst written.
	 */
	public static boolean resizeBitmapFile(Context context, String src, String dst, int maxWidth, int maxHeight) {
		Bitmap bitmap;
		try {
			bitmap = decodeSampled(src, maxWidth, maxHeight);
		} catch (FileNotFoundException e) {
			return false;
		}
		if (bitmap == null) {
			return false;
		}
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (ratio < 1) {
			int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
			int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		File out = new File(dst);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(out);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (IOException e) {
			return false;
		} finally {
			bitmap.recycle();
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Decodes a file with the largest power-of-two sample size that keeps it at least
	 * width x height.
	 */
	private static Bitmap decodeSampled(String path, int width, int height) throws FileNotFoundException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(path, bounds);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		return decode(path, opt);
	}

	private static Bitmap decode(String path, BitmapFactory.Options opt) throws FileNotFoundException {
		FileInputStream is = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
