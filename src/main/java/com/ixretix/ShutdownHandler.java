/*
 * Handler whose message 0 shuts the app down. It finishes every activity in Papago.activities,
 * clears that list, finishes PapagoJNI.mActivity and calls Jni_UnInitQPinIme. It then nulls
 * ShareBitmapView and bmp_buffer and kills the process; other message codes are ignored.
 */
package com.ixretix;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.pelnevan.PapagoJNI;

class ShutdownHandler extends Handler {
  
  final Papago papago;
  
  ShutdownHandler(Papago parameter) {
    // The no-argument Handler constructor binds to the current thread's Looper, so messages are
    // handled on the thread that built this handler.
    super();
    papago = parameter;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      for (Activity activity : Papago.activities) {
        activity.finish();
      }
      
      Papago.activities.clear();
      
      PapagoJNI.mActivity.finish();
      
      PapagoJNI.Jni_UnInitQPinIme();
      
      if (PapagoJNI.ShareBitmapView != null) {
        PapagoJNI.ShareBitmapView = null;
      }
      
      if (PapagoJNI.bmp_buffer !=null) {
        PapagoJNI.bmp_buffer = null;
      }
      
      Process.killProcess(Process.myPid());
      break;
    }
  }
}
