/*
 * Click handler that logs a breadcrumb and then opens the event message screen for the event given
 * at construction.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

class NaviSceneWriteMessageListener implements View.OnClickListener {
    final NaviScene_Ultima naviScene;
    private final PaEvent paEvent;

    NaviSceneWriteMessageListener(NaviScene_Ultima naviScene, PaEvent paEvent) {
        this.naviScene = naviScene;
        this.paEvent = paEvent;
    }

    public void onClick(View view) {
        TimestampedEntry entry = new TimestampedEntry();
        entry.title = "function";
        entry.body = "navi_paevent_writemessage";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
        Intent intent = new Intent();
        intent.setClass(this.naviScene, Ultima_PPGEventMessage.class);
        // The event travels as the eventobj extra, so PaEvent must be Serializable or Parcelable,
        // and the message screen has to read it back under that key.
        intent.putExtra("eventobj", this.paEvent);
        this.naviScene.startActivity(intent);
    }
}
