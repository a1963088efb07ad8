/*
 * Reports a single Graph API request result to the owning Facebook_Function: either the returned
 * object's id with 5479, or an error text with 5480.
 */
package tw.com.velrenia.ultima.api;

import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookGraphCallback implements Request.Callback {
    final Facebook_Function function;

    FacebookGraphCallback(Facebook_Function function) {
        this.function = function;
    }

    @Override
    public void onCompleted(Response response) {
        try {
            GraphObject go = response.getGraphObject();
            JSONObject jso = go.getInnerJSONObject();

            // A missing "id" key is only logged and leaves id null, which is still reported with
            // 5479 when the response carries no error.
            String id = null;
            try {
                id = jso.getString("id");
            } catch (JSONException e) {
                Log.i("TAG", "JSON error " + e.getMessage());
            }
            FacebookRequestError error = response.getError();
            // A response error takes precedence over any id read above.
            if (error != null) {
                this.function.finishWithResult(error.getErrorMessage(), 5480);
            } else {
                this.function.finishWithResult(id, 5479);
            }
        } catch (NullPointerException e) {
            // A null graph object or inner JSON object lands here before the error check, so the
            // exception text is reported instead of the response's own error message.
            this.function.finishWithResult(e.toString(), 5480);
        }
    }
}
