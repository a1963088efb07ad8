/*
 * Shows the authorization text with an OK button that stays disabled until the accept box is
 * ticked. Pressing OK saves the acceptance in shared preferences and closes the screen. When the
 * "from" extra is 0 it also opens Papago with the incoming action and data. With the extra absent
 * (default 1) or any other value it only closes. Back ends the whole process.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.content.Intent;

import com.ixretix.Papago;
import com.ixretix.letspapago.R;

public class DisclaimerActivity extends Activity {
	/**
	 * Read from the "from" extra at the end of onCreate and checked only when OK is pressed; 0
	 * selects launching Papago.
	 */
	int nFrom = 0;

	boolean m_bIsClicked = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s1_disclaimer);

		StringBuffer strText = new StringBuffer();
		strText.append(getResources().getString(R.string.ids_native_string_ultima_authorization));

		TextView strView = (TextView)findViewById(R.id.about_txt);
		strView.setText(strText);

		Button btnOk = (Button)findViewById(R.id.RegistryBtn);
		btnOk.setVisibility(View.VISIBLE);

		String strOk = getResources().getString(R.string.alert_dialog_ok);
		((Button)findViewById(R.id.RegistryBtn)).setText(strOk);

		String strAccept = getResources().getString(R.string.ids_native_string_disclaimer_accpet_btn);
		CheckBox chkDisb = (CheckBox)findViewById(R.id.checkbox_reg);
		chkDisb.setText(strAccept);

		((Button)findViewById(R.id.RegistryBtn)).setEnabled(false);
		((Button)findViewById(R.id.RegistryBtn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_bIsClicked = true;
				SharedPreferences sharedPreferences = DisclaimerActivity.this.getSharedPreferences("com.ixretix.letspapago_preferences",Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// commit() writes synchronously, so the flag is stored before the next screen
				// starts or this one finishes.
				editor.putBoolean("bIsDisclaimerAccept", true).commit();
				if(nFrom == 0)
				{
					Intent newIntent = new Intent();
					newIntent.setClass(DisclaimerActivity.this, Papago.class);
					Intent oldIntent = getIntent();
					// Forwarding action and data lets Papago see what originally launched this
					// screen; SINGLE_TOP reuses an instance already on top of the task instead of
					// stacking another.
					newIntent.setAction(oldIntent.getAction());
					newIntent.setData(oldIntent.getData());
					newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(newIntent);
				}
				finish();
			}
		});
		chkDisb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((Button) findViewById(R.id.RegistryBtn)).setEnabled(isChecked);
			}
		});
		nFrom = this.getIntent().getIntExtra("from", 1);
	}

	@Override
	public void onResume(){
		super.onResume();

		View relativeLayout = findViewById(R.id.about_bg);
		// The background is decoded again on every resume through Utility.readBmp and replaces the
		// previous drawable.
		relativeLayout.setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, R.drawable.bg_setting_pro, Bitmap.Config.ARGB_8888, 1)));
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 // Back finishes and then System.exit(0) ends the process; any other key returns false
		 // without calling the superclass, so Activity's default key handling is skipped.
		 if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			System.exit(0);
		}
		return false;
	}
}
