/*
 * Plays a roadside camera MJPEG stream chosen from two lists whose rows come from the static
 * adapter_L and adapter_R data of CCTV_List_Version2. OpenURL rewrites freeway page links into
 * stream addresses, saves the chosen address and name in static fields and starts a CCTV_OpenURL
 * task that feeds the stream into an MjpegView. Each task ends by sending message 0 to JustDoIt,
 * which reopens m_URL five seconds later, so the stream is refreshed in a loop until onPause
 * removes the pending run and cancels the task. Two broadcast receivers show a toast when a
 * network reports it has lost its connection.
 */
package tw.com.velrenia.nativeui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.MjpegInputStream;
import com.pelnevan.MjpegView;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

public class CCTV_Streaming extends PPGBaseActivity
{
	private ListView listViewL ;
	private ListView listViewR ;
	private FrameLayout frameLayout;
	
	/**
	 * Static, so the title, name and address outlive this activity instance and are reused on the
	 * next resume.
	 */
	private static String str_title = "";
	private static String m_Name = "";
	static String m_URL = "";
	/**
	 * False means the next task attaches a new source with setSource; true means it swaps sources
	 * with assignSource.
	 */
	boolean m_isPlayed = false;
	
	MjpegView mv;
	
	CCTV_OpenURL open_cctv_url_task = null;
	/**
	 * Guards the receiver pair so they are registered once per resume and unregistered once per
	 * pause.
	 */
	private static boolean isRegister = false;
	/**
	 * Lets the first disconnected broadcast after a resume pass silently; later ones show a toast.
	 */
	static boolean isNetWorkChecked = false;
	
	final Handler JustDoIt = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch ( msg.what )
			{
				case 0:
					// Message 0 is sent by each finished CCTV_OpenURL and schedules a reopen 5000
					// ms later when it comes from the task that is still current.
					if( msg.obj == open_cctv_url_task )
						JustDoIt.postDelayed(JustDoItAgain, 5 * 1000);
					break;
			}
		}
	};
	
	final Runnable JustDoItAgain = new Runnable()
	{
		public void run()
		{	
			// Any running task is cancelled before a new one starts, so only one opener is tracked
			// at a time.
			if( open_cctv_url_task != null )
			{
				open_cctv_url_task.cancel( true );
				   open_cctv_url_task = null;				
			}
			
			open_cctv_url_task = new CCTV_OpenURL( CCTV_Streaming.this );
			// Reopens the saved static address rather than a list row, so it follows the latest
			// OpenURL choice.
			open_cctv_url_task.execute( new String[] {m_URL} );
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Papago.activities.add( this );
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.cctv_streaming);
						
		listViewL = (ListView) findViewById(R.id.cctv_streaming_ListL);
		listViewR = (ListView) findViewById(R.id.cctv_streaming_ListR);
		
		Adapter_CCTVStreaming_ListView myAdapterL = new Adapter_CCTVStreaming_ListView(this, CCTV_List_Version2.adapter_L , R.layout.cctv_streaming_list);
		listViewL.setAdapter(myAdapterL);
		listViewL.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id)
			{
				// The row position indexes the same list the adapter shows; each row map must hold
				// the CityTown and URL keys.
				String title = CCTV_List_Version2.adapter_L.get(position).get("CityTown").toString();
				String URL = CCTV_List_Version2.adapter_L.get(position).get("URL").toString();
				OpenURL(URL, title);
			}
		});

		Adapter_CCTVStreaming_ListView myAdapterR = new Adapter_CCTVStreaming_ListView(this, CCTV_List_Version2.adapter_R , R.layout.cctv_streaming_list);
		listViewR.setAdapter(myAdapterR);
		listViewR.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id)
			{
				String title = CCTV_List_Version2.adapter_R.get(position).get("CityTown").toString();
				String URL = CCTV_List_Version2.adapter_R.get(position).get("URL").toString();
				OpenURL(URL, title);
			}
		});
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onResume()
	{
		super.onResume();
		
		frameLayout = (FrameLayout) findViewById(R.id.cctv_view);
		// A new view is built on every resume because onPause stops and drops the previous one.
		mv = new MjpegView(this, this);
		
		int mode = 4;
		mv.setDisplayMode( mode );
		// Detach from any old parent first, because addView throws if the view already has a
		// parent.
		if( mv.getParent() != null )
			 ((ViewGroup)mv.getParent()).removeView( mv );
		
		frameLayout.addView( mv );	
		
		// Reset so the first task after this resume uses setSource on the fresh view.
		m_isPlayed = false;
		isNetWorkChecked = false;		
		
		String url;
		String name;
		// isPara true means a new list was just chosen: the title comes from the TitleName extra
		// and the camera is the first row of the left list, or of the right list when the left is
		// empty. Otherwise the last camera shown is reopened.
		if (CCTV_List_Version2.isPara == false)
		{
			url = m_URL;
			name = m_Name; 
		}
		else
		{
			CCTV_List_Version2.isPara = false;
			str_title = getIntent().getExtras().getString("TitleName");
			
			if (CCTV_List_Version2.adapter_L.size() != 0)
			{
				url = CCTV_List_Version2.adapter_L.get(0).get("URL").toString();
				name = CCTV_List_Version2.adapter_L.get(0).get("CityTown").toString(); 
					
			}
			else 
			{
				url = CCTV_List_Version2.adapter_R.get(0).get("URL").toString();
				name = CCTV_List_Version2.adapter_R.get(0).get("CityTown").toString();
			}
		}
		
		// When offline, only a toast is shown and no stream starts; the receivers are still
		// registered below.
		if( isConnected() == false )
		{
			String str_str_msg = getResources().getString( R.string.iMapDownloadErrorInternetNeeded );
			Toast.makeText(CCTV_Streaming.this, str_str_msg, Toast.LENGTH_SHORT).show();
		}
		else
		{
			OpenURL(url,name);
		}
				
		IntentFilter mWiFiNetworkStateFilter = new IntentFilter();
		mWiFiNetworkStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		IntentFilter mMobileNetworkStateFilter = new IntentFilter();
		mMobileNetworkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (isRegister == false)
		{
			registerReceiver(mWifiBroadcastReceiver, mWiFiNetworkStateFilter);
			registerReceiver(mMobileNetworkBroadcastReceiver, mMobileNetworkStateFilter);
			isRegister = true;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// The pending reopen is removed and the current task cancelled so nothing restarts the
		// stream while paused.
		JustDoIt.removeCallbacks(JustDoItAgain);
		
		if( open_cctv_url_task != null )
		{
			open_cctv_url_task.cancel( true ); 
			  open_cctv_url_task = null;
		}
		
		synchronized( this )
		{
			m_isPlayed = false;
			if( mv != null ) 
			{
				// The stream is stopped and the view dropped; onResume builds a new one.
				mv.stopStream();
		    	mv = null;
			}
		}
		frameLayout.removeAllViews();
		if (isRegister == true)
		{
			unregisterReceiver(mWifiBroadcastReceiver);
			unregisterReceiver(mMobileNetworkBroadcastReceiver);
			isRegister = false;
		}		
	}
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// The layout is inflated again for the new configuration, and the existing stream view is
		// moved into the new frame rather than rebuilt.
		setContentView(R.layout.cctv_streaming);
		
		listViewL = (ListView) findViewById(R.id.cctv_streaming_ListL);
		listViewR = (ListView) findViewById(R.id.cctv_streaming_ListR);
		frameLayout = (FrameLayout) findViewById(R.id.cctv_view);
		if( mv.getParent() != null )
			 ((ViewGroup)mv.getParent()).removeView( mv );
		frameLayout.addView( mv );
		// Reset so the next task attaches the source with setSource.
		m_isPlayed = false;
		
		Adapter_CCTVStreaming_ListView myAdapterL = new Adapter_CCTVStreaming_ListView(this, CCTV_List_Version2.adapter_L , R.layout.cctv_streaming_list);
		listViewL.setAdapter(myAdapterL);
		listViewL.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id)
			{
				String title = CCTV_List_Version2.adapter_L.get(position).get("CityTown").toString();
				String URL = CCTV_List_Version2.adapter_L.get(position).get("URL").toString();
				OpenURL(URL, title);
			}
		});

		Adapter_CCTVStreaming_ListView myAdapterR = new Adapter_CCTVStreaming_ListView(this, CCTV_List_Version2.adapter_R , R.layout.cctv_streaming_list);
		listViewR.setAdapter(myAdapterR);
		listViewR.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id)
			{
				String title = CCTV_List_Version2.adapter_R.get(position).get("CityTown").toString();
				String URL = CCTV_List_Version2.adapter_R.get(position).get("URL").toString();
				OpenURL(URL, title);
			}
		});
	}
	
    public boolean isConnected() 
    {
        // True only when an active network exists and reports connected; having no active network
        // counts as offline.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if( networkInfo != null && networkInfo.isConnected() )
        	return true;
        else
        	return false;
    }
	
	final void OpenURL(String url, String title )
	{	
		// Freeway video page links are rewritten into direct stream addresses
		String[] url_arr = url.split("=");
		// Only the text before the first '=' is compared with the freeway page prefix; the text
		// after it holds comma-separated parameters.
		if (url_arr[0].equalsIgnoreCase("http://cctvn01.freeway.gov.tw/fwVideo.php?params"))
		{
			String[] paramArray = url_arr[1].split(",");
			// Without a 'C' in the first parameter, the first two parameters are swapped and the
			// rest kept in order, e.g. "a,b,c,d" becomes "b,a,c,d"; with a 'C', the parameter text
			// goes unchanged to the other stream address.
			if( !paramArray[0].contains("C") )
			{				
			  	String param = paramArray[1] + "," + paramArray[0];
				for ( int i = 2 ; i < paramArray.length ; i++ )
					param += "," + paramArray[i];		
				
				url = System.getProperty("papago.cctv.streamUrl", "http://210.242.179.111:8080/stream/GetStreamVideo?pm=") + param; 
			}
			else
				url = System.getProperty("papago.cctv.streamXUrl", "http://cctvn10.freeway.gov.tw:8080/streamX/fStreamVideo?pm=") + url_arr[1];
		}
		

		if( isConnected() )
		{	
			
			// Saved only when online, so JustDoItAgain and a later resume reopen this camera.
			m_URL = url;
			m_Name = title;
				
			if( open_cctv_url_task != null )
			{
				open_cctv_url_task.cancel( true );
				   open_cctv_url_task = null;				
			}
			
			open_cctv_url_task = new CCTV_OpenURL( CCTV_Streaming.this );
			open_cctv_url_task.execute( new String[] {url} );		
			
			// The title reads str_title, a dash, then the camera name.
			TextView t = (TextView)findViewById(R.id.cctv_streaming_title);
			t.setText( str_title + " - " + title );
		}
		else
		{
			String str_str_msg = getResources().getString( R.string.iMapDownloadErrorInternetNeeded );
		    Toast.makeText(CCTV_Streaming.this, str_str_msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Swaps a freshly fetched stream into the current view; mv is set only between onResume and
	 * onPause.
	 */
	public void Reflash(String url)
	{
		 mv.assignSource( MjpegInputStream.fetch(url) );
	}
	
	private BroadcastReceiver mWifiBroadcastReceiver = new BroadcastReceiver()
	{
        @SuppressLint("RtlHardcoded")
		@Override
        public void onReceive(Context context, Intent intent) 
		{
        	// Only a disconnected NetworkInfo counts; connected or missing info is ignored.
        	NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
             if (info != null) {
                 if (info.isConnected() == false) {						
                 	if (isNetWorkChecked == false)
                 		isNetWorkChecked = true;
                 	else {
                 		String str_str_msg = CCTV_Streaming.this.getResources().getString( R.string.iMapDownloadErrorInternetNeeded );
                 	    Toast.makeText(CCTV_Streaming.this, str_str_msg, Toast.LENGTH_SHORT).show(); 
                 	}
                 }
             }
        }
    };
    
    private BroadcastReceiver mMobileNetworkBroadcastReceiver = new BroadcastReceiver()
	{
        @SuppressLint("RtlHardcoded")
		@Override
        public void onReceive(Context context, Intent intent) 
		{
        	// Shares isNetWorkChecked with the Wi-Fi receiver, so only the first disconnect from
        	// either source after a resume is silent.
        	NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
             if (info != null) {
                 if (info.isConnected() == false) {						
                 	if (isNetWorkChecked == false)
                 		isNetWorkChecked = true;
                 	else {
                 		String str_str_msg = CCTV_Streaming.this.getResources().getString( R.string.iMapDownloadErrorInternetNeeded );
                 	    Toast.makeText(CCTV_Streaming.this, str_str_msg, Toast.LENGTH_SHORT).show(); 
                 	}
                 }
             }
        }
    };
    

	/*
	 * Background opener for CCTV_Streaming: it fetches the MJPEG stream at the given address, attaches
	 * it to the activity's view, then sends message 0 so the activity schedules the next reopen five
	 * seconds later.
	 */
	static class CCTV_OpenURL extends AsyncTask<String, Integer, String>
	{
		final CCTV_Streaming activity;

		CCTV_OpenURL(CCTV_Streaming activity)
		{
			this.activity = activity;
		}

		protected void onPreExecute()
		{
		
		}
	
		protected String doInBackground(String...arg0)
		{
			String return_value = null;
		
			// Clears a pending reopen so this run does not overlap one queued by an earlier task.
			activity.JustDoIt.removeCallbacks(activity.JustDoItAgain);
			
			MjpegView view = activity.mv;
			if( !isCancelled() && view != null )
			{
		    	// The first open that gets a stream after a reset attaches it with setSource; later
		    	// opens swap the source with assignSource.
		    	if (activity.m_isPlayed == false)
		    	{
			        MjpegInputStream q = MjpegInputStream.fetch( arg0[ 0 ] );
			        synchronized( activity )
			        {
			        	if( !isCancelled() && activity.mv == view )
			        	{
			        		activity.m_isPlayed = q != null;
			        		view.setSource( q );
			        	}
			        }
		    	}
		    	else
		    	{
		    		MjpegInputStream q = MjpegInputStream.fetch(arg0[ 0 ]);
		    		synchronized( activity )
		    		{
		    			if( !isCancelled() && activity.mv == view )
		    				view.assignSource( q );
		    		}
		    	}
			}

			// Sent whether or not a stream was attached, so every run that is still current
			// schedules the next one.
			activity.JustDoIt.obtainMessage( 0, this ).sendToTarget();
		
			return return_value;
		}
	
		protected void onProgressUpdate(Integer...progress)
		{
			super.onProgressUpdate( progress );
		}
	
		protected void onPostExecute(String result)
		{
			super.onPostExecute( result );
		}
	}
}
