/*
 * On click, reopens street view at the static Papago.streetViewLng and streetViewLat with false as
 * the third argument, then dismisses this dialog.
 */
package com.ixretix;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
  final Papago papago;

  RetryDialogListener(Papago parameter) {
    papago = parameter;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    papago.openStreetView(Papago.streetViewLng, Papago.streetViewLat, false);
    dialog.dismiss();
  }
}
