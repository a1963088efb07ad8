package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$66 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$66(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * Standby data is saved before dialog 2101 is dismissed and removed.
     */
    public void onClick(DialogInterface dialog, int which)
    {
    	scene.SaveToStandByData();
        dialog.dismiss();
        scene.removeDialog(2101);
    }
}
