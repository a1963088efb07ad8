package tw.com.velrenia.nativeui.ultima;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class NaviScene_Ultima$69 implements android.content.DialogInterface.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$69(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }

    /**
     * 0x10000000 is FLAG_ACTIVITY_NEW_TASK. The catch retries the same intent. If that retry
     * throws too, the exception leaves onClick and the preference below is not written.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        try {
            scene.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor-site.example/move_android"))).setFlags(0x10000000));
        } catch (ActivityNotFoundException e) {
            scene.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor-site.example/move_android"))).setFlags(0x10000000));
        }
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously before the dialog closes.
        scene.getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putBoolean("bShowComment", true).commit();
        dialog.dismiss();
        scene.removeDialog(1104);
    }
}
