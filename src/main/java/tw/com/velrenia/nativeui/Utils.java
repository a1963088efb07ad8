package tw.com.velrenia.nativeui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper of the image loader.
 */
public class Utils {
	/** Copies everything from is to os; neither stream is closed. */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = is.read(buffer)) != -1;) {
			os.write(buffer, 0, n);
		}
	}
}
