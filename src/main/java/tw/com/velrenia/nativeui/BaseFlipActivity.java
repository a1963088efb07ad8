/*
 * Base activity for a swipe-through intro. A subclass calls initUI with drawable ids to fill the
 * ViewFlipper with full-screen images, then calls FlipAnim to page forward or back while the
 * static iCount tracks the page. When a forward flip brings iCount to the given count, FlipEnd
 * runs, and by default it calls GoToMainMenu, which the back key also calls. The gesture callbacks
 * here return false or do nothing, so onTouchEvent's result comes only from the GestureDetector.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ixretix.Papago;
import com.ixretix.letspapago.R;

/**
 * 開場動畫繼承此物件時, 要將FlipEnd覆寫 , 來進入下一個主畫面
 *
 */

public class BaseFlipActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	
	private GestureDetector gestureDetector = null;
	private ViewFlipper viewFlipper = null;
	/**
	 * Static, so every instance shares one count; onCreate resets it to 0.
	 */
	private static   int iCount = 0;
	
	public void GoToMainMenu() {
		
	}
	
	public static Bitmap readBitMap(Context context, int resId) {
	    // Decodes as ARGB_8888; the remaining arguments go unchanged to Utility.readBmp.
	    return Utility.readBmp(context, resId, Bitmap.Config.ARGB_8888, 1, true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		// Registered in the shared Papago.activities list.
		Papago.activities.add(this);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flip);
			    	    		    	    
        iCount = 0;
        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
        // The activity itself receives the detector's callbacks.
        gestureDetector = new GestureDetector(this);
	}
	
    @Override 
    protected void onDestroy() 
    {
       	System.gc();
        super.onDestroy();
    }
	
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {  
      return this.gestureDetector.onTouchEvent(event); 
    }
    
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	public void FlipAnim(Boolean bFilp, int iNum) {
		
		
	      if ( bFilp == true)
	      {
	    	  // FlipEnd runs before the animation is set up, and showNext still runs afterwards;
	    	  // with iNum 3, the third forward flip reaches 3 and calls FlipEnd.
	    	  iCount++;
	    	  if ( iCount >= iNum)
	    		  FlipEnd();
	    	  
	    	  //next
	    	  Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);  
	    	  Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);

		      viewFlipper.setInAnimation(rInAnim);
		      viewFlipper.setOutAnimation(rOutAnim);
		      viewFlipper.showNext();
	      }else{
	    	  // Going back from 0 gives -1, which is clamped to 0 with no animation; going back
	    	  // from 2 gives 1, and the previous page slides in from the right.
	    	  iCount--;
	    	  if ( iCount < 0)
	    		  iCount = 0;
	    	  else
	    	  {
		    	  Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);  
		    	  Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
	
			      viewFlipper.setInAnimation(rInAnim);
			      viewFlipper.setOutAnimation(rOutAnim);
			      viewFlipper.showPrevious();
	    	  }
	      }
		
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	public void FlipEnd()
	{    
		GoToMainMenu();
	}
	
	public void initUI(int [] iID)
	{    	
	    	// Each id becomes an ImageView stretched with FIT_XY to fill the flipper; an empty
	    	// array adds nothing.
	    	for ( int i= 0; i < iID.length ; i++)
		    {
	    		ImageView imageView = new ImageView(this);	            
	    		imageView.setImageBitmap(BaseFlipActivity.readBitMap(this, iID[i]));
	    		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    		
	            viewFlipper.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  
	        			LinearLayout.LayoutParams.FILL_PARENT));  
		    }
	    	
	    	// Moves one child forward after loading without changing iCount.
	    	viewFlipper.showNext();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back calls GoToMainMenu and still lets the default key handling run afterwards.
	    	GoToMainMenu();
	    }
	  
	    return super.onKeyDown(keyCode, event);
	}	

}
