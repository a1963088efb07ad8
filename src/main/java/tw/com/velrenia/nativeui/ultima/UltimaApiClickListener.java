/*
 * Forwards a tap to the scene's UltimaAPI with action 6.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;

class UltimaApiClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    UltimaApiClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View v) {
        scene.UltimaAPI(6);
    }
}
