/*
 * On click, starts papago's login flow, then dismisses this dialog. It then has papago remove
 * managed dialog 14814, so a later showDialog with that id builds it again.
 */
package com.ixretix;

import android.content.DialogInterface;

class ExitDialogConfirmListener implements DialogInterface.OnClickListener {
  final Papago papago;

  ExitDialogConfirmListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    papago.startLoginFlow();
    dialog.dismiss();
    papago.removeDialog(14814);
  }
}
