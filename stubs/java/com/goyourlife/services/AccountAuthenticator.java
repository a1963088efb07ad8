/*
 * Stand-in for the account authenticator of the companion sign-in app (com.goyourlife.services,
 * account type com.goyourlife.wsfms). It signs the account in against the server named by
 * com.account.contract.AppUris (POST aaa/login with the account name and password), keeps the
 * signed-in user and profile in AccountProvider and hands back the session cookie as the auth
 * token ("token=<value>; Path=/").
 */
package com.goyourlife.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.account.contract.AppUris;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAuthenticator {

    private AccountAuthenticator() {
    }

    /** Signs in and returns the auth token, or null when the server refuses the account. */
    public static String signIn(Context context, Account account) throws IOException {
        String password = AccountManager.get(context).getPassword(account);
        JSONObject request = new JSONObject();
        try {
            request.put("account", account.name);
            request.put("password", password == null ? "" : password);
        } catch (JSONException e) {
            throw new IOException(e);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(AppUris.getServerUrl(context) + "/aaa/login").openConnection();
        connection.setConnectTimeout(35000);
        connection.setReadTimeout(35000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(request.toString().getBytes("UTF-8"));
        out.close();

        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String cookie = connection.getHeaderField("Set-Cookie");
            JSONObject reply = new JSONObject(read(connection.getInputStream()));
            JSONObject user = reply.getJSONObject("user");
            JSONObject goose = new JSONObject();
            goose.put("fullname", reply.optString("fullname", user.optString("name")));
            JSONObject profile = new JSONObject();
            profile.put("@type", "tw.com.velrenia.data.ProfileSummaryData");
            profile.put("gid", user.getString("gid"));
            profile.put("showPhotoUrl", AppUris.userImageUrl(user.getString("gid"), context));
            profile.put("goose", goose);
            synchronized (AccountProvider.class) {
                AccountProvider.ultimaProperties = user.toString();
                AccountProvider.profile = profile.toString();
                AccountProvider.membership = reply.optString("membership", AccountProvider.MEMBERSHIP_RESTRICTED);
            }
            return cookie;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    static String read(InputStream in) throws IOException {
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
