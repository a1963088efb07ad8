/*
 * On click, dismisses the dialog and removes managed dialog 14814 from papago, so it would be
 * rebuilt if shown again. It then exits through Papago.exitApp().
 */
package com.ixretix;

import android.content.DialogInterface;

class ExitDialogDismissListener implements DialogInterface.OnClickListener {
  final Papago papago;
  
  ExitDialogDismissListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
    papago.removeDialog(14814);
    Papago.exitApp();
  }
}
