/*
 * Clicking starts adding a GoLife account through Papago, passing null and true, and then removes
 * dialog 902.
 */
package com.ixretix;

import android.view.View;

class AddGoLifeAccountClickListener implements View.OnClickListener {

    final Papago papago;

    AddGoLifeAccountClickListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onClick(View view) {
        papago.addGoLifeAccount(null, this.papago, true);
        papago.removeDialog(902);
    }

}
