/*
 * Click handler that only shows a short toast with the scene's first navi message, the same one
 * the set-destination handler shows; it changes no state.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.Toast;

import com.ixretix.letspapago.R;

class NaviSceneToastClickListener implements View.OnClickListener {
    final NaviScene_Ultima naviScene;

    NaviSceneToastClickListener(NaviScene_Ultima naviScene) {
        this.naviScene = naviScene;
    }

    public void onClick(View view) {
        Toast.makeText(this.naviScene.getApplicationContext(), this.naviScene.getResources().getString(R.string.ids_native_naviscene_msg1), Toast.LENGTH_SHORT).show();
    }
}
