/*
 * When its dialog is cancelled, dismisses it and then calls the static Papago.exitApp().
 */
package com.ixretix;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
  final Papago papago;
  
  ExitCancelListener(Papago parameter){
    papago = parameter;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
