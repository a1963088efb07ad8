/*
 * Sends a DELETE to the together endpoint, using the token from the first queued request and the
 * app auth value, and on HTTP 200 clears the global PapagoJNI.Ulitma_isTogether flag. Other status
 * codes and exceptions are only logged as errors. No handler message is sent, and
 * api.finishResult() runs on every path.
 */
package tw.com.velrenia.ultima.api;

import com.pelnevan.PapagoJNI;

class BeAloneTask implements Runnable {
    BeAloneTask(UltimaServerConnection api) {
        this.api = api;
    }

    final UltimaServerConnection api;

    @Override
    public void run() {
        String strProcessMsg = "BeAlone";
        try {
            api.logMessage(strProcessMsg + "Start", false);
            String uriString = String.format(
                    "v20131201/together?token=%s&appid=%s",
                    api.resultQueue.get(0).getString("token"),
                    PapagoJNI.appauth
            );
            api.tertiaryClient.delete(uriString);
            if (api.tertiaryClient.getResponseCode() == 200) {
                // Only a 200 clears the flag. Any other code leaves it as it was.
                PapagoJNI.Ulitma_isTogether = false;
                api.logMessage(strProcessMsg + "Server Return Code : 200", false);
            } else {
                api.logMessage(strProcessMsg + "Server Return Code : " + String.valueOf(api.tertiaryClient.getResponseCode()), true);
            }
        } catch (Exception e) {
            api.logMessage(strProcessMsg + "Exception : " + e.toString(), true);
        } finally {
            api.finishResult();
        }

    }
}
