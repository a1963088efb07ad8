/*
 * Asks the server whether the user in the first queued request has new notifications and passes
 * the parsed reply to the first result handler. gid and token come from api.resultQueue entry 0.
 * The Message carries what 11, and arg1 is 1 for status 200, 2 for any other status and 5 when
 * anything throws.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class CheckNotificationTask implements Runnable
{
	final UltimaServerConnection api;

	CheckNotificationTask( UltimaServerConnection api )
	{
		this.api = api;
	}

	@Override
	public void run()
	{
		int stepId = 0;
		JSONObject jobj = null;
		Message msg = new Message();
		msg.what = 11;

		try /* send the request to server */
		{
			api.logMessage( "CheckPAUsser_Notification" + "Start", false );

			api.tertiaryClient.get( String.format("v20131028/pausers/%s/checkNewNotification?token=%s&appid=%s"
					, api.resultQueue.get(0).getString("gid")
					, api.resultQueue.get(0).getString("token")
					, PapagoJNI.appauth) );

			/* process the response from server */

			if( api.tertiaryClient.getResponseCode() == 200 )
			{
				api.logMessage( "GetPAUsser_Notification Server Return Code : 200", false );

				jobj = new JSONObject( api.tertiaryClient.getBody2() );

				stepId = 1;
			}
			else
			{
				api.logMessage( "CheckPAUsser_Notification" + "Server Return Code : " + api.tertiaryClient.getResponseCode(), true );

				stepId = 2;
			}
		}
		catch( Exception e )
		{
			api.logMessage( "CheckPAUsser_Notification" + "Exception : " + e.toString(), true );

			stepId = 5;
			// The finally block still runs after this return, so the handler receives arg1 5 with
			// a null obj.
			return;
		}
		finally
		{
			msg.arg1 = stepId;
			msg.obj = jobj;

			// With no handler registered, or a null one at index 0, the outcome is dropped, but
			// finishResult is still called.
			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			api.finishResult();
		}

	}
}
