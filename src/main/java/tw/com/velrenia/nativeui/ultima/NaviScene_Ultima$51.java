package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.FeatureFlags.Logger;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

class NaviScene_Ultima$51 implements View.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima scene;

    NaviScene_Ultima$51(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo)
    {
        this.scene = scene;
        inobjs = javasmypoiinfo;
    }

    public void onClick(View view)
    {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title="function";
		mEntry.body="navi_map_setdestination";
		PapagoJNI.Ultima_OOM_API.sendEvent(mEntry);
		// An active together session is cancelled, with a short toast, before the new destination
		// is set.
		if(PapagoJNI.Ulitma_isTogether){
		    Toast.makeText(scene.getBaseContext(), scene.getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
			PapagoJNI.Ultima_OOM_API.cancelTogether(PapagoJNI.Ultima_token);
		}
		
		//StartRouting時，重置ETC_Fee flag
		scene.bFlagShowETC_Fee = true;
        PapagoJNI.Jni_MyPOINavigation(inobjs);
        PapagoJNI.Jni_StartNavigation();
        ProfilePoiGpsDataData Ipoidata = new ProfilePoiGpsDataData();
        Ipoidata.name = inobjs.wszName;
        Ipoidata.address = inobjs.wszAddr;
        Ipoidata.tel = inobjs.wszTel;
        // Only index 0 and index 1 are read: 0 becomes x and 1 becomes y.
        String [] catchGPS = Logger.toGpsStrings(inobjs.pntGIS_X,inobjs.pntGIS_Y);
        Ipoidata.gpsDataData.x  = catchGPS[0];
        Ipoidata.gpsDataData.y = catchGPS[1];
        // The destination is also added through ipoiController with 0 and 12, after navigation has
        // started.
        ipoiController.AddPOI(Ipoidata,0,12,scene);
        scene.removeDialog(4102);
    }
}
