package com.ixretix;

import tw.com.velrenia.featureflags.Logger;
import tw.com.velrenia.nativeui.HomeKeyWatch;

/**
 * Home, long home and power presses all stop the service in the same way.
 */
class HomeKeyListener implements HomeKeyWatch.OnHomePressedListener {

    final Papago papago;

    HomeKeyListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onHomePressed() {
        Logger.trace("Papago", "onHomePressed");
        papago.stopService();
    }

    @Override
    public void onHomeLongPressed() {
        Logger.trace("Papago", "onHomeLongPressed");
        papago.stopService();
    }

    @Override
    public void onPowerPressed() {
        Logger.trace("Papago", "onPowerPressed");
        papago.stopService();
    }

}
