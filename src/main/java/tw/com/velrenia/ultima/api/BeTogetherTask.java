/*
 * Asks the server to join a together session with the withGID from the first queued request by
 * POSTing with no body, then reports the outcome to the first result handler. On HTTP 200 it sets
 * PapagoJNI.Ulitma_isTogether and passes the togetherCode string from the response in obj. arg1
 * carries the outcome, and api.finishResult() runs last on every path.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class BeTogetherTask implements Runnable {
    BeTogetherTask(UltimaServerConnection api) {
        this.api = api;
    }

    final UltimaServerConnection api;

    @Override
    public void run() {
        String strProcessMsg = "BeTogetherwithSomeone";
        Message msg = new Message();
        // arg1 later records the outcome: 1 for success, 2 for a non-200 status, 5 when anything
        // throws.
        msg.what = 16;
        try {
            api.logMessage(strProcessMsg + "Start", false);
            String uriString = String.format(
                    "v20131201/together/withGID/%s?token=%s&appid=%s",
                    api.resultQueue.get(0).getString("withGID"),
                    api.resultQueue.get(0).getString("token"),
                    PapagoJNI.appauth
            );
            api.tertiaryClient.post(uriString, null);
            if (api.tertiaryClient.getResponseCode() == 200) {
                PapagoJNI.Ulitma_isTogether = true;
                api.logMessage(strProcessMsg + "Server Return Code : 200", false);
                JSONObject jsondata = new JSONObject(api.tertiaryClient.getBody2());
                msg.arg1 = 1;
                // A missing togetherCode throws after the flag is already set, so the flag can be
                // true while arg1 ends as 5.
                msg.obj = jsondata.getString("togetherCode");
            } else {
                api.logMessage(strProcessMsg + "Server Return Code : " + String.valueOf(api.tertiaryClient.getResponseCode()), true);
                msg.arg1 = 2;
            }
        } catch (Exception e) {
            api.logMessage(strProcessMsg + "Exception : " + e.toString(), true);
            msg.arg1 = 5;
        } finally {
            // The handler is told before finishResult runs. With no handlers, or a null first
            // entry, the message is dropped.
            if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
                api.resultHandlers.get(0).sendMessage(msg);
            }
            api.finishResult();
        }
    }
}
