/*
 * Posts a comment on an event and hands the parsed reply to the first result handler with what 8.
 * The comment text, pid and token come from api.resultQueue entry 0. arg1 is 1 on status 200, 2 on
 * other statuses and 5 on any exception.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class PostCommentTask implements Runnable {
	final UltimaServerConnection api;

	PostCommentTask(UltimaServerConnection api) {
		this.api = api;
	}

	@Override
	public void run() {

		int stepId = 0;
		JSONObject jobj = null;
		Message msg = new Message();
		msg.what = 8;

		try /* send the request to server */{
			api.logMessage("Post_Comments" + "Start", false);

			// The request body is a JSON object with a single content field holding the comment
			// text, so a queued comments value of hi is sent as {"content":"hi"}.
			JSONObject obj = new JSONObject();

			obj.put("content", api.resultQueue.get(0).getString("comments"));

			// The cast to Object makes the call resolve to a post overload whose body parameter
			// accepts Object.
			api.tertiaryClient.post( "v20131028/paevents/" + api.resultQueue.get(0).getString("pid") + "/comments?"
							+ "token=" + api.resultQueue.get(0).getString("token") + "&appid="
							+ PapagoJNI.appauth
					, (Object) obj.toString());

			/* process the response from server */

			if (api.tertiaryClient.getResponseCode() == 200) {

				api.logMessage("Post_Comments" + "Server Return Code : 200", false);

				jobj = new JSONObject(api.tertiaryClient.getBody2());

				stepId = 1;
			} else {

				api.logMessage("Post_Comments" + "Server Return Code : "
						+ api.tertiaryClient.getResponseCode(), true);

				stepId = 2;
			}

		} catch (Exception e) {

			api.logMessage("Post_Comments" + "Exception : " + e.toString(), true);

			stepId = 5;
			return;

		} finally {

			msg.arg1 = stepId;
			msg.obj = jobj;

			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			api.finishResult();
		}

	}
}
