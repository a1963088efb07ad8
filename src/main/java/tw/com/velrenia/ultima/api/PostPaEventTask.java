/*
 * Posts one event, read from the head entry of the owner's result queue, to the paevents endpoint
 * and reports the outcome to the first result handler. The queued entry supplies the coordinates,
 * place fields and token. The reply's paeventid travels back in the message, and
 * owner.finishResult() runs after every attempt.
 */
package tw.com.velrenia.ultima.api;

import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class PostPaEventTask implements Runnable
{
	final UltimaServerConnection owner;

	PostPaEventTask(final UltimaServerConnection owner)
	{
		this.owner = owner;
	};

	@Override
	public void run()
	{
		// The handler tells this reply apart by what = 3, and arg1 carries the outcome: 1 means
		// created, 2 means a non-200 status, and 5 means an exception.
		final Message msg = new Message();
		msg.what = 3;
		String methodName = "postPAEvents";

		try
		{
			owner.logMessage(methodName + "Start", false);
			JSONObject json_trace = new JSONObject();
			// Integer fields are sent as decimal strings, so a pntx of 1200 goes out as "1200".
			json_trace.put("lx", String.valueOf(owner.resultQueue.get(0).getInt("pntx")));
			json_trace.put("ly", String.valueOf(owner.resultQueue.get(0).getInt("pnty")));
			json_trace.put("snaplx", String.valueOf(owner.resultQueue.get(0).getInt("snappntx")));
			json_trace.put("snaply", String.valueOf(owner.resultQueue.get(0).getInt("snappnty")));
			json_trace.put("type", owner.resultQueue.get(0).getString("type"));
			json_trace.put("address", owner.resultQueue.get(0).getString("address"));
			json_trace.put("direction", owner.resultQueue.get(0).getString("direction"));
			json_trace.put("city", owner.resultQueue.get(0).getString("city"));
			json_trace.put("town", owner.resultQueue.get(0).getString("town"));
			json_trace.put("pathid", owner.resultQueue.get(0).getString("pathid"));
			json_trace.put("heading", String.valueOf(owner.resultQueue.get(0).getInt("heading")));
			json_trace.put("message", owner.resultQueue.get(0).getString("message"));
			String requestURL = String.format("v20130719/paevents?token=%s&appid=%s", owner.resultQueue.get(0).getString("token"), PapagoJNI.appauth);
			owner.tertiaryClient.postJson(requestURL, (Object) json_trace.toString());

		  if (owner.tertiaryClient.getResponseCode() == 200)
		  {
		  	owner.logMessage(methodName + "Server Return Code : " + "200", false);
        // Only a 200 reply is parsed, and its body must be a JSON object holding paeventid.
        // Otherwise the parse throws and the outcome becomes 5 instead of 1.
        JSONObject jobResult = new JSONObject(owner.tertiaryClient.getBody2());
        String paeventid = jobResult.getString("paeventid");
		  	msg.arg1 = 1;
		  	msg.obj = paeventid;
		  }
		  else
		  {
				owner.logMessage(methodName + "Server Return Code : " + String.valueOf(owner.tertiaryClient.getResponseCode()), true);
				msg.arg1 = 2;
			}
		}
		catch (Exception exception)
		{
			owner.logMessage(methodName + "Exception : " + exception.toString(), true);
			msg.arg1 = 5;
		}
		finally
		{
			// The message is dropped when no handler is registered or the first slot is null, but
			// finishResult still runs.
			if (owner.resultHandlers.size() > 0 && owner.resultHandlers.get(0) != null)
				owner.resultHandlers.get(0).sendMessage(msg);
			owner.finishResult();
   	}
	};
}
