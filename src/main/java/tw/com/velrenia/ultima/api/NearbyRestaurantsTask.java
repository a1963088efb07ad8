/*
 * Searches for restaurants within a radius of a point and forwards the parsed JSON reply to the
 * first result handler as a Message with what 12. lx, ly, radius and token come from
 * api.resultQueue entry 0. arg1 is 1 on status 200, 2 on other statuses and 5 when anything
 * throws.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class NearbyRestaurantsTask implements Runnable
{
	final UltimaServerConnection api;

	NearbyRestaurantsTask( UltimaServerConnection api )
	{
		this.api = api;
	}

	@Override
	public void run()
	{
		int stepId = 0;
		JSONObject jobj = null;
		Message msg = new Message();
		msg.what = 12;

		try /* send the request to server */
		{
			api.logMessage( "RetrieveNearbyRestaurants" + "Start", false );

			// The query fixes start=0 and rows=20, so only the first 20 rows are asked for, and
			// the radius value goes into the d parameter.
			api.tertiaryClient.get( String.format("v20131028/ultra/search/nearBy/restaurants?lx=%s&ly=%s&d=%s&&appid=%s&token=%s&start=0&rows=20"
					, api.resultQueue.get(0).getString("lx")
					, api.resultQueue.get(0).getString("ly")
					, api.resultQueue.get(0).getString("radius")
					, PapagoJNI.appauth
					, api.resultQueue.get(0).getString("token")) );			/* process the response from server */

			if( api.tertiaryClient.getResponseCode() == 200 )
			{
				api.logMessage( "RetrieveNearbyRestaurants" + "Server Return Code : 200", false );

				jobj = new JSONObject( api.tertiaryClient.getBody2() );

				stepId = 1;
			}
			else
			{
				api.logMessage( "RetrieveNearbyRestaurants" + "Server Return Code : " + api.tertiaryClient.getResponseCode(), true );

				stepId = 2;
			}
		}
		catch( Exception e )
		{
			api.logMessage( "RetrieveNearbyRestaurants" + "Exception : " + e.toString(), true );

			stepId = 5;
			// The finally block still sends arg1 5 with a null obj before finishResult runs.
			return;
		}
		finally
		{
			msg.arg1 = stepId;
			msg.obj = jobj;

			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			api.finishResult();
		}

	}
}
