/*
 * Dismisses the dialog, then calls Papago.exitApp(). That call is static, so no instance state
 * takes part in the exit.
 */
package com.ixretix;

import android.content.DialogInterface;

/**
 * Listens onClick() event when exiting application
 */
class ExitClickListener implements DialogInterface.OnClickListener {
  final Papago papago;

  ExitClickListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
