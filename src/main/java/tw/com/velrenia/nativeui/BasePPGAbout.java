package tw.com.velrenia.nativeui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.papago.EngineeringModeDialog;

public class BasePPGAbout extends PPGBaseActivity
{
	ProgressDialog progressDialog_WaitingConnection = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		javaSOption m_option = PapagoJNI.Jni_GetPPGOption();		

		StringBuffer sbBuffer = new StringBuffer();		
		try {
			// The version line is the native app version followed by the package's versionName; if
			// NameNotFoundException is thrown, only the native version is written.
			sbBuffer.append(PapagoJNI.getAppVersion() + " " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "\n") ;
}
		catch( PackageManager.NameNotFoundException xNotFoundException )
		{
			sbBuffer.append(PapagoJNI.getAppVersion() + "\n");
		}
		sbBuffer.append(m_option.strMapVersion+"\n\n");
		sbBuffer.append(this.getResources().getString(R.string.ids_native_about_copyright_msg));	
		sbBuffer.append(this.getResources().getString(R.string.ids_native_about_copyright));
		sbBuffer.append(this.getResources().getString(R.string.ids_Prilaren_Copyright));
		
		TextView about_text = (TextView) findViewById(R.id.about_txt);
		about_text.setText(sbBuffer);
		
		// Both checks call native code, and because of && the register check runs only when
		// engineering mode is unsupported.
		if (EngineeringModeDialog.isSupported() == false && PapagoJNI.Jni_CheckRegisterCode() == false)
		{
			findViewById(R.id.RegistryBtn).setVisibility(View.VISIBLE);
			String strRegistStuff = this.getResources().getString(R.string.ids_native_btn_registry);
			((Button)findViewById(R.id.RegistryBtn)).setText(strRegistStuff);
			
			// Days left in the trial: a value of 5 fills the count message with 5, while 0 or a
			// negative value shows the overdue text instead.
			int nTrialDate = PapagoJNI.Jni_GetRegTdate();
			String strDate;
			if( nTrialDate > 0 )
				strDate = "<font color=#ff2222>" + String.format(getResources().getString(R.string.ids_native_msg_regtrydatecount), nTrialDate)+"</font>";
			else
				strDate = "<font color=#ff2222>" + this.getResources().getString(R.string.alert_dialog_OverDueContext)+"</font>";

			// Html.fromHtml turns the font tag into red styled text for the TextView.
			CharSequence sequence = Html.fromHtml(strDate);
			((TextView)findViewById(R.id.reg_txt)).setText(sequence);
		}
		else
		{			
			if ("com.ixretix.letspapago_preferences".equalsIgnoreCase("com.ixretix.M11_FunMart_preferences"))
			{
				if( Papago.exitRequested == true )
				{
					findViewById(R.id.RegistryBtn).setVisibility(View.INVISIBLE);
					String strDate = "<font color=#ff2222>" + this.getResources().getString(R.string.ids_native_msg_thanksforregistry)+"</font>";
					CharSequence sequence = Html.fromHtml(strDate);
					((TextView)findViewById(R.id.reg_txt)).setText(sequence);
				}
				
				else// long trial version
				{		
					findViewById(R.id.RegistryBtn).setVisibility(View.INVISIBLE);
					String strRegistStuff = this.getResources().getString(R.string.ids_native_btn_registry);
					
					SharedPreferences settings = getSharedPreferences("com.ixretix.letspapago_preferences", 0);
					int nTrialDate = settings.getInt("GPS_Initial", 30);
					String strDate;
					if( nTrialDate > 0 )
						strDate = "<font color=#ff2222>" + String.format(getResources().getString(R.string.ids_native_msg_regtrydatecount), nTrialDate)+"</font>";
					else
						strDate = "<font color=#ff2222>" + this.getResources().getString(R.string.alert_dialog_OverDueContext)+"</font>";
					CharSequence sequence = Html.fromHtml(strDate);
					((TextView)findViewById(R.id.reg_txt)).setText(sequence);					
				}
			}
			else
				CheckRegisterBtn();
		}
	}
	/**
	 * INVISIBLE hides the register button but keeps its space in the layout, and the thanks
	 * message is shown in red.
	 */
	public void CheckRegisterBtn()
	{
		findViewById(R.id.RegistryBtn).setVisibility(View.INVISIBLE);
		String strDate = "<font color=#ff2222>" + this.getResources().getString(R.string.ids_native_msg_thanksforregistry)+"</font>";
		CharSequence sequence = Html.fromHtml(strDate);
		((TextView)findViewById(R.id.reg_txt)).setText(sequence);
	}
	/**
	 * Empty hook run on each resume; subclasses can override it to set a background.
	 */
	public void SetBackGroundBmp()
	{
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		SetBackGroundBmp();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		    if (keyCode == KeyEvent.KEYCODE_BACK)
		    {
		    	// back key only closes while registered or still in trial
		    	if (EngineeringModeDialog.isSupported() == false)
		    	{
		    		if( PapagoJNI.Jni_CheckRegisterCode() )
		    			finish();
		    		else
		    		{
		    			int nTrialDate = PapagoJNI.Jni_GetRegTdate();
			    		if( nTrialDate > 0 )
			    		{
			    			finish();
			    		}
		    		}
			    	// Returning true consumes the key, so the default handler never finishes the
			    	// activity: with no register code and 0 trial days left, back does nothing.
			    	return true;
		    	}
	
		    	// With engineering mode supported, back finishes the activity and the key is still
		    	// passed to the default handler.
		    	finish();
		    }
		
		return super.onKeyDown(keyCode, event);
	}
}
