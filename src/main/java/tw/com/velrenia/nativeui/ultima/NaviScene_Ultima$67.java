package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$67 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$67(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * UltimaAPI(3) runs first, then dialog 2101 is dismissed and removed.
     */
    public void onClick(DialogInterface dialog, int which)
    {
    	scene.UltimaAPI(3);
        dialog.dismiss();
        scene.removeDialog(2101);
    }
}
