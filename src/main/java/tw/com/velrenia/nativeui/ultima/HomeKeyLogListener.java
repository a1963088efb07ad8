/*
 * Listens for home, long-home and power key events and only writes a debug log line under the
 * scene's LogTag. It changes no scene state.
 */
package tw.com.velrenia.nativeui.ultima;

import tw.com.velrenia.nativeui.HomeKeyWatch;
import tw.com.velrenia.util.Logger;

class HomeKeyLogListener implements HomeKeyWatch.OnHomePressedListener {
    final NaviScene_Ultima scene;
    HomeKeyLogListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onHomePressed() {
        Logger.debug(scene.LogTag, "onHomePressed");
    }

    public void onHomeLongPressed() {
        Logger.debug(scene.LogTag, "onHomeLongPressed");
    }

    public void onPowerPressed() {
        Logger.debug(scene.LogTag, "onPowerPressed");
    }
}
