/*
 * Handles a tap on the event cancel button. It logs a breadcrumb, asks the scene to run Ultima API
 * action 1, and then disables the button.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.ultima.model2.TimestampedEntry;

class EventCancelClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    EventCancelClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View arg0) {
        TimestampedEntry log = new TimestampedEntry();
        log.title = "function";
        log.body = "navi_paevent_cancel";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
        scene.UltimaAPI(1);
        // The button is made unclickable and given the other background so that a second tap
        // cannot send the cancel call again.
        scene.btnCancel.setClickable(false);
        scene.btnCancel.setBackgroundResource(R.drawable.ultima_btn2);
    }
}
