/*
 * Cancel handler that dismisses its dialog and then calls the static Papago.exitApp().
 */
package com.ixretix;

import android.content.DialogInterface;

class ShutdownCancelListener implements DialogInterface.OnCancelListener {
  
  final Papago papago;
  
  ShutdownCancelListener(Papago parameter){
    papago = parameter;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
