/*
 * Sends a PUT to the user record for the GID in the first queued request. The JSON body carries
 * that request's profile_icon_id, visible and motd. The outcome is only logged, no handler message
 * is sent, and api.finishResult() runs on every path.
 */
package tw.com.velrenia.ultima.api;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class UpdatePaUserInfoTask implements Runnable {
    UpdatePaUserInfoTask(UltimaServerConnection api) {
        this.api = api;
    }

    final UltimaServerConnection api;

    @Override
    public void run() {
        String strProcessMsg = "updatePAUserInfo";
        try {
            api.logMessage(strProcessMsg + "Start", false);

            JSONObject jsondata = new JSONObject();
            // Each value is read with getString, so a missing key throws before any request is
            // made and is logged as an exception.
            jsondata.put("profile_icon_id", api.resultQueue.get(0).getString("profile_icon_id"));
            jsondata.put("visible", api.resultQueue.get(0).getString("visible"));
            jsondata.put("motd", api.resultQueue.get(0).getString("motd"));

            String uri = String.format("v20130719/pausers/%s?appid=%s&token=%s", api.resultQueue.get(0).getString("gid"), PapagoJNI.appauth, api.resultQueue.get(0).getString("token"));

            // The body is the JSON text of the three fields. The token and appid travel in the
            // query string.
            api.tertiaryClient.put(uri, jsondata.toString());

            if (api.tertiaryClient.getResponseCode() == 200) {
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
