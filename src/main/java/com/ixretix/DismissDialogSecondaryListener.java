/*
 * Click handler that only dismisses its dialog; it holds the given Papago in a final field.
 */
package com.ixretix;

import android.content.DialogInterface;

class DismissDialogSecondaryListener implements
    DialogInterface.OnClickListener {
  
  final Papago papago;
  
  DismissDialogSecondaryListener(Papago parameter){
    papago = parameter;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
