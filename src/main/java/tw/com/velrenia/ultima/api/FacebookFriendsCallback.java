/*
 * Turns a Facebook SDK friend-list response into a JSON string and hands it to the owning
 * Facebook_Function through finishWithResult with code 5479.
 */
package tw.com.velrenia.ultima.api;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookFriendsCallback implements Request.GraphUserListCallback {
    final Facebook_Function function;

    FacebookFriendsCallback(Facebook_Function function){
        this.function = function;
    }

    @Override
    public void onCompleted(List<GraphUser> friends, Response response) {
        // A null friend list ends here without finishWithResult being called at all.
        if (friends != null) {
            JSONObject returnParams = new JSONObject();
            try {
                returnParams.put("Action", this.function.command);
                returnParams.put("Result", "OK");
                JSONArray idList = new JSONArray();
                // Only ids are kept; two friends with ids "11" and "12" give FriendList
                // ["11","12"] alongside Action and Result "OK".
                for (GraphUser friend : friends) {
                    idList.put(friend.getId());
                }
                returnParams.put("FriendList", idList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even after a JSONException, so the string can lack the keys that would have
            // followed the failure.
            this.function.finishWithResult(returnParams.toString(), 5479);
        }
    }
}
