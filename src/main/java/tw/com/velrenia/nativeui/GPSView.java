/*
 * Hosts the satellite chart: the view registers for surface callbacks, forwards satellite lists
 * and surface sizes to its DrawGPSThread, and controls that thread's life. On surfaceCreated it
 * sets the running flag and starts the thread. On surfaceDestroyed it stops and interrupts the
 * thread and waits for it to die before dropping it. A Thread can be started only once, so each
 * new surface needs a fresh thread.
 */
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
 * Surface view that owns one DrawGPSThread. The thread is created with the view (and again after
 * the surface is destroyed) and started when the surface appears.
 */
public class GPSView extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final String LOG_TAG = "GPSView";
	private DrawGPSThread DrawGPSthread = null;
	
	public GPSView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	public GPSView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	public GPSView(Context context){
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// The Handler ignores all messages; setKeepScreenOn keeps the display awake while the view
		// is shown.
		DrawGPSthread = new DrawGPSThread(GPSView.this, holder, context, 
		new Handler() {
			@Override
			public void handleMessage(Message m) {
			}
		});
		setKeepScreenOn(true);
	}
	
	/**
	 * Lists sent while no thread exists, between a destroy and the next create, are ignored.
	 */
	public void repaintSatellites(List<GpsSatellite> satellitesList){
		if(DrawGPSthread != null){
			DrawGPSthread.repaintSatellites(satellitesList);
		}
	}
	
	public DrawGPSThread getThread(){
		return DrawGPSthread;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The thread applies the sizes under the holder lock, so a layout change does not
		// interleave with a frame being drawn.
		if(DrawGPSthread != null)
			DrawGPSthread.setSurfaceSize(width, height);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(DrawGPSthread == null){
			DrawGPSthread = new DrawGPSThread(GPSView.this, holder, getContext(), 
			new Handler() {
				@Override
				public void handleMessage(Message m) {
				}
			});
		}
		if(DrawGPSthread != null){
			// doStart comes before start() so run finds the running flag already set.
			DrawGPSthread.doStart();
			DrawGPSthread.start();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The thread reference is nulled here; a new thread is created when the surface is
		// created again.
		boolean retry = true;  
        if (DrawGPSthread != null) {  
        	DrawGPSthread.pause();
        	DrawGPSthread.clearbmp();
        	// interrupt wakes the thread if it is blocked in queue.take.
        	DrawGPSthread.interrupt();  
        }  
        while (retry)  
        {  
            try  
            {  
            	if(DrawGPSthread != null){
            		// Waits up to 600 ms per attempt and repeats until the thread is no longer
            		// alive.
            		DrawGPSthread.join(600); 
            		if(!DrawGPSthread.isAlive()){
            			DrawGPSthread.queue = null;
            			DrawGPSthread = null; 
            			retry = false;
            		}
            	}
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
         }		
	}
}
