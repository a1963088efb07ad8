/*
 * Shows a live GPS status screen: a satellite view plus date, time, longitude, latitude and a
 * source label, all read from the static fields of PapagoJNI. onResume inflates the layout, looks
 * up the views and starts updateTimer, which calls update and then reposts itself every 500 ms on
 * the main-thread handler until onPause removes it. update compares the current PapagoJNI.location
 * with the last one it displayed to decide whether to show the fix time or the device clock.
 * SetBackGround is called after the layout is set and does nothing here.
 */
package tw.com.velrenia.nativeui;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;


public class BasePPGGPSStatusView extends PPGBaseActivity
{

	GPSView	mGPSView;

	private TextView m_tv_Date = null;
	private TextView m_tv_Time = null;
	private TextView m_tv_Coor_x = null;
	private TextView m_tv_Coor_y = null;
	/**
	 * Last location object shown; update compares it by reference to tell whether a new fix has
	 * arrived.
	 */
	private Location  m_lastlocation = null;
	final Handler handler = new Handler();
	/**
	 * Self-rescheduling tick: after the first post it runs every 500 ms until removeCallbacks in
	 * onPause or onResume.
	 */
	private final Runnable updateTimer = new Runnable()
	{
		@Override
		public void run()
		{
			update();
			handler.postDelayed( this, 500L );
		}
	};
	
	final void update ()
	{
		Boolean isNew;

		// The satellite view is repainted only when the list is non-empty, so an empty list leaves
		// the previous picture in place.
		if( PapagoJNI.satelliteList.size() != 0 )
			mGPSView.repaintSatellites( PapagoJNI.satelliteList );
		if( ( PapagoJNI.location != null ) && ( PapagoJNI.m_bGPSUpdataStatus == true ) ){
			if( m_lastlocation != null ){
				// Identity comparison: the same Location object counts as stale even if its fields
				// changed, and any different object counts as new.
				if( m_lastlocation == PapagoJNI.location )
					isNew = false;
				else
					isNew = true;
			}
			else
				isNew = true;
			Date d = null;
			Format formatter;
			// The views are looked up only in onResume, so before that nothing is drawn.
			if( ( m_tv_Date == null ) || ( m_tv_Time == null ) || ( m_tv_Coor_x == null ) || ( m_tv_Coor_y == null ) )
				return;
			
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			// A stale fix shows the device clock so the date and time keep moving; a new fix shows
			// its own timestamp from getTime.
			if( isNew == false )
				d = new Date();
			else
				d = new Date( PapagoJNI.location.getTime() );
			m_tv_Date.setText( formatter.format( d ).toString() );
			formatter = new SimpleDateFormat("HH:mm:ss");
			if( isNew == false )
				d = new Date();
			else
				d = new Date( PapagoJNI.location.getTime() );
			m_tv_Time.setText( formatter.format( d ).toString() );
			m_tv_Coor_x.setText( Location.convert(PapagoJNI.location.getLongitude(), Location.FORMAT_DEGREES) );
			m_tv_Coor_y.setText( Location.convert(PapagoJNI.location.getLatitude(), Location.FORMAT_DEGREES) );
			if (PapagoJNI.m_bGPSUpdataStatus == true && PapagoJNI.location != null)
			{
				// The provider name picks the label, case-insensitively: "network", then "BT_GPS",
				// and any other provider is reported as GPS.
				if (PapagoJNI.location.getProvider().toString().equalsIgnoreCase("network"))
				{
					((TextView) findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_on_NETWORK));
				}
				else if( PapagoJNI.location.getProvider().toString().equalsIgnoreCase("BT_GPS") ){
					((TextView) findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_on_BT));
				}
				else
				{
					((TextView) findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_on_GPS));
				}
			}
			else
			{
				((TextView) findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_off));
			}
			// Recorded last, so the next tick sees the same object and treats it as stale.
			if( isNew == true )
				m_lastlocation = PapagoJNI.location;
		}
		else
		{
			// No location, or updates switched off: the device clock is shown, the coordinates are
			// cleared and the off label is set.
			Format formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date d = new Date();
			m_tv_Date.setText( formatter.format( d ).toString() );
			formatter = new SimpleDateFormat("HH:mm:ss");
			d = new Date();
			m_tv_Time.setText( formatter.format( d ).toString() );
			m_tv_Coor_x.setText( "" );
			m_tv_Coor_y.setText( "" );
			((TextView) findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_off));
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	public void onResume()
	{
		super.onResume();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		setContentView(R.layout.gps_status);
		SetBackGround();
		
		mGPSView = (GPSView) findViewById( R.id.GPSView );
		m_tv_Date = ( TextView )findViewById( R.id.gpsstatus_txt_date );
		m_tv_Time = ( TextView )findViewById( R.id.gpsstatus_txt_time );

		m_tv_Coor_x = ( TextView )findViewById( R.id.gpsstatus_txt_corr_x );
		m_tv_Coor_y = ( TextView )findViewById( R.id.gpsstatus_txt_corr_y );
		// Removing first keeps repeated resumes from stacking two timer chains; the first tick
		// runs 100 ms later.
		handler.removeCallbacks( updateTimer );
		handler.postDelayed( updateTimer, 100L );

	}

	public void SetBackGround() {}
	
	public void onPause()
	{
		super.onPause();
		handler.removeCallbacks( updateTimer );
	}

	public void onStop()
	{
		super.onStop();
	}

	public void onDestroy()
	{
		super.onDestroy();
		Papago.activities.remove( this );
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back closes the screen and consumes the key; all other keys go to the base
				// class.
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
