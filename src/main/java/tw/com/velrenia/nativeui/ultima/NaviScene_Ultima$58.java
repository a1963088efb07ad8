package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixretix.Papago;

class NaviScene_Ultima$58 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$58(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Flagged before leaving for the system location settings screen. Dialog 103 is then
        // dismissed and removed.
        Papago.notificationCancelled = true;
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        scene.startActivity(intent);
        dialog.dismiss();
        scene.removeDialog(103);
    }
}
