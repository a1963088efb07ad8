/*
 * Uploads a friends list for the user in the first queued request with a PUT and only logs the
 * result. gid, token and the jobj object sent as the body come from api.resultQueue entry 0. No
 * Message is built, so the outcome appears only in the log.
 */
package tw.com.velrenia.ultima.api;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class UpdateFacebookFriendsTask implements Runnable
{
	final UltimaServerConnection api;

	UpdateFacebookFriendsTask( UltimaServerConnection api )
	{
		this.api = api;
	}

	@Override
	public void run() {

		try /* send the request to server */
		{
			api.logMessage( "UpdatePAUsersFacebookFriendsList" + "Start", false );

			api.tertiaryClient.put( String.format("v20131201/pausers/%s/fbfriends?appid=%s&token=%s"
					, api.resultQueue.get(0).getString("gid")
					, PapagoJNI.appauth
					, api.resultQueue.get(0).getString("token"))
					, api.resultQueue.get(0).getJSONObject("jobj").toString() );

			/* process the response from server */

			if( api.tertiaryClient.getResponseCode() == 200 )
			{
				api.logMessage( "UpdatePAUsersFacebookFriendsList" + "Server Return Code : 200", false );

			}
			else
			{
				api.logMessage( "UpdatePAUsersFacebookFriendsList" + "Server Return Code : " + api.tertiaryClient.getResponseCode(), true );

			}
		}
		catch( Exception e )
		{
			api.logMessage( "UpdatePAUsersFacebookFriendsList" + "Exception : " + e.toString(), true );
			return;
		}
		finally
		{
			// finishResult runs on every path, including the exception return.
			api.finishResult();
		}

	}
}
