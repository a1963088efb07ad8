package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$60 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$60(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * This click only posts message 0 to dialogHandler. Nothing else is done here.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        scene.dialogHandler.sendEmptyMessage(0);
    }
}
