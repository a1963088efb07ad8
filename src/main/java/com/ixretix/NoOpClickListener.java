/*
 * Dialog click listener whose onClick ignores every button and dialog.
 */
package com.ixretix;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  }
