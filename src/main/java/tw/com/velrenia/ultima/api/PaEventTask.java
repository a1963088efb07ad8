/*
 * Loads one event by id and maps the data object of the reply onto a PaEvent, which is posted to
 * the first result handler as obj with what 13. pid and token come from api.resultQueue entry 0.
 * arg1 is 1 only when the status is 200 and every required field parsed, 2 for other statuses and
 * 5 on any exception.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

import tw.com.velrenia.ultima.model.PaEvent;

class PaEventTask implements Runnable
{
	final UltimaServerConnection api;

	PaEventTask( UltimaServerConnection api )
	{
		this.api = api;
	}

	@Override
	public void run() {

		int stepId = 0;
		PaEvent track = null;
		Message msg = new Message();
		msg.what = 13;

		try /* send the request to server */
		{
			api.logMessage( "GetPAEventbypaeventid" + "Start", false );

			api.tertiaryClient.get( String.format("v20131028" + "/paevents/%s?token=%s&appid=%s"
					, api.resultQueue.get(0).getString("pid")
					, api.resultQueue.get(0).getString("token")
					, PapagoJNI.appauth) );

			/* process the response from server */

			if( api.tertiaryClient.getResponseCode() == 200 )
			{
				api.logMessage( "GetPAEventbypaeventid" + "Server Return Code : 200", false );

				JSONObject obj = new JSONObject( api.tertiaryClient.getBody2() );

				track = new PaEvent();

				// Event fields sit under the data key of the reply, not at its top level.
				JSONObject jobj = obj.getJSONObject("data");

				track.paeventid = jobj.getString("id");
				track.type = jobj.getString("type");
				// getLong throws when a coordinate is missing or not numeric, which sends the
				// whole task down the exception path.
				track.lx = jobj.getLong("lx");
				track.ly = jobj.getLong("ly");
				track.snaplx = jobj.getLong("snaplx");
				track.snaply = jobj.getLong("snaply");
				track.photo_url = jobj.getString("photo_url");
				track.city = jobj.getString("city");
				track.town = jobj.getString("town");
				track.address = jobj.getString("address");
				track.pathid = jobj.getString("pathid");
				track.direction = jobj.getString("direction");
				track.heading = jobj.getString("heading");
				track.getthankscount = jobj.getString("getthankscount");
				track.message = jobj.getString("message");
				track.reporterid = jobj.getString("reporterid");
				track.reportername = jobj.getString("reportername");
				// The timestamp is read from createdAt and parsed with a UTC formatter, and a
				// ParseException also ends in arg1 5.
				track.createtime = PapagoJNI.sdf_timezone_utc.parse(jobj.getString("createdAt"));
				// optString yields an empty string when the key is absent, so this is the only
				// field whose absence does not fail the task.
				track.commentscount = jobj.optString("commentscount");  // optional field
				stepId = 1;
			}
			else
			{
				api.logMessage( "GetPAEventbypaeventid" + "Server Return Code : " + api.tertiaryClient.getResponseCode(), true );

				stepId = 2;
			}
		}
		catch( Exception e )
		{
			api.logMessage( "GetPAEventbypaeventid" + "Exception : " + e.toString(), true );

			/* a partly parsed result is not handed on */
			track = null;
			stepId = 5;
			return;
		}
		finally
		{
			msg.arg1 = stepId;
			msg.obj = track;

			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			api.finishResult();
		}

	}
}
