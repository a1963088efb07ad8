/*
 * Shows the scene's current event message as a short toast when the user taps, and does nothing if
 * the message is empty.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.Toast;

class EventMessageClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    EventMessageClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View v) {
        if (scene.m_EventMSG.length() != 0) {
            Toast toast = Toast.makeText(scene.getBaseContext(), scene.m_EventMSG, Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }
}
