/*
 * Shows the user's motd as a long toast when the user's view is tapped, and does nothing if motd
 * is empty.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.Toast;

import tw.com.velrenia.ultima.model2.UserWithMileage;

class MessageToastClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    private final UserWithMileage drawobj;
    MessageToastClickListener(NaviScene_Ultima scene, UserWithMileage drawobj) {
        this.scene = scene;
        this.drawobj = drawobj;
    }

    public void onClick(View v) {
        if (drawobj.motd.length() > 0) {
            Toast.makeText(scene, drawobj.motd, Toast.LENGTH_LONG).show();
        }
    }
}
