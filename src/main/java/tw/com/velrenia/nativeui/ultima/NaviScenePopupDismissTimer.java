/*
 * Countdown timer that closes a given popup window when the countdown ends; its ticks do nothing.
 */
package tw.com.velrenia.nativeui.ultima;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

class NaviScenePopupDismissTimer extends CountDownTimer {
    final NaviScene_Ultima naviScene;
    private final PopupWindow remindWindow;
    NaviScenePopupDismissTimer(NaviScene_Ultima naviScene, long millisInFuture, long countDownInterval, PopupWindow remindWindow) {
        super(millisInFuture, countDownInterval);
        this.naviScene = naviScene;
        this.remindWindow = remindWindow;
    }

    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
        // The popup may already be closed by the time the timer ends, so dismiss is called only
        // while it is still showing.
        if (this.remindWindow.isShowing()) {
            this.remindWindow.dismiss();
        }

    }
}
