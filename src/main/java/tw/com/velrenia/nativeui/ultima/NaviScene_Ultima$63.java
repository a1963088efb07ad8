package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import com.pelnevan.PapagoJNI;

class NaviScene_Ultima$63 implements View.OnClickListener {

    final NaviScene_Ultima scene;

    NaviScene_Ultima$63(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    /**
     * The session ids are cleared to empty strings before logout runs. Dialog 903 is then removed.
     */
    public void onClick(View view)
    {
        PapagoJNI.Ultima_gid = "";
        PapagoJNI.Ultima_token = "";
        PapagoJNI.mActivity.logout(null, scene,false);
        scene.removeDialog(903);
    }
}
