package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$61 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$61(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * Dismisses without removeDialog, so the managed dialog instance is kept for its next show.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
