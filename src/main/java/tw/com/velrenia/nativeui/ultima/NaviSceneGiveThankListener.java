/*
 * Handles the thank button on an event: it logs a breadcrumb, calls the scene's UltimaAPI with
 * argument 2, then disables the like button and swaps in its second image.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.ultima.model2.TimestampedEntry;

class NaviSceneGiveThankListener implements View.OnClickListener {
    final NaviScene_Ultima naviScene;

    NaviSceneGiveThankListener(NaviScene_Ultima naviScene) {
        this.naviScene = naviScene;
    }

    public void onClick(View view) {
        TimestampedEntry entry = new TimestampedEntry();
        entry.title = "function";
        entry.body = "navi_paevent_givethank";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
        this.naviScene.UltimaAPI(2);
        // Disabling the button makes a second tap do nothing.
        this.naviScene.btnLike.setClickable(false);
        this.naviScene.btnLike.setImageResource(R.drawable.ultima_btn_icon_event_like2);
    }
}
