/*
 * Forwards a tap on the road switch control to the scene's onRoadSwitchClick, passing the tapped
 * view.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;

class RoadSwitchClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    RoadSwitchClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View v) {
        scene.onRoadSwitchClick(v);
    }
}
