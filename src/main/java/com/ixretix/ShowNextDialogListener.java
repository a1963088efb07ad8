/*
 * On click, sets papago.touchLocked, asks papago to show managed dialog 14802, then dismisses the
 * current dialog.
 */
package com.ixretix;

import android.content.DialogInterface;

class ShowNextDialogListener implements DialogInterface.OnClickListener {
  final Papago papago;

  ShowNextDialogListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    papago.touchLocked = true;
    papago.showDialog(14802);
    dialog.dismiss();
  }
}
