/*
 * Draws the GPS satellite view on a SurfaceView's surface from its own thread. Callers hand
 * satellite lists to repaintSatellites, which queues them. run draws one empty frame, then, while
 * the running flag is set, takes the next queued list and redraws it, reusing the last list when
 * the queue is empty. Each frame clears the surface, draws each satellite as a horizontal signal
 * bar with a circle and PRN label at the right edge, and writes PapagoJNI's fix and satellite
 * counts in the centre. Layout and drawing both happen while holding the surface holder's lock.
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
import android.view.SurfaceHolder;

import com.pelnevan.PapagoJNI;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

class DrawGPSThreadforNaviScene extends Thread {

	final float densityMultiplier;
	final GPSViewforNaviScene scene;
	private Bitmap m_satelliteBitmap;
	private SurfaceHolder mSurfaceHolder;
	Paint paint;
	private Handler mHandler;
	private Context mContext;

	int m_nWidth = 0, m_nHeight = 0;
	boolean bRunning = false;
	private Bitmap m_BackGroudBitmap;
	
	/**
	 * Bounded to 60 lists; once it is full, offer in repaintSatellites drops a new list without
	 * waiting.
	 */
	public LinkedBlockingQueue<List<GpsSatellite>> queue;

	Rect m_rDrawSatelliteSignalArea;
	Rect m_rDrawSatelliteNOArea;
	Rect m_rDrawSignal;
	float m_nGPSSignal_BarWidth, m_nGPSSignal_CycleRadius;

	public DrawGPSThreadforNaviScene(GPSViewforNaviScene scene, SurfaceHolder surfaceHolder,
			Context context, Handler handler) {
		super();
		this.scene = scene;
		densityMultiplier = scene.getResources().getDisplayMetrics().density;
		// Starting sizes; setSurfaceSize replaces them from the real surface size.
		m_rDrawSatelliteSignalArea = new Rect(0, 0, 610, 710);
		m_rDrawSatelliteNOArea = new Rect(0, 0, 680, 710);
		m_rDrawSignal = new Rect(0, 0, 0, 0);
		m_nGPSSignal_BarWidth = 3f * densityMultiplier;
		m_nGPSSignal_CycleRadius = 10f * densityMultiplier;
			
		queue=new LinkedBlockingQueue<List<GpsSatellite>>(60);
		
		
		mSurfaceHolder = surfaceHolder;
		mHandler = handler;
		mContext = context;

		paint = new Paint();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.RED);
		paint.setTextSize(12f * densityMultiplier);
		paint.setTextAlign(Paint.Align.CENTER);

	}

	public void setRunning(boolean b) {
		bRunning = b;
	}

	public void doStart() {

		synchronized (mSurfaceHolder) {

			setRunning(true);
		}

	}

	public void pause() {

		synchronized (mSurfaceHolder) {

			setRunning(false);
		}

	}

	public void clearbmp() {

	}

	/**
	 * The signal area takes the full height and the width less 25dp; the number column is the
	 * rightmost 20dp. With width 400 at density 2, bars end at 350 and the column spans 360 to
	 * 400.
	 */
	public void setSurfaceSize(int width, int height) {
		synchronized (mSurfaceHolder) {
			m_nWidth = width;
			m_nHeight = height;

			m_rDrawSatelliteSignalArea.bottom = m_rDrawSatelliteSignalArea.top
					+ m_nHeight;
			m_rDrawSatelliteSignalArea.right = m_rDrawSatelliteSignalArea.left
					+ m_nWidth - (int) (25f * densityMultiplier);

			m_rDrawSatelliteNOArea.top = m_rDrawSatelliteSignalArea.top;
			m_rDrawSatelliteNOArea.left = m_nWidth
					- (int) (20f * densityMultiplier);
			m_rDrawSatelliteNOArea.bottom = m_rDrawSatelliteSignalArea.bottom;
			m_rDrawSatelliteNOArea.right = m_nWidth;
		}

	}

	public void repaintSatellites(List<GpsSatellite> satellites) {
		synchronized (mSurfaceHolder) {
			
			 try{ 
			queue.offer(satellites); 
			 }
			 catch(Exception e) {

			
			 e.printStackTrace();
			 }

		}

	}

	/**
	 * Negative SNR gives 0; otherwise the ranges map to levels 4 to 9, so 30 gives 6.
	 */
	private int snrToSignalLevel(float snr) {
		int nLevel = 0;

		if ((snr >= 0) && (snr < 5))
			// 0 ~ 5
			nLevel = 4;

		else if ((snr >= 5) && (snr < 10))
			// 5 ~ 10
			nLevel = 5;
		else if ((snr >= 10) && (snr < 50))
			// 10 ~ 50
			nLevel = 6;
		else if ((snr >= 50) && (snr < 100))
			// 50 ~ 100
			nLevel = 7;
		else if ((snr >= 100) && (snr < 500))
			// 100 ~ 500
			nLevel = 8;
		else if ((snr >= 500))
			// 500 ~
			nLevel = 9;
		return nLevel;
	}

	private double degreeToRadian(double degree) {

		return degree * Math.PI / 180;
	}

	private void doDrawBG(Canvas canvas) {
		canvas.drawBitmap(m_BackGroudBitmap, 0, 0, null);
	}

	private void doDraw(Canvas canvas, List<GpsSatellite> satellite) {
				

		if (canvas != null) {

		// CLEAR wipes the previous frame to transparent; SRC is then restored so the later draws
		// overwrite pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		
		
			if (satellite != null) {

				for (int i = 0; i < satellite.size(); i++) {
					drawSatellite(canvas, satellite.get(i));
				}
				
			}
			
			Paint gingpaint = new Paint();
			gingpaint.setTextSize(48);
			// More than three satellites in the fix shows the counts in green, else in red.
			if(PapagoJNI.fix_satellite_number > 3)
				gingpaint.setColor(Color.GREEN);
			else	

			gingpaint.setColor(Color.RED);
			
			canvas.drawText(String.valueOf(PapagoJNI.fix_satellite_number)
					+ "/" + String.valueOf(PapagoJNI.satelliteList.size())
					+ "\t" + PapagoJNI.satelliteschangecount,
					canvas.getWidth() / 2, canvas.getHeight() / 2, gingpaint);
			
		
		}

	}

	private void drawSatellite(Canvas canvas, GpsSatellite satellite) {
		// ----間距離
		int elevation = (int) satellite.getElevation();
		// -----角度
		double azi = satellite.getAzimuth();
		// Shifts azimuth by half a turn: 10 becomes 190 and 200 becomes 20.
		int nAzimuth = (azi < 180) ? (int) azi + 180 : (int) azi - 180;

		// ----算座標
		int xPos = m_rDrawSatelliteNOArea.left
				+ (m_rDrawSatelliteNOArea.right - m_rDrawSatelliteNOArea.left)
				* elevation / 90;
		// The shifted azimuth picks the row, with 0 to 360 spanning the column's height: 180 on a
		// 700-pixel column lands 350 below the top.
		int yPos = m_rDrawSatelliteNOArea.top
				+ (nAzimuth * (m_rDrawSatelliteNOArea.bottom - m_rDrawSatelliteNOArea.top) / 360);

		// ----衛星訊號
		float nSnrValue = satellite.getSnr();
		int nSnrProgress = (int) nSnrValue;

		int nSingalLength = m_rDrawSatelliteSignalArea.right
				- m_rDrawSatelliteSignalArea.left - 2;
		// An SNR of 40 fills the area less two pixels, and 20 fills half, e.g. 174 of 348. An SNR
		// of zero or below draws no bar.
		nSingalLength = (nSnrProgress > 0) ? (nSnrProgress * nSingalLength / 40)
				: 0;

		// Keeps bar and circle inside the area: a row too near the top is pushed down by radius
		// plus bar width, then a row too near the bottom is pulled up by the same amount.
		yPos = ((yPos - m_nGPSSignal_CycleRadius - m_nGPSSignal_BarWidth) < m_rDrawSatelliteSignalArea.top) ? (int) ((int) (yPos + m_nGPSSignal_CycleRadius) + m_nGPSSignal_BarWidth)
				: yPos;

		yPos = (yPos + m_nGPSSignal_CycleRadius + m_nGPSSignal_BarWidth) > m_rDrawSatelliteSignalArea.bottom ? (int) ((int) (yPos - m_nGPSSignal_CycleRadius) - m_nGPSSignal_BarWidth)
				: yPos;

		m_rDrawSignal.bottom = (int) (yPos + m_nGPSSignal_BarWidth);
		m_rDrawSignal.top = (int) (yPos - m_nGPSSignal_BarWidth);
		m_rDrawSignal.left = m_rDrawSatelliteSignalArea.left;
		m_rDrawSignal.right = nSingalLength + m_rDrawSatelliteSignalArea.left;

		// Green marks satellites used in the fix, yellow the others; the circle reuses this
		// colour.
		if (satellite.usedInFix()) {
			paint.setColor(Color.GREEN);

		} else {

			paint.setColor(Color.YELLOW);
		}
		canvas.drawRect(m_rDrawSignal, paint);

		canvas.drawCircle(m_rDrawSatelliteNOArea.left, yPos
				- m_nGPSSignal_CycleRadius / 2f, m_nGPSSignal_CycleRadius,
				paint);

		paint.setColor(Color.RED);
		canvas.drawText(String.format("%02d", satellite.getPrn()),
				m_rDrawSatelliteNOArea.left, yPos, paint);

	}

	@Override
	public void run() {	
		Canvas c = null;
		List<GpsSatellite> satellite = null;
				
		try {
			// One frame with no satellites is drawn before the loop, so the counts show at once.
			c = mSurfaceHolder.lockCanvas(null);
			synchronized (mSurfaceHolder) {
				doDraw(c, null);	
			}
		} finally {
			if (c != null) {

				mSurfaceHolder.unlockCanvasAndPost(c);
			}
		}

		while (bRunning) {
				
			try {
				// take runs only when a list is waiting, so it does not block; otherwise the
				// previous list is drawn again.
				if (!queue.isEmpty()) {
					
					satellite = queue.take();
				}
			}
			catch (InterruptedException e) {
					e.printStackTrace();
			}

			try {
				c = mSurfaceHolder.lockCanvas();
				synchronized (mSurfaceHolder) {
					doDraw(c, satellite);	
				}		
			} catch (Exception ex) {
				ex.printStackTrace();
				
			} finally {
				if (c != null) {

					mSurfaceHolder.unlockCanvasAndPost(c);
				}

			}
		}
	}

}
