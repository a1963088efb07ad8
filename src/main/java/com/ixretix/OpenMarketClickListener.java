package com.ixretix;

import android.content.DialogInterface;

class OpenMarketClickListener implements DialogInterface.OnClickListener {

    final Papago papago;

    OpenMarketClickListener(Papago papago) {
        this.papago = papago;
    }

    /**
     * The dialog is not dismissed here; the click only asks Papago to open the market.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        papago.openMarket();
    }

}
