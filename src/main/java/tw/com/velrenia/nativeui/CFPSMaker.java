package tw.com.velrenia.nativeui;

import java.util.Locale;

/**
 * Frames-per-second counter for the map view: setNowFPS gives the start time in nanoseconds,
 * makeFPS counts one drawn frame, and getFPS gives the rate measured over the last full second,
 * with one decimal.
 */
public class CFPSMaker {
	private static final long SECOND_NANOS = 1000000000L;

	private long startTime;
	private long frameCount;
	private double fps;

	public void setNowFPS(long nanoTime) {
		startTime = nanoTime;
		frameCount = 0;
	}

	public void makeFPS() {
		frameCount++;
		long now = System.nanoTime();
		long elapsed = now - startTime;
		if (elapsed >= SECOND_NANOS) {
			fps = (double) frameCount * SECOND_NANOS / elapsed;
			frameCount = 0;
			startTime = now;
		}
	}

	public String getFPS() {
		return String.format(Locale.US, "%.1f", fps);
	}
}
