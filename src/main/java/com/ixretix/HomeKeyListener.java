/*
 * Stops Papago's service on each of the three watched key events (a home press, a long home press
 * and a power press), logging each one at verbose level first.
 */
package com.ixretix;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.nativeui.HomeKeyWatch;

class HomeKeyListener implements HomeKeyWatch.OnHomePressedListener {

    final Papago papago;

    HomeKeyListener(Papago papago) {
        this.papago = papago;
    }

    @Override
    public void onHomePressed() {
        Logger.verbose("Papago", "onHomePressed");
        papago.stopService();
    }

    @Override
    public void onHomeLongPressed() {
        Logger.verbose("Papago", "onHomeLongPressed");
        papago.stopService();
    }

    @Override
    public void onPowerPressed() {
        Logger.verbose("Papago", "onPowerPressed");
        papago.stopService();
    }

}
