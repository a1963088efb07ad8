package tw.com.velrenia.nativeui;

import android.content.Context;
import android.location.GpsSatellite;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Surface view that hands all drawing to a DrawGPSThreadforNaviScene, created in init and again for each new surface, and forwards surface
 * lifecycle events to it.
 */
public class GPSViewforNaviScene extends SurfaceView implements
		SurfaceHolder.Callback {

	private static final String LOG_TAG = "GPSView";
	private DrawGPSThreadforNaviScene DrawGPSthread = null;

	public GPSViewforNaviScene(Context context) {
		super(context);
		init(context);
	}

	public GPSViewforNaviScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GPSViewforNaviScene(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// The thread is created here for the first surface. After surfaceDestroyed the field is null
		// and surfaceCreated creates a new thread for the next surface.
		DrawGPSthread = new DrawGPSThreadforNaviScene(this, holder, context, new Handler() {

			@Override
			public void handleMessage(Message m) {

				switch (m.what) {

				}
			}
		});

		setKeepScreenOn(true);

	}

	public void repaintSatellites(List<GpsSatellite> satellites) {
		if (DrawGPSthread != null)
			DrawGPSthread.repaintSatellites(satellites);

	}

	public DrawGPSThreadforNaviScene getThread() {
		return DrawGPSthread;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (DrawGPSthread != null)
			DrawGPSthread.setSurfaceSize(width, height);

	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (DrawGPSthread == null)
			DrawGPSthread = new DrawGPSThreadforNaviScene(this, holder, getContext(), new Handler());
		if (DrawGPSthread != null) {
			// The running flag must be set before start(), or run() finds it false and returns
			// after drawing only the first frame.
			DrawGPSthread.doStart();
			DrawGPSthread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		if (DrawGPSthread != null) {

			DrawGPSthread.pause();
			
			DrawGPSthread.clearbmp();
			
			DrawGPSthread.interrupt();
		}
		// Repeats until the thread has ended. Each join waits at most 600 ms, and an interrupt
		// here just causes another try.
		while (retry) {
			try {

				if (DrawGPSthread != null) {
					DrawGPSthread.join(600);
					if (!DrawGPSthread.isAlive()) {

						DrawGPSthread.queue = null;

						DrawGPSthread = null;
						retry = false;

					}

				}
			} catch (InterruptedException e) {
				// we will try it again and again...
				e.printStackTrace();
			}
		}

	}

	
	
}
