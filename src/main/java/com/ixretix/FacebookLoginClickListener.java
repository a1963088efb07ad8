/*
 * Dialog button that starts Papago's Facebook login with no existing properties. The cast fixes
 * which loginWithFacebook signature the null argument matches.
 */
package com.ixretix;

import android.content.DialogInterface;

import tw.com.velrenia.data.FacebookPropertiesData;

class FacebookLoginClickListener implements DialogInterface.OnClickListener {

    final Papago papago;

    FacebookLoginClickListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        papago.loginWithFacebook((FacebookPropertiesData) null);
    }

}
