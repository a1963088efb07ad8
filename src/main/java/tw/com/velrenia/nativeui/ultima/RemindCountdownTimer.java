/*
 * Drives the remind popup while it is on screen. On each tick it moves the popup next to the
 * user's icon, or to a fixed spot on large screens. The timer stops once the popup has been
 * measured. When the countdown runs out it dismisses the popup and returns the scene to pan mode.
 * It shares remindwindow, m_nw, m_nh, m_RawX and m_RawY with the scene.
 */
package tw.com.velrenia.nativeui.ultima;

import android.os.CountDownTimer;
import android.view.View;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.ultima.model2.UserWithMileage;

class RemindCountdownTimer extends CountDownTimer {
    final NaviScene_Ultima scene;
    private final UserWithMileage drawobj;
    RemindCountdownTimer(NaviScene_Ultima scene, long millisInFuture, long countDownInterval, UserWithMileage drawobj) {
        super(millisInFuture, countDownInterval);
        this.scene = scene;
        this.drawobj = drawobj;
    }

    public void onTick(long millisUntilFinished) {
        if (scene.remindwindow == null || !scene.remindwindow.isShowing()) {
            if (!(scene.remindwindow == null || !scene.remindwindow.isShowing())) {
                scene.remindwindow.dismiss();
                scene.remindwindow = null;
            }
            NaviScene_Ultima.EM_NaviSceneMode naviMode = NaviScene_Ultima.EM_NaviSceneMode.em_NaviMode;
        } else {
            // The content view's measured size is stored in the scene; on the first ticks it can
            // still be 0 before layout has run.
            scene.m_nw = scene.remindwindow.getContentView().getMeasuredWidth();
            scene.m_nh = scene.remindwindow.getContentView().getMeasuredHeight();
            // A negative touch position means there is nowhere to anchor the popup, so it is
            // dismissed instead of being placed.
            if (scene.m_RawX < 0 || scene.m_RawY < 0) {
                if (scene.remindwindow.isShowing()) {
                    scene.remindwindow.dismiss();
                    scene.remindwindow = null;
                }
            } else {
                // The user's icon is found on the pauser layer by its gid tag. When the icon is
                // found and drawobj.tag is not empty, the popup is raised by half the icon's
                // height.
                View view = scene.m_pauser_event_layer.findViewWithTag(this.drawobj.gid);
                if (view == null || this.drawobj.tag.length() <= 0) {
                    // On screens with a side of 1280 or more, x is set to 70 percent of the width
                    // minus half the popup width. For example, width 1920 and m_nw 400 give 1344
                    // minus 200, which is 1144. On smaller screens the popup is centred on m_RawX.
                    if (PapagoJNI.width >= 1280 || PapagoJNI.height >= 1280) {
                        scene.remindwindow.update(((int) (((double) PapagoJNI.width) * 0.7d)) - (scene.m_nw / 2), scene.m_nh, scene.m_nw, scene.m_nh);
                    } else {
                        scene.remindwindow.update(scene.m_RawX - (scene.m_nw / 2), scene.m_nh, scene.m_nw, scene.m_nh);
                    }
                } else if (PapagoJNI.width >= 1280 || PapagoJNI.height >= 1280) {
                    scene.remindwindow.update(((int) (((double) PapagoJNI.width) * 0.7d)) - (scene.m_nw / 2), scene.m_nh - (view.getHeight() / 2), scene.m_nw, scene.m_nh);
                } else {
                    scene.remindwindow.update(scene.m_RawX - (scene.m_nw / 2), scene.m_nh - (view.getHeight() / 2), scene.m_nw, scene.m_nh);
                }
            }
        }
        // Once both sizes are non-zero, the popup has been placed with real sizes and the timer is
        // cancelled. After that, onFinish does not run for this countdown.
        if (!(scene.m_nw == 0 || scene.m_nh == 0)) {
            cancel();
        }
    }

    public void onFinish() {
        // If the popup was already closed, for example by the close button, finishing does nothing
        // and the mode is left alone.
        if (scene.remindwindow == null || !scene.remindwindow.isShowing()) {
            return;
        }
        scene.remindwindow.dismiss();
        scene.remindwindow = null;
        scene.m_emNameMode = NaviScene_Ultima.EM_NaviSceneMode.em_PanMode;
        scene.ChangeModeLayout();
    }
}
