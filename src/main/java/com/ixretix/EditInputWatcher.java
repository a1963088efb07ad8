/*
 * Forwards the edit box's whole text to PapagoJNI.cbEditInput after each change, reading Papago's
 * static fields rather than the Editable passed in.
 */
package com.ixretix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelnevan.PapagoJNI;

class EditInputWatcher implements TextWatcher {

    final Papago papago;

    EditInputWatcher(Papago papago) {
      this.papago = papago;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Text changes are dropped unless dialogId is 8 and the input box is visible.
      if (Papago.dialogId == 8 && Papago.inputEditText.getVisibility() == View.VISIBLE) {
        PapagoJNI.cbEditInput(Papago.inputEditText.getText().toString());
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
  }
