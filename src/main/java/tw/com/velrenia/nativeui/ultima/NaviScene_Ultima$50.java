package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

class NaviScene_Ultima$50 implements View.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima scene;

    NaviScene_Ultima$50(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo)
    {
        this.scene = scene;
        inobjs = javasmypoiinfo;
    }

    /**
     * The POI becomes the start point before navigation starts, and the event is logged first.
     * Dialog 4102 is closed last.
     */
    public void onClick(View view)
    {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title="function";
		mEntry.body="navi_map_setstartpoint";
		PapagoJNI.Ultima_OOM_API.sendEvent(mEntry);
        PapagoJNI.Jni_SetMyPoiStartPoint(inobjs);
        PapagoJNI.Jni_StartNavigation();
        scene.removeDialog(4102);
    }
}
