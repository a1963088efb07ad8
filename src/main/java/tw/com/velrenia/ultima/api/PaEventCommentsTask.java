/*
 * Fetches one page of comments for an event and posts the parsed reply to the first result handler
 * with what 7. pid, token, start and rows are read as strings from api.resultQueue entry 0, so the
 * caller sets the paging entirely. arg1 reports 1 for status 200, 2 for other statuses and 5 on
 * exceptions.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class PaEventCommentsTask implements Runnable {
	final UltimaServerConnection api;

	PaEventCommentsTask(UltimaServerConnection api) {
		this.api = api;
	}

	@Override
	public void run() {

		int stepId = 0;
		JSONObject comment = null;
		Message msg = new Message();
		msg.what = 7;

		try /* send the request to server */{
			api.logMessage("getPAEvent_Comments" + "Start", false);

			// If any of the four keys is missing from the queued entry, getString throws before
			// the request is sent, and the task ends with arg1 5.
			api.tertiaryClient.get( "v20131028/paevents/" + api.resultQueue.get(0).getString("pid") + "/comments?"
							+ "token=" + api.resultQueue.get(0).getString("token") + "&appid="
							+ PapagoJNI.appauth
							+ "&start=" + api.resultQueue.get(0).getString("start")
							+ "&rows=" + api.resultQueue.get(0).getString("rows")
			);

			/* process the response from server */

			if (api.tertiaryClient.getResponseCode() == 200) {

				api.logMessage("getPAEvent_Comments" + "Server Return Code : 200", false);

				comment = new JSONObject(api.tertiaryClient.getBody2());

				stepId = 1;

			} else {

				api.logMessage("getPAEvent_Comments" + "Server Return Code : "
						+ api.tertiaryClient.getResponseCode(), true);

				stepId = 2;
			}

		} catch (Exception e) {

			api.logMessage("getPAEvent_Comments" + "Exception : " + e.toString(), true);

			stepId = 5;
			return;

		} finally {

			msg.arg1 = stepId;
			msg.obj = comment;

			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			api.finishResult();
		}

	}
}
