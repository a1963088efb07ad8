/*
 * On cancel, dismisses the dialog and calls the static Papago.exitApp(), the same steps as
 * ExitCancelListener.
 */
package com.ixretix;

import android.content.DialogInterface;

class ExitDialogCancelListener implements DialogInterface.OnCancelListener {
  final Papago papago;
  
  ExitDialogCancelListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
