/*
 * Handles the account manager's auth-token result. It stores the Ultima gid and a token cut from
 * the returned authtoken in PapagoJNI's static fields, then either signals introHandler to start
 * navigation or shows dialog 14814. A server status code returned without a token is shown in an
 * alert. The connecting dialog is closed on every path, through onAuthFailure when getResult
 * throws.
 */
package com.ixretix;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.IOException;

class AuthCallback implements AccountManagerCallback<Bundle> {

    final Papago papago;

    AuthCallback(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> result) {
        try {
            String message;
            // Both fields are cleared first, so a failed or partial result never leaves values
            // from an earlier login behind.
            PapagoJNI.Ultima_gid = "";
            PapagoJNI.Ultima_token = "";
            if (papago.loadUltimaUser().gid != null) {
                PapagoJNI.Ultima_gid = papago.loadUltimaUser().gid;
            }
            Bundle bundle = result.getResult();
            String str = bundle.getString("authtoken");
            if (str != null) {
                // Keeps the text between the first '=' and the following ';'. For "a=XYZ;b=1" the
                // token is "XYZ". The string needs at least one '='.
                PapagoJNI.Ultima_token = str.split("=")[1].split(";")[0];
            }
            // Navigation starts only when there is both a gid and a token and the bIntroduction
            // preference is set; otherwise dialog 14814 is shown.
            if (PapagoJNI.Ultima_gid.length() > 0 && PapagoJNI.Ultima_token.length() > 0
                    && this.papago.getSharedPreferences("com.ixretix.letspapago_preferences",0).getBoolean("bIntroduction",false)) {
                this.papago.introHandler.sendEmptyMessage(0);
            } else {
                this.papago.showDialog(14814);
            }
            // An alert is raised only when no token came back and the bundle carries an HTTP
            // status. A 403 gets its own localized text with the detail message in parentheses.
            // Any other code uses "Failed Code:" plus the number as the title.
            if (str == null && bundle.containsKey("com.goyourlife.wsfms.auth.result.httpStatusCode")) {
                if (bundle.getInt("com.goyourlife.wsfms.auth.result.httpStatusCode") == 403) {
                    message = papago.getString(R.string.ids_ultima_server_resp_403);
                    StringBuilder sb = new StringBuilder();
                    sb.append(message);
                    sb.append("(");
                    sb.append(bundle.getString("com.goyourlife.wsfms.auth.result.detailMessage"));
                    sb.append(")");
                    message = sb.toString();
                    Papago.buildAlertDialog(papago, null, message).show();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Failed Code:");
                    sb.append(bundle.getInt("com.goyourlife.wsfms.auth.result.httpStatusCode"));
                    String errorCode = sb.toString();
                    message = bundle.getString("com.goyourlife.wsfms.auth.result.detailMessage");
                    Papago.buildAlertDialog(papago, errorCode, message).show();
                }
            }
            if (papago.connectingDialog != null) {
                papago.connectingDialog.dismiss();
                // Reset to null, so onAuthFailure or a later call does not dismiss the same dialog
                // again.
                papago.connectingDialog = null;
            }
        } catch (IOException e) {
            // Each failure of getResult is logged, then the connecting dialog is closed and dialog
            // 14814 is shown.
            Log.d("Papago", "_testLoginUltima() - accountManager.getAuthToken() - [FATAL] IOException (usually because of network trouble) - e = " + e);
            onAuthFailure();
        } catch (AuthenticatorException e) {
            Log.d("Papago", "_testLoginUltima() - accountManager.getAuthToken() - [FATAL] AuthenticatorException (authenticator failed to respond) - e = " + e);
            onAuthFailure();
        } catch (OperationCanceledException e) {
            Log.d("Papago", "_testLoginUltima() - accountManager.getAuthToken() - [FATAL] AuthenticatorException (authenticator failed to respond) - e = " + e);
            onAuthFailure();
        }
    }

    /**
     * All three catch clauses use this. It closes the connecting dialog if it is still open and
     * shows dialog 14814, the same dialog used when login data is missing.
     */
    private void onAuthFailure() {
        if (papago.connectingDialog != null) {
            papago.connectingDialog.dismiss();
            papago.connectingDialog = null;
        }
        papago.showDialog(14814);
    }

}
