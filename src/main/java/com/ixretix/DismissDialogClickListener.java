/*
 * Dismisses the clicked dialog and does nothing else; the Papago passed in is kept in a final
 * field.
 */
package com.ixretix;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
  final Papago papago;

  DismissDialogClickListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
