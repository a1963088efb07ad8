/*
 * Shows frames that native code renders. Each onDraw calls PapagoJNI.updateMap to fill the shared
 * direct buffer PapagoJNI.bmp_buffer, copies that buffer into a screen-sized bitmap and draws it
 * flipped vertically. It then posts nextTick, which invalidates again about 25 ms later, but only
 * while b_is_stopping is false. onAttachedToWindow allocates the buffer and bitmap, then calls
 * Resume to start the loop. onSizeChanged rebuilds the bitmap at even dimensions and notifies
 * native layout, and onDetachedFromWindow stops the loop and recycles the bitmap. Touches go to
 * native code as one-pointer mouse messages or two-pointer gesture calls, and two flags keep stray
 * one-pointer events out of a two-finger gesture.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

import java.nio.ByteBuffer;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.nativeui.ultima.RotationGestureDetector;
import tw.com.velrenia.nativeui.ultima.RotationGestureDetector.OnRotationGestureListener;

public class BaseBitmapView extends View implements OnRotationGestureListener
{     
	public  boolean m_bShowFPS  	= false;
	public  boolean m_bShowDEMO 	= true;
	public  boolean m_bCanRotate 	= false;
 	private String strLogTag 	= "BaseBitmapView";
 	/**
 	 * Starts true so that the first Resume call flips it and triggers the first invalidate; while
 	 * it is true, nextTick does nothing and the redraw loop ends.
 	 */
 	boolean b_is_stopping 		= true;
	private final Paint paint 	= new Paint();
	public Bitmap bmp 			= null;
	private Matrix m_matrix 	= null;
	final float densityMultiplier = this.getResources().getDisplayMetrics().density;
	
    private final int FRAME_TICK_PER_SECOND = 40;
    /**
     * 1000 / 40 gives 25 ms between the end of one onDraw and the next invalidate, so the loop
     * runs at most about 40 frames per second, less the drawing time.
     */
    private final int MILLIS_PER_TICK = 1000 / FRAME_TICK_PER_SECOND;
    private boolean _isOnDrawing = false;
    
	/**
	 * Chooses the bitmap config: 24 gives ARGB_8888 and 16 gives RGB_565; any other value leaves
	 * bmp null, and then onDraw draws nothing.
	 */
	private int m_nBitCnt = 16;
	private int SCREEN_W = 320,SCREEN_H = 480;
	
	private CFPSMaker fpsMaker;
    /**
     * Posted from each onDraw; checking b_is_stopping here lets Stop end the loop without removing
     * a callback that is already posted.
     */
    private Runnable nextTick = new Runnable()
    {
		public void run()
		{
			if( !b_is_stopping) {
				invalidate();
			}		
		}
    };
    
	/**
	 * Set when a second pointer goes down and cleared when a pointer lifts; while it is set,
	 * one-pointer DOWN and MOVE events are not forwarded.
	 */
	protected boolean m_bIsMultiTouchMove = false;	
	/**
	 * Set when one of two pointers lifts, so the remaining finger's MOVE events are not sent as a
	 * drag; its final UP clears the flag instead of being forwarded.
	 */
	protected boolean m_bIsMultiTouchUp = false;		
	private RotationGestureDetector mRotationDetector;
	protected Context m_conx 	= null;

	public BaseBitmapView(Context context) 
	{
		super(context);		
		m_conx = context;

        DisplayMetrics metrics = new DisplayMetrics(); 
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
        SCREEN_W = metrics.widthPixels;
        SCREEN_H = metrics.heightPixels;		
        
        // flip vertically
        m_matrix = new Matrix();
        // Scaling y by -1 and then shifting by the display height maps buffer row y to height - y:
        // with a height of 480, row 0 lands at 480 and row 479 at 1.
        m_matrix.setScale(1, -1);
		m_matrix.postTranslate(0, metrics.heightPixels);
		paint.setDither(true);
		m_nBitCnt = 16;
		if( m_bCanRotate )
			mRotationDetector = new RotationGestureDetector(this);	
		if( m_bShowFPS )
		{
			fpsMaker   = new CFPSMaker();
			fpsMaker.setNowFPS( System.nanoTime());
		}
	
	}
		
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
			if( m_matrix == null )
			{
		        m_matrix = new Matrix();
		        m_matrix.setScale(1, -1);
				m_matrix.postTranslate(0, Papago.displayMetrics.heightPixels);
				paint.setDither(true);
				paint.setColor(Color.RED);
				paint.setTextSize(25);
			}
			if( PapagoJNI.bmp_buffer == null )
			{
				System.gc();
				PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());
				String s = "bmp_buffer=null";
				try {
					// Reserves width*height*4 bytes plus 10%; for 720x1280 that is 3,686,400 * 1.1
					// = 4,055,040 bytes. If allocation throws IllegalArgumentException, the buffer
					// stays null and onDraw skips drawing.
					PapagoJNI.bmp_buffer = ByteBuffer.allocateDirect(Integer.valueOf((int)(Papago.displayMetrics.widthPixels*Papago.displayMetrics.heightPixels*4*1.1)));
				} catch( IllegalArgumentException e ) {
					s += "Exception="+e;
					Logger.error(strLogTag, "system.gc(), "+s);
					System.gc();
				}
			}
			if( bmp == null )
			{
				if( m_nBitCnt == 24)
					bmp = Bitmap.createBitmap(SCREEN_W, SCREEN_H, Bitmap.Config.ARGB_8888);
				else if( m_nBitCnt == 16 )
					bmp = Bitmap.createBitmap(SCREEN_W, SCREEN_H, Bitmap.Config.RGB_565);
			}

			// Resume only invalidates when the view was stopped, so this restarts the loop without
			// doubling it.
			Resume();
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int old_width, int old_height) 
	{
	 	super.onSizeChanged(width, height, old_width, old_height);
 
	    // The bitmap is rebuilt when the width or the height changes.
	    if( bmp != null && ( old_width != width || old_height != height ) )
	    {
		    bmp.recycle();
			bmp = null;
			System.gc();
	    }
		// The size is read back from the native side, not from the width and height arguments, and
		// is stored in PapagoJNI.width and height before it is rounded.
		PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());
	    SCREEN_W = Papago.screenWidth;
	    SCREEN_H = Papago.screenHeight;
	    PapagoJNI.width = SCREEN_W;
	    PapagoJNI.height = SCREEN_H;
	    // round up to even size
	    if( SCREEN_W%2 == 1 )
	    	SCREEN_W = SCREEN_W+1;
	    if( SCREEN_H%2 == 1 )
	    	SCREEN_H = SCREEN_H+1;

		if( bmp == null )
		{
			if( m_nBitCnt == 24 )
			bmp = Bitmap.createBitmap(SCREEN_W, SCREEN_H, Bitmap.Config.ARGB_8888);
			else if( m_nBitCnt == 16 )
			bmp = Bitmap.createBitmap(SCREEN_W, SCREEN_H, Bitmap.Config.RGB_565);	
				
			// Native layout is refreshed only when a new bitmap was made, that is on first sizing
			// or after a real size change.
			PapagoJNI.jniUpdateLayout();
		}

	}
		
	@Override
	protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
		if( m_matrix != null )
			m_matrix = null;
		// Stopping first means a pending nextTick will not invalidate, so no draw is requested
		// after the bitmap is recycled below.
		Stop();		
	    if( bmp != null ) 
    	{
	        bmp.recycle();
	        bmp = null;
    	}
         	    
		System.gc();	
	}	
	
	@Override
	public void onDraw(Canvas canvas)
	{
		assert !_isOnDrawing;
		_isOnDrawing = true;
		if (bmp != null && PapagoJNI.bmp_buffer!=null)
		{
			// The native side renders the next frame into bmp_buffer before it is copied.
			PapagoJNI.updateMap();
			
			bmp.copyPixelsFromBuffer(PapagoJNI.bmp_buffer);
			// copyPixelsFromBuffer advances the buffer position; rewinding to 0 lets the next
			// frame copy from the start again.
			PapagoJNI.bmp_buffer.position(0);
			// The flip is rebuilt each frame with the native scale factors; for example, a Y
			// factor of 1 gives a vertical scale of -1.01.
			m_matrix.setScale(PapagoJNI.OnScaleThreshold_X, -PapagoJNI.OnScaleThreshold_Y-(float)0.01);
			m_matrix.postTranslate(0, Papago.displayMetrics.heightPixels);
			canvas.drawBitmap(bmp, m_matrix, paint);
			if( m_bShowFPS )
			{
				paint.setColor(Color.RED);
				paint.setTextSize((float)32);
				if( fpsMaker == null )
				{
					fpsMaker   = new CFPSMaker();
					fpsMaker.setNowFPS( System.nanoTime());
				}
				fpsMaker.makeFPS();
				canvas.drawText( "FPS["+fpsMaker.getFPS()+"]", SCREEN_W/2, SCREEN_H/3, paint);
			}
			if( m_bShowDEMO && Papago.restrictedFlag == 1 )
			{
				paint.setColor(Color.RED);
				paint.setTextSize((float)64);
				canvas.drawText( "DEMO", SCREEN_W/2-86, SCREEN_H/2-50, paint);
			}
			if( PapagoJNI.gpsRecorder.isRecording )
			{
				paint.setColor(Color.RED);
				paint.setTextSize(25);
				// Prints "o" when locStatus is 2 and "x" otherwise, followed by latitude and
				// longitude truncated to ints.
				String strGPS = String.format("%s,lat=%d,long=%d",
											(PapagoJNI.gpsRecorder.gpsInfo.locStatus==2)?"o":"x",
											(int)PapagoJNI.gpsRecorder.gpsInfo.latitude,
				(int)PapagoJNI.gpsRecorder.gpsInfo.longitude);
				canvas.drawText( strGPS, 0, 150, paint);
			}
		}
		
        // Posted even when nothing was drawn, so the loop keeps ticking while bmp or the buffer is
        // missing.
        postDelayed( nextTick, MILLIS_PER_TICK);
		_isOnDrawing = false;
	}
	
	public void Stop()
	{		
		b_is_stopping = true;		
	}
	
	public void Resume()
	{
		if( b_is_stopping == true )
		{
			b_is_stopping = false;	
		    invalidate();
		}
	}
	 
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {   
    	// The detector is created on the first touch while rotation is enabled, and it sees each
    	// event before the pointer-count dispatch below.
    	if( m_bCanRotate )
    	{
    		if( mRotationDetector == null )
    			mRotationDetector = new RotationGestureDetector(this);
    		mRotationDetector.onTouchEvent(event);
    	}
		int ptrCount = event.getPointerCount();
		int nAction  = event.getAction();
    	if( ptrCount == 1 )
    	{
    		// One-pointer events send raw screen coordinates, not view-relative ones.
    		switch (event.getAction()) 
    		{    		
	            case MotionEvent.ACTION_DOWN:
	            {
	            	if( m_bIsMultiTouchMove == false	)
	            		PapagoJNI.pre_setMouseMessage(MotionEvent.ACTION_DOWN,(int) event.getRawX(), (int) event.getRawY());
	                break;
	            }
	            case MotionEvent.ACTION_MOVE:
	            {
	            	if( m_bIsMultiTouchMove == false	&& m_bIsMultiTouchUp == false)
	            		PapagoJNI.pre_setMouseMessage(MotionEvent.ACTION_MOVE,(int) event.getRawX(), (int) event.getRawY());
	                break;
	            }
	            case MotionEvent.ACTION_UP:
	            {
	            	// swallow the up that ends a two-finger gesture
	            	if( m_bIsMultiTouchUp == true )
	            	{
		    			m_bIsMultiTouchUp = false;
	            	}
	            	else
	            		PapagoJNI.pre_setMouseMessage(MotionEvent.ACTION_UP,(int) event.getRawX(), (int) event.getRawY());
	                break;
	            }
    		}
    	}
    	else if( ptrCount == 2 )
    	{
    		// When both pointers share the same x, the event is consumed and super is not called.
    		if( event.getX(0) == event.getX(1) )
    		{
    			Logger.debug(strLogTag,"catch 0");
    			return true;
    		}
    		else
    		{
	    		switch( nAction&MotionEvent.ACTION_MASK ) 
	    		{    		
		            case MotionEvent.ACTION_POINTER_DOWN:
		            {
	            	    m_bIsMultiTouchMove = true;//while pressing with two fingers
	            		// The first argument marks the phase (0 for the second pointer down, 1 for
	            		// move, 2 for pointer up), and the coordinates are view-relative.
	            		PapagoJNI.Jni_process_touch(0,(int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
		                break;	                
		            }
		            case MotionEvent.ACTION_MOVE:
		            {
		            	PapagoJNI.Jni_process_touch(1,(int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
		                break;
		            }
		            case MotionEvent.ACTION_POINTER_UP:
		            {
		            	m_bIsMultiTouchUp = true;
		    			m_bIsMultiTouchMove = false;
		            	PapagoJNI.Jni_process_touch(2,(int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
		                break;	                
		            }
	    		}    	    		
    		}
    	}      
        super.onTouchEvent(event);
        // Returning true consumes the event, so the later MOVE and UP events of the gesture keep
        // coming to this view.
        return true;
    }
    
	@Override
	public void OnRotation(RotationGestureDetector rotationDetector)
	{
	    // The detector's angle is negated before it is passed to native code, and it is applied
	    // only while m_bCanRotate is set.
	    float angle = -rotationDetector.getAngle();
		if( m_bCanRotate )
			PapagoJNI.Jni_SetMapAngle(angle);
	}
}
