/*
 * Closes the remind popup when the user taps its close control. It also cancels the scene's timer
 * so it cannot act later, and returns the scene to pan mode.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;

class RemindCloseClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    RemindCloseClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View v) {
        if (scene.remindwindow.isShowing()) {
            scene.remindwindow.dismiss();
            // The reference is cleared after dismissing, so later code that checks remindwindow
            // for null sees it as gone.
            scene.remindwindow = null;
        }
        if (scene.timer != null) {
            scene.timer.cancel();
        }
        scene.m_emNameMode = NaviScene_Ultima.EM_NaviSceneMode.em_PanMode;
        scene.ChangeModeLayout();
    }
}
