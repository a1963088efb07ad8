/*
 * Dismisses the clicked dialog and nothing more, like the other dismiss listeners, and stores the
 * Papago it receives.
 */
package com.ixretix;

import android.content.DialogInterface;

class DismissDialogTertiaryListener implements
  DialogInterface.OnClickListener {

  final Papago papago;
  
  DismissDialogTertiaryListener(Papago parameter){
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
