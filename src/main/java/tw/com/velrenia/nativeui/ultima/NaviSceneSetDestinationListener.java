/*
 * Click handler that makes the event the navigation target. It logs a breadcrumb, shows a toast,
 * switches the native map to navigation for the current screen object and starts navigation. It
 * then removes the event update view and returns the scene to navi mode.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.ultima.model2.TimestampedEntry;

class NaviSceneSetDestinationListener implements View.OnClickListener {
    final NaviScene_Ultima naviScene;

    NaviSceneSetDestinationListener(NaviScene_Ultima naviScene) {
        this.naviScene = naviScene;
    }

    public void onClick(View view) {
        TimestampedEntry entry = new TimestampedEntry();
        entry.title = "function";
        entry.body = "navi_paevent_setdestination";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
        Toast.makeText(this.naviScene.getApplicationContext(), this.naviScene.getResources().getString(R.string.ids_native_naviscene_msg1), Toast.LENGTH_SHORT).show();
        PapagoJNI.Jni_NaviMapToNavi(PapagoJNI.Jni_GetScreenObject());
        PapagoJNI.Jni_StartNavigation();
        // The lookup tag is used as it stands and must match the tag set on the update view.
        View updateView = this.naviScene.m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");
        if (updateView != null) {
            this.naviScene.m_toplayer.removeView(updateView);
        }

        this.naviScene.m_emNameMode = NaviScene_Ultima.EM_NaviSceneMode.em_NaviMode;
        this.naviScene.ChangeModeLayout();
    }
}
