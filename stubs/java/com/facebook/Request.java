/*
 * Stand-in for com.facebook.Request of the Facebook SDK 3.x. The signed-in user ("me") is answered
 * from the session's local state; every other Graph path is sent, with the session's access token,
 * to the Graph server named by the system property "facebook.graph.url" (by default the path
 * "graph" of the replacement server, see com.account.contract.AppUris).
 */
package com.facebook;

import android.os.Bundle;

import com.account.contract.AppUris;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject user = response.getGraphObject();
                callback.onCompleted(user != null ? (GraphUser) user : null, response);
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                List<GraphUser> friends = null;
                if (response.getGraphObject() != null) {
                    JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                    friends = new ArrayList<GraphUser>();
                    for (int i = 0; data != null && i < data.length(); i++) {
                        friends.add(GraphObject.Factory.create(data.optJSONObject(i)));
                    }
                }
                callback.onCompleted(friends, response);
            }
        });
    }

    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    void complete(Response response) {
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    public Response executeAndWait() {
        if (session == null || !session.isOpened()) {
            return new Response(this, null, new FacebookRequestError(-1, "Session is not open"));
        }
        try {
            // For a GET of "me", this stub builds the user from the session's id and name alone,
            // with no network call, so the graph user carries only those two fields; the Facebook
            // SDK instead fetches the user from the Graph API with its full set of fields.
            if (graphPath.equals("me") && httpMethod == HttpMethod.GET) {
                JSONObject me = new JSONObject();
                me.put("id", session.getUserId());
                me.put("name", session.getUserName());
                return new Response(this, GraphObject.Factory.create(me), null);
            }
            return send();
        } catch (IOException e) {
            return new Response(this, null, new FacebookRequestError(-1, e.toString()));
        } catch (JSONException e) {
            return new Response(this, null, new FacebookRequestError(-1, e.toString()));
        }
    }

    private Response send() throws IOException, JSONException {
        // "me" and paths under "me/" are rewritten to the session's user id before sending; for
        // example, "me/friends" with user id 42 keeps substring(2), "/friends", and becomes
        // "42/friends". The Facebook SDK sends "me" as written and lets the Graph API resolve it.
        String path = graphPath.equals("me") || graphPath.startsWith("me/")
                ? session.getUserId() + graphPath.substring(2) : graphPath;
        StringBuilder query = new StringBuilder("access_token=" + URLEncoder.encode(session.getAccessToken(), "UTF-8"));
        for (String key : parameters.keySet()) {
            query.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                 .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
        }

        String base = System.getProperty("facebook.graph.url", AppUris.getServerUrl(null) + "/graph");
        boolean inBody = httpMethod == HttpMethod.POST;
        URL url = new URL(base + "/" + path + (inBody ? "" : "?" + query));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(35000);
        connection.setReadTimeout(35000);
        connection.setRequestMethod(httpMethod.name());
        try {
            if (inBody) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in != null ? read(in) : "";
            JSONObject json = body.length() > 0 ? new JSONObject(body) : new JSONObject();
            if (code != HttpURLConnection.HTTP_OK || json.has("error")) {
                JSONObject error = json.optJSONObject("error");
                return new Response(this, null, new FacebookRequestError(code,
                        error != null ? error.optString("message") : "HTTP " + code));
            }
            return new Response(this, GraphObject.Factory.create(json), null);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
