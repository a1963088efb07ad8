/*
 * Fetches the notification list for the user in the first queued request and posts the parsed
 * reply as obj to the first result handler with what 10. gid and token come from api.resultQueue
 * entry 0. arg1 is 1 on status 200, 2 on other statuses and 5 when any step throws.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class PaUserNotificationsTask implements Runnable
{
	final UltimaServerConnection api;

	PaUserNotificationsTask( UltimaServerConnection api )
	{
		this.api = api;
	}

	@Override
	public void run() {

		int stepId = 0;
		JSONObject jobj = null;
		Message msg = new Message();
		msg.what = 10;

		try /* send the request to server */
		{
			api.logMessage( "GetPAUsser_Notification" + "Start", false );

			api.tertiaryClient.get( String.format("v20131028/pausers/%s/notifications?token=%s&appid=%s"
					, api.resultQueue.get(0).getString("gid")
					, api.resultQueue.get(0).getString("token")
					, PapagoJNI.appauth) );

			/* process the response from server */

			if( api.tertiaryClient.getResponseCode() == 200 )
			{
				api.logMessage( "GetPAUsser_Notification" + "Server Return Code : 200", false );

				jobj = new JSONObject( api.tertiaryClient.getBody2() );

				stepId = 1;
			}
			else
			{
				api.logMessage( "GetPAUsser_Notification" + "Server Return Code : " + api.tertiaryClient.getResponseCode(), true );

				stepId = 2;
			}
		}
		catch( Exception e )
		{
			api.logMessage( "GetPAUsser_Notification" + "Exception : " + e.toString(), true );

			stepId = 5;
			// The finally block still runs, so the handler receives arg1 5 with a null obj and
			// finishResult is called.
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
