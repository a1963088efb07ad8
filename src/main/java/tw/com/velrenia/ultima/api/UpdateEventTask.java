/*
 * Sends one event action update to the server and logs how it went. It reads the action, eventID
 * and token from the first entry of the worker's resultQueue and sends a JSON body holding only
 * the action with a PUT through tertiaryClient. The eventID and token go into the paevents path
 * and query, and the appid comes from PapagoJNI.appauth. The finally block calls finishResult
 * whether the request succeeded or threw, and an exception is logged as an error.
 */
package tw.com.velrenia.ultima.api;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class UpdateEventTask implements Runnable {
	final UltimaServerConnection worker;

	UpdateEventTask(UltimaServerConnection worker) {
		this.worker = worker;
	}

	// Update Events
	@Override
	public void run() {
		try {
			// Schedule Task Start ;

			worker.logMessage("updatePAEvent" + "Start", false);

			JSONObject jsonPara = new JSONObject();
			jsonPara.put("action",
					((JSONObject) worker.resultQueue.get(0)).getString("action"));

			worker.tertiaryClient.put(
					String.format("v20130719/paevents/%s?token=%s&appid=%s",
							((JSONObject) worker.resultQueue.get(0)).getString("eventID"),
							((JSONObject) worker.resultQueue.get(0)).getString("token"),
							PapagoJNI.appauth), jsonPara.toString());

			// Schedule Task End ;

			if (worker.tertiaryClient.getResponseCode() == 200) {
				worker.logMessage("updatePAEvent" + "Server Return Code : "
						+ String.valueOf(200), false);
			} else {
				worker.logMessage("updatePAEvent" + 
								"Server Return Code : "
								+ String.valueOf(worker.tertiaryClient.getResponseCode()), true);
			}

		} catch (Exception e) {
			worker.logMessage("updatePAEvent" + "Exception : " + e.toString(),
					true);
		} finally {
			worker.finishResult();
		}
	}
}
