/*
 * Cancel handler with the same effect as ExitCancelListener: it dismisses the dialog, then calls
 * the static Papago.exitApp().
 */
package com.ixretix;

import android.content.DialogInterface;

class ExitCancelListener2 implements DialogInterface.OnCancelListener {
  final Papago papago;

  ExitCancelListener2(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
