/*
 * Runs once native init is done to choose the app's first screen. It cancels its own pending posts
 * and scans up to 30 running tasks of this package to see whether NaviScene_Ultima or Papago is on
 * top. The result sets the shared Papago.connectionChecked flag. If the flag is still false, it
 * sets it and then shows dialog 14808, logs in with defaults, or opens Ultima_FlipActivity,
 * depending on registration, engineering-mode support and the bIntroduction preference. While
 * PapagoJNI.init is false, nothing happens.
 */
package com.ixretix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.ultima.NaviScene_Ultima;
import tw.com.velrenia.nativeui.ultima.Ultima_FlipActivity;
import tw.com.velrenia.papago.EngineeringModeDialog;

class UpdateRunnable implements Runnable {

    final Papago papago;

    UpdateRunnable(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void run() {
        if (PapagoJNI.init) {
            // Removes any other pending post of updateRunnable, so one trigger leads to one run.
            papago.resumeHandler.removeCallbacks(this.papago.updateRunnable);
            ActivityManager activityManager = (ActivityManager) papago.getSystemService(Context.ACTIVITY_SERVICE);
            String myPackageName = papago.getPackageName();
            // getRunningTasks lists the most recent tasks first. The first task of this package
            // whose top activity is NaviScene_Ultima or Papago decides the flag; if none match,
            // the flag keeps its previous value.
            for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(30)) {
                if (task.baseActivity.getPackageName().toString().equals(myPackageName)) {
                    String topActivity = task.topActivity.getClassName();
                    if (topActivity.equalsIgnoreCase(NaviScene_Ultima.class.getName())) {
                        Papago.connectionChecked = true;
                        break;
                    } else if (topActivity.equalsIgnoreCase(Papago.class.getName())) {
                        Papago.connectionChecked = false;
                        break;
                    }
                }
            }
            if (!Papago.connectionChecked) {
                Intent intent;
                // Set before the branches, so every path below leaves the flag true.
                Papago.connectionChecked = true;
                if (!PapagoJNI.Jni_CheckRegisterCode()) {
                    if (!EngineeringModeDialog.isSupported()) {
                        int remainingDays = PapagoJNI.Jni_GetRegTdate();
                        // Only the value -99 shows dialog 14808. Other zero or negative values,
                        // and any positive remaining days, show nothing.
                        if (remainingDays <= 0 && remainingDays == -99) {
                            papago.showDialog(14808);
                        }
                    } else if (this.papago.getSharedPreferences("com.ixretix.letspapago_preferences",0).getBoolean("bIntroduction",false)) {
                        this.papago.loginWithDefaults();
                        Papago.resolveLicenseCounts();
                    } else {
                        intent = new Intent();
                        intent.setClass(papago, Ultima_FlipActivity.class);
                        this.papago.startActivity(intent);
                    }
                } else if (this.papago.getSharedPreferences("com.ixretix.letspapago_preferences",0).getBoolean("bIntroduction",false)) {
                    this.papago.loginWithDefaults();
                    Papago.resolveLicenseCounts();
                } else {
                    intent = new Intent();
                    intent.setClass(papago, Ultima_FlipActivity.class);
                    this.papago.startActivity(intent);
                }
            }
            if (!Papago.connectionChecked) {
                this.papago.resumeHandler.sendEmptyMessage(1);
            }
        }
    }

}
