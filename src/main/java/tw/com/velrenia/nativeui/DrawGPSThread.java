/*
 * Draws a GPS satellite chart onto a SurfaceView on its own thread. Callers push satellite lists
 * through repaintSatellites into a bounded queue. run clears the surface once, then, while the
 * running flag holds, takes the next queued list if one is waiting and redraws it, or otherwise
 * redraws the last one. setSurfaceSize lays out a wide signal-bar area on the left and a narrow
 * number strip on the right, and drawSatellite places each satellite by azimuth with a bar scaled
 * by SNR. The surface holder is the lock shared by the flag, the sizes and drawing, and doStart
 * must run before start() or the loop ends at once.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.GpsSatellite;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

class DrawGPSThread extends Thread {
	private SurfaceHolder mSurfaceHolder;
	private Handler mHandler;
	private Context mContext;
	int m_nWidth = 0;
	int m_nHeight = 0;
	boolean bRunning = false;
	
	Paint paint;
	
	Rect m_rDrawSatelliteSignalArea;
	Rect m_rDrawSatelliteNOArea;
	Rect m_rDrawSignal;
	
	/**
	 * Half-height of each signal bar and radius of the number circle, in pixels scaled by density;
	 * at density 2 they are 6 and 20.
	 */
	float m_nGPSSignal_BarWidth;
	float m_nGPSSignal_CycleRadius;
	
	private Bitmap m_satelliteBitmap;
	private Bitmap m_BackGroudBitmap;
	
	/**
	 * Holds up to 60 pending lists; repaintSatellites uses offer, so a list arriving while the
	 * queue is full is dropped.
	 */
	public LinkedBlockingQueue<List<GpsSatellite>> queue;
	
	final GPSView gpsView;
	final float densityMultiplier;
	
	public DrawGPSThread(GPSView view, SurfaceHolder surfaceHolder,
			Context context, Handler handler) {
		gpsView = view;
		DisplayMetrics displayMetrics = gpsView.getResources().getDisplayMetrics();
		densityMultiplier = displayMetrics.density;
				
		// Starting bounds only; setSurfaceSize replaces the size-dependent edges of both areas
		// once the surface has a size.
		m_rDrawSatelliteSignalArea = new Rect(0, 0, 610, 510 + 200);
		m_rDrawSatelliteNOArea = new Rect(0, 0, 680, 510 + 200);
		
		m_rDrawSignal = new Rect(0, 0, 0, 0);
		
		m_nGPSSignal_BarWidth = 3.0f * densityMultiplier;
		m_nGPSSignal_CycleRadius = 10.0f * densityMultiplier;
		
		queue = new LinkedBlockingQueue<List<GpsSatellite>>(60);
		
		this.mSurfaceHolder = surfaceHolder;
		this.mHandler = handler;
		this.mContext = context;
		
		paint = new Paint();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.RED);
		// Centered alignment makes each satellite number centered on the x passed to drawText.
		paint.setTextSize(12.0f * densityMultiplier);
		paint.setTextAlign(Paint.Align.CENTER);
	}
	public void setRunning(boolean running) {
		bRunning = running;
	}

	/**
	 * Sets the flag under the holder lock; it has to come before Thread.start(), because run
	 * checks it before every frame.
	 */
	public void doStart() {
		synchronized (mSurfaceHolder) {
			setRunning(true);
			return;
		}
	}
	
	/**
	 * Clearing the flag lets run leave its loop after the frame in progress.
	 */
	public void pause() {
		synchronized (mSurfaceHolder) {
			setRunning(false);
			return;
		}
	}

	public void clearbmp(){
	}
	
	/**
	 * Example: width 480 at density 2 gives a signal area from x 0 to 430 and a number strip from
	 * x 440 to 480, both as tall as the surface.
	 */
	public void setSurfaceSize(int width, int height) {
		
		synchronized (mSurfaceHolder) {
			m_nWidth = width;
			m_nHeight = height;
			m_rDrawSatelliteSignalArea.bottom = m_rDrawSatelliteSignalArea.top + m_nHeight;
			m_rDrawSatelliteSignalArea.right = m_rDrawSatelliteSignalArea.left + m_nWidth - (int)(25 * densityMultiplier);
			m_rDrawSatelliteNOArea.top = m_rDrawSatelliteSignalArea.top;
			m_rDrawSatelliteNOArea.left = m_nWidth - (int)(20 * densityMultiplier);
			m_rDrawSatelliteNOArea.bottom = m_rDrawSatelliteSignalArea.bottom;
			m_rDrawSatelliteNOArea.right = m_nWidth;
			return;
		}
	}
	
	public void repaintSatellites(List<GpsSatellite> satellitesList){
		synchronized (mSurfaceHolder) {
			try{
				queue.offer(satellitesList);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Buckets SNR into levels 4 to 9; for example 7.5 gives 5 and 120 gives 8, while a negative
	 * SNR matches no range and returns 0.
	 */
	private int snrToSignalLevel(float snr){
		int nSignalLevel = 0;
		if(snr >= 0.0f && snr < 5.0f){
			nSignalLevel = 4;
		}else if(snr >= 5.0f && snr < 10.0f){
			nSignalLevel = 5;
		}else if(snr >= 10.0f && snr < 50.0f){
			nSignalLevel = 6;
		}else if(snr >= 50.0f && snr < 100.0f){
			nSignalLevel = 7;
		}else if(snr >= 100.0f && snr < 500.0f){
			nSignalLevel = 8;
		}else if(snr >= 500.0f){
			nSignalLevel = 9;
		}
		return nSignalLevel;
	}
	
	/**
	 * Example: 90 degrees gives PI/2.
	 */
	private double degreeToRadian(double degree)
	{
	   return Math.PI * degree / 180.0;
	}
	
	private void doDrawBG(Canvas canvas){
		canvas.drawBitmap(m_BackGroudBitmap, 0, 0, null);
	}
	
	private void doDraw(Canvas canvas, List<GpsSatellite> satellitesList){
		if(canvas != null){
			// CLEAR wipes every pixel to transparent before redrawing, and switching back to SRC
			// makes later shapes replace the pixels beneath them instead of blending.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			
			if(satellitesList != null){
				for(int i = 0;i<satellitesList.size();i++){
					drawSatellite(canvas, satellitesList.get(i));
				}
			}	
		}
		
	}
	
	private void drawSatellite(Canvas canvas, GpsSatellite satellite){
		int nSatelliteNOSignalXPos = 0;
		int nSatelliteNOSignalYPos = 0;
		int nSatteliteSignalBarLength = 0;
		
		int nSatelliteNO = satellite.getPrn();
		float elevation = satellite.getElevation();
		float azimuth = satellite.getAzimuth();
		float snr = satellite.getSnr();
		float signal = snr;
		
		nSatelliteNOSignalXPos = (int)( m_rDrawSatelliteNOArea.left + ((int)elevation) * (m_rDrawSatelliteNOArea.right - m_rDrawSatelliteNOArea.left)/90 );			

		// Azimuth is shifted by half a turn and mapped onto the strip's height: on a 720 pixel
		// tall surface, azimuth 90 becomes 270 and y 540, and azimuth 270 becomes 90 and y 180.
		if(azimuth < 180.0){
			nSatelliteNOSignalYPos = (int)azimuth + 180;
			nSatelliteNOSignalYPos = m_rDrawSatelliteNOArea.top + nSatelliteNOSignalYPos * (m_rDrawSatelliteNOArea.bottom - m_rDrawSatelliteNOArea.top)/360;
		}else{
			nSatelliteNOSignalYPos = (int)azimuth - 180;
			nSatelliteNOSignalYPos = m_rDrawSatelliteNOArea.top + nSatelliteNOSignalYPos * (m_rDrawSatelliteNOArea.bottom - m_rDrawSatelliteNOArea.top)/360;
		}
		
		//nSatelliteNOSignalStrength
		nSatteliteSignalBarLength = (int)signal;
		// SNR is truncated and scaled so that 40 spans the area width less 2 pixels; with a 430
		// pixel area, SNR 20 gives 428*20/40 = 214, and an SNR of 0 or less gives no bar.
		nSatteliteSignalBarLength = nSatteliteSignalBarLength > 0 ? (m_rDrawSatelliteSignalArea.right-m_rDrawSatelliteSignalArea.left-2)*nSatteliteSignalBarLength/(40) : 0;
		
		
		// Keeps circle and bar inside the area: at density 1 a y of 5 is closer than radius plus
		// bar half-height (13) to the top, so it moves down to 18; the bottom edge is handled the
		// same way.
		if(nSatelliteNOSignalYPos - m_nGPSSignal_CycleRadius - m_nGPSSignal_BarWidth < m_rDrawSatelliteSignalArea.top)
			nSatelliteNOSignalYPos = (int)((int)(nSatelliteNOSignalYPos + m_nGPSSignal_CycleRadius) + m_nGPSSignal_BarWidth);
		if(nSatelliteNOSignalYPos + m_nGPSSignal_CycleRadius + m_nGPSSignal_BarWidth > m_rDrawSatelliteSignalArea.bottom)
			nSatelliteNOSignalYPos = (int)((int)(nSatelliteNOSignalYPos - m_nGPSSignal_CycleRadius) - m_nGPSSignal_BarWidth);
		
		m_rDrawSignal.bottom = (int)(nSatelliteNOSignalYPos + m_nGPSSignal_BarWidth);
		m_rDrawSignal.top = (int)(nSatelliteNOSignalYPos - m_nGPSSignal_BarWidth);
		m_rDrawSignal.left = m_rDrawSatelliteSignalArea.left;
		m_rDrawSignal.right = m_rDrawSatelliteSignalArea.left + nSatteliteSignalBarLength;
		
		// Green marks satellites used in the current fix and yellow the rest; the circle reuses
		// this color, then the paint is reset to red for the number text.
		if(satellite.usedInFix() == true)
		{
			paint.setColor(Color.GREEN);
		}
		else
		{
			paint.setColor(Color.YELLOW);
		}
		
		canvas.drawRect(m_rDrawSignal, paint);

		canvas.drawCircle(m_rDrawSatelliteNOArea.left, (float)(nSatelliteNOSignalYPos -  m_nGPSSignal_CycleRadius/2.0f), (float)m_nGPSSignal_CycleRadius, paint);
		paint.setColor(Color.RED);
		canvas.drawText(String.format("%02d", nSatelliteNO), m_rDrawSatelliteNOArea.left, nSatelliteNOSignalYPos, paint);
		
	}
	
	@Override
	public void run() {
		Canvas canvas = null;
		List<GpsSatellite> satellitesList = null;
		
		try {
			// lockCanvas(null) locks the whole surface, so this first pass clears it before any
			// data arrives.
			canvas = mSurfaceHolder.lockCanvas(null);
			synchronized (mSurfaceHolder) {
				doDraw(canvas, null);
			}
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		
		while (bRunning) {
			
			try {
				// take is called only when an item exists, so the loop never waits for data; with
				// nothing new it redraws the previous list.
				if(!queue.isEmpty()){
					satellitesList = queue.take();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
			try {
				canvas = mSurfaceHolder.lockCanvas();
				synchronized (mSurfaceHolder) {
					doDraw(canvas, satellitesList);
				}
			} catch(Exception ex){ ex.printStackTrace(); } finally {
				// A canvas is posted only if lockCanvas returned one; it returns null while the
				// surface is not ready, and doDraw then draws nothing.
				if (canvas != null)
					mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
}
