/*
 * On click, calls Papago.exitApp() before dismissing the dialog, the reverse of the order
 * ExitClickListener uses.
 */
package com.ixretix;

import android.content.DialogInterface;

class ShutdownClickListener implements DialogInterface.OnClickListener {
  final Papago papago;
  
  ShutdownClickListener(Papago parameter){
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    Papago.exitApp();
    dialog.dismiss();
  }
}
