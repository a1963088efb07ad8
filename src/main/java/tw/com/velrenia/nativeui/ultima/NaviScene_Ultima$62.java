package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$62 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$62(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * Dismisses and removes dialog 1105, the dialog the update timer shows when offline mode
     * switches on.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        scene.removeDialog(1105);
    }
}
