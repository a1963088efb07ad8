/*
 * Opens the Facebook_Function activity for a result, passing 5481 both as the Command extra and as
 * the request code. It then removes dialog 902 from Papago.
 */
package com.ixretix;

import android.content.Intent;
import android.view.View;

import tw.com.velrenia.ultima.api.Facebook_Function;

class FacebookLoginActivityListener implements View.OnClickListener {

    final Papago papago;

    FacebookLoginActivityListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(papago, Facebook_Function.class);
        intent.putExtra("Command", 5481);
        papago.startActivityForResult(intent, 5481);
        papago.removeDialog(902);
    }

}
