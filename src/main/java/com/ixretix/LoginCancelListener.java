package com.ixretix;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

    final Papago papago;

    LoginCancelListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling this dialog does not just close it; dialog 904 is shown in its place.
        papago.showDialog(904);
    }
}
