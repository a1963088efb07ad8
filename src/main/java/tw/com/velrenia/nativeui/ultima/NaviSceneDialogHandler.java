package tw.com.velrenia.nativeui.ultima;

import android.os.Handler;
import android.os.Message;

class NaviSceneDialogHandler extends Handler {
    final NaviScene_Ultima naviScene;

    NaviSceneDialogHandler(NaviScene_Ultima naviScene) { this.naviScene = naviScene; }

    /**
     * Every message first clears all pending work on hNaviSceneDialog. Only what == 4 then shows
     * dialog 1107.
     */
    public void handleMessage(Message message) {
        this.naviScene.hNaviSceneDialog.removeCallbacksAndMessages((Object)null);
        switch(message.what) {
            case 4:
                this.naviScene.showDialog(1107);
            default:
        }
    }
}
