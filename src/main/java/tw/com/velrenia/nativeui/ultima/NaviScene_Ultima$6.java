package tw.com.velrenia.nativeui.ultima;

import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;

class NaviScene_Ultima$6 extends Handler {

    final NaviScene_Ultima scene;

    NaviScene_Ultima$6(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    /**
     * For what 0, the cached location goes to gpsListener and polling repeats after 1 s. For what
     * 1, a retry runs after 3 s and status 99 is reported. Other values are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            PapagoJNI.gpsListener.onLocationChanged(PapagoJNI.location);
            scene.updatelastknowGPS_Handler.postDelayed(scene.updatelastknowGPS_Runnable, 1000L);
            break;
        case 1:
            scene.updatelastknowGPS_Handler.postDelayed(scene.retryUpdatelastKnowGPS_Runnable, 3000L);
            PapagoJNI.gpsStatusListener.onGpsStatusChanged(99);
            break;
        }
    }
}
