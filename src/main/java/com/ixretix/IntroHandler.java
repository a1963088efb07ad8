/*
 * On message 0, starts native navigation and opens NaviScene_Ultima, at most once while
 * loginActive stays true. Other message codes are ignored.
 */
package com.ixretix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.ultima.NaviScene_Ultima;

class IntroHandler extends Handler {

    final Papago papago;

    IntroHandler(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0 && !this.papago.loginActive) {
            // Set before navigation starts, so a repeated message 0, for example from a second
            // login result, cannot start a second navigation.
            this.papago.loginActive = true;
            PapagoJNI.Jni_StartNavigation();
            Intent intent = new Intent();
            intent.setClass(papago, NaviScene_Ultima.class);
            intent.addFlags(536870912);
            papago.startActivity(intent);
        }
    }

}
