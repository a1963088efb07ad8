/*
 * Deletes one comment from an event on the server and reports the outcome to the first result
 * handler. pid, pcid and token are read from api.resultQueue entry 0. The Message has what 9, and
 * arg1 is 1 on status 200 with the reply parsed into obj, 2 on other statuses and 5 on any
 * exception.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class DeleteCommentTask implements Runnable
{
	final UltimaServerConnection api;

	DeleteCommentTask( UltimaServerConnection api )
	{
		this.api = api;
	}

	@Override
	public void run() {

		int stepId = 0;
		JSONObject jobj = null;
		Message msg = new Message();
		msg.what = 9;

		try /* send the request to server */
		{
			api.logMessage( "Delete_Comments" + "Start", false );

			api.tertiaryClient.delete( "v20131028" + String.format("/paevents/%s/comments/%s?token=%s&appid=%s"
					, api.resultQueue.get(0).getString("pid")
					, api.resultQueue.get(0).getString("pcid")
					, api.resultQueue.get(0).getString("token")
					, PapagoJNI.appauth) );

			/* process the response from server */

			if( api.tertiaryClient.getResponseCode() == 200 )
			{
				api.logMessage( "Delete_Comments" + "Server Return Code : 200", false );

				// A 200 reply whose body is not valid JSON throws here, so the handler sees arg1 5
				// rather than 1.
				jobj = new JSONObject( api.tertiaryClient.getBody2() );

				stepId = 1;
			}
			else
			{
				api.logMessage( "Delete_Comments" + "Server Return Code : " + api.tertiaryClient.getResponseCode(), true );

				stepId = 2;
			}
		}
		catch( Exception e )
		{
			api.logMessage( "Delete_Comments" + "Exception : " + e.toString(), true );

			stepId = 5;
			return;
		}
		finally
		{
			msg.arg1 = stepId;
			msg.obj = jobj;

			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			// Runs on every path after the message is sent, including the exception return.
			api.finishResult();
		}

	}
}
