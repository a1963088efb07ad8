/*
 * Fetches the welcome message, which needs only a token from api.resultQueue entry 0, and posts
 * the parsed reply to the first result handler with what 6. arg1 is 1 on status 200, 2 on other
 * statuses and 5 when the request or the JSON parse throws. obj is null except on success.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class WelcomeMessageTask implements Runnable {
	final UltimaServerConnection api;

	WelcomeMessageTask(UltimaServerConnection api) {
		this.api = api;
	}

	@Override
	public void run() {

		int stepId = 0;
		JSONObject jobj = null;
		Message msg = new Message();
		msg.what = 6;

		try /* send the request to server */{
			api.logMessage("getWelcomeMSG" + "Start", false);

			api.tertiaryClient.get( "v20131028/welcomeMessage?"
					+ "token=" + api.resultQueue.get(0).getString("token")
					+ "&appid=" + PapagoJNI.appauth);

			/* process the response from server */

			if (api.tertiaryClient.getResponseCode() == 200) {

				api.logMessage("getWelcomeMSG" + "Server Return Code : 200",
						false);

				jobj = new JSONObject(api.tertiaryClient.getBody2());

				stepId = 1;

			} else {

				api.logMessage("getWelcomeMSG" + "Server Return Code : "
						+ api.tertiaryClient.getResponseCode(), true);

				stepId = 2;
			}

		} catch (Exception e) {

			api.logMessage("getWelcomeMSG" + "Exception : " + e.toString(), true);

			stepId = 5;
			return;

		} finally {

			msg.arg1 = stepId;
			msg.obj = jobj;

			// Without a handler at index 0 the result is dropped, but finishResult below still
			// runs.
			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			api.finishResult();
		}

	}
}
