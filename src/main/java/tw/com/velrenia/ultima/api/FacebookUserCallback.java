/*
 * Builds the JSON reply for a current-user request and hands it to the owning Facebook_Function
 * with code 5479 in every case, including when no user came back.
 */
package tw.com.velrenia.ultima.api;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookUserCallback implements Request.GraphUserCallback {
    final Facebook_Function function;

    FacebookUserCallback(Facebook_Function function) {
        this.function = function;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        JSONObject returnParameters = new JSONObject();
        try {
            returnParameters.put("Action", this.function.command);
            // With a user, the reply carries Result "OK", the user's id and the active session's
            // access token; without one, only Action and Result "User = null" are set.
            if (user != null) {
                returnParameters.put("Result", "OK");
                returnParameters.put("ID", user.getId());
                returnParameters.put("Token", Session.getActiveSession().getAccessToken());
            } else
                returnParameters.put("Result", "User = null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even after a JSONException, carrying whatever keys were added before it.
        this.function.finishWithResult(returnParameters.toString(), 5479);
    }
}
