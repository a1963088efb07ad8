package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$68 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$68(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * Dismisses and removes dialog 1105, so its next show builds it again.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        scene.removeDialog(1105);
    }
}
