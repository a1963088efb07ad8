/*
 * Stand-in for com.facebook.Session of the Facebook SDK 3.x. There is no Facebook login here: a
 * session opens at once with a locally made access token for the local user, whose id and name
 * come from the system properties "facebook.user.id" and "facebook.user.name". Permissions asked
 * for are granted. The status callback is called on the main thread, as the SDK does.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final Activity activity;
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }
    }

    private static Session activeSession;

    private final StatusCallback callback;
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(callback);
        activeSession = session;
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        StringBuilder token = new StringBuilder("LOCAL");
        for (byte b : random) {
            token.append(String.format("%02x", b));
        }
        session.accessToken = token.toString();
        session.permissions.add("basic_info");
        session.changeState(SessionState.OPENED);
        return session;
    }

    private void changeState(final SessionState newState) {
        state = newState;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    String getUserId() {
        return System.getProperty("facebook.user.id", "100001");
    }

    String getUserName() {
        return System.getProperty("facebook.user.name", "Local User");
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        grant(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        grant(request);
    }

    private void grant(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
        }
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /** No login activity is started here, so there is no result of one to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        changeState(SessionState.CLOSED);
    }
}
