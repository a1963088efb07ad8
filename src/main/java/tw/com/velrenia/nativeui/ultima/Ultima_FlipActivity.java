/*
 * Shows an introduction made of feature images that the user pages through by swiping or tapping,
 * using BaseFlipActivity's initUI and FlipAnim. Both ways out, the back key and FlipEnd, record
 * bIntroduction as true in shared preferences, tell the native layer's main activity the
 * introduction is finished, and close the screen.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.BaseFlipActivity;

public class Ultima_FlipActivity extends BaseFlipActivity
{
  /**
   * Screen width in pixels, set in onCreate; taps are split into left and right halves by it.
   */
  private static int vWidth = 0;

  /**
   * Five entries, with the same drawable first and last; FlipAnim receives length minus one, which
   * is 4.
   */
  private int[] strImgs = { R.drawable.ultima_features_4, R.drawable.ultima_features_1, R.drawable.ultima_features_2, R.drawable.ultima_features_3, R.drawable.ultima_features_4 };

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    vWidth = dm.widthPixels;

    initUI(this.strImgs);
  }

  public void initUI(int[] strImgs)
  {
    super.initUI(strImgs);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean bResult = false;

    // Back key ends the introduction
    if (keyCode == 4) {
      // Does the same as FlipEnd. The method then returns false for this key.
      SharedPreferences AppSetting = getSharedPreferences("com.ixretix.letspapago_preferences", 0);

      AppSetting.edit().putBoolean("bIntroduction", true).commit();

      PapagoJNI.mActivity.onIntroductionFinished();

      finish();
    }
    else {
      bResult = super.onKeyDown(keyCode, event);
    }
    return bResult;
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // Only a horizontal move of more than 80 pixels flips: rightward passes false and leftward
    // passes true. Shorter swipes are still consumed.
    if (e2.getX() - e1.getX() > 80.0F)
      super.FlipAnim(false, this.strImgs.length - 1);
    else if (e2.getX() - e1.getX() < -80.0F) {
      super.FlipAnim(true, this.strImgs.length - 1);
    }
    return true;
  }

  public boolean onSingleTapUp(MotionEvent e)
  {
    // A tap on the left half acts like a rightward swipe, and a tap on the right half like a
    // leftward one.
    if (e.getX() < vWidth / 2)
      super.FlipAnim(false, this.strImgs.length - 1);
    else
      super.FlipAnim(true, this.strImgs.length - 1);
    return false;
  }

  public void FlipEnd()
  {
    SharedPreferences AppSetting = getSharedPreferences("com.ixretix.letspapago_preferences", 0);

    AppSetting.edit().putBoolean("bIntroduction", true).commit();

    PapagoJNI.mActivity.onIntroductionFinished();

    finish();
  }
}
