package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$59 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$59(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * Closes without opening settings. notificationCancelled is left unchanged on this path.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        scene.removeDialog(103);
    }
}
