/*
 * On click, calls PapagoJNI.cbSysDialogOK(), resets Papago.pendingAction to 0, then dismisses the
 * dialog.
 */
package com.ixretix;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class SysDialogOkListener implements DialogInterface.OnClickListener {
  
  final Papago papago;

  SysDialogOkListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    PapagoJNI.cbSysDialogOK();
    Papago.pendingAction = 0;
    dialog.dismiss();
  }
}
