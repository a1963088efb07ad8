/*
 * Shows the about screen of the base class with its own background and with the registration
 * button and its label hidden.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.BasePPGAbout;
import tw.com.velrenia.nativeui.Utility;

public class Ultima_PPGAbout extends BasePPGAbout{
	@Override
	public void SetBackGroundBmp(){
		findViewById(R.id.about_bg).setBackgroundDrawable(
				new BitmapDrawable(Utility.readBmp(this, R.drawable.bg_setting_pro, Bitmap.Config.ARGB_8888, 1)));
	}
	@Override
	public void CheckRegisterBtn(){
		Button regButton = (Button)findViewById(R.id.RegistryBtn);
		// INVISIBLE keeps both views' space in the layout, so the rest of the screen does not
		// move.
		regButton.setVisibility(View.INVISIBLE);
		TextView regtxtView = (TextView)findViewById(R.id.reg_txt);
		regtxtView.setVisibility(View.INVISIBLE);
	}
	
}
