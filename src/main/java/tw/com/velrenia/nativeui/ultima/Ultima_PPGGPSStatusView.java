/*
 * Shows the GPS status screen of the base class over a background bitmap read from a drawable
 * resource.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.BasePPGGPSStatusView;
import tw.com.velrenia.nativeui.Utility;

public class Ultima_PPGGPSStatusView extends BasePPGGPSStatusView{
	@Override
	public void SetBackGround(){
		findViewById(R.id.gpsstatus_bg).setBackgroundDrawable(
				new BitmapDrawable(Utility.readBmp(this, R.drawable.bg_gps_pro, Bitmap.Config.RGB_565, 2)));
	}
}
