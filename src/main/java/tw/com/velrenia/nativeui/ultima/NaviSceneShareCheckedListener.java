/*
 * Stores the share-destination switch under bShareDest in the app's preferences, first ending the
 * active navi session when one exists.
 */
package tw.com.velrenia.nativeui.ultima;

import android.widget.CompoundButton;

import com.pelnevan.PapagoJNI;

class NaviSceneShareCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NaviScene_Ultima naviScene;

    NaviSceneShareCheckedListener(NaviScene_Ultima naviScene) {
        this.naviScene = naviScene;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (PapagoJNI.Ultima_navisession != null) {
            PapagoJNI.Ultima_OOM_API.endNaviSession();
        }

        // commit writes synchronously; mode 0 is private.
        this.naviScene.getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putBoolean("bShareDest", isChecked).commit();
    }
}
