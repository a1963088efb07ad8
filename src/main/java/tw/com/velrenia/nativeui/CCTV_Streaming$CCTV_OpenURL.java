/*
 * Background opener for CCTV_Streaming: it fetches the MJPEG stream at the given address, attaches
 * it to the activity's view, then sends message 0 so the activity schedules the next reopen five
 * seconds later.
 */
package tw.com.velrenia.nativeui;

import android.os.AsyncTask;

import com.pelnevan.MjpegInputStream;

class CCTV_OpenURL extends AsyncTask<String, Integer, String>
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
			
		if( !isCancelled() && activity.mv != null )
		{
	    	// The first open after a reset attaches with setSource; later opens swap the source
	    	// with assignSource.
	    	if (activity.m_isPlayed == false)
	    	{
				activity.m_isPlayed = true;
	    		
		        MjpegInputStream q = MjpegInputStream.fetch( arg0[ 0 ] );
				activity.mv.setSource( q );
	    	}
	    	else
	    	{
	    		activity.mv.assignSource( MjpegInputStream.fetch(arg0[ 0 ]) );
	    	}
		}

		// Sent whether or not a stream was attached, so every run schedules the next one.
		activity.JustDoIt.sendEmptyMessage( 0 );
		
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
