/*
 * On click, calls PapagoJNI.cbSysDialogCancel(), resets Papago.pendingAction to 0, then dismisses
 * the dialog.
 */
package com.ixretix;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class SysDialogCancelListener implements DialogInterface.OnClickListener {

  final Papago papago;
  
  SysDialogCancelListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    PapagoJNI.cbSysDialogCancel();
    Papago.pendingAction = 0;
    dialog.dismiss();
  }
}
