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

class NaviScene_Ultima$53 implements View.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima scene;

    NaviScene_Ultima$53(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo )
    {
    	 this.scene = scene;
        this.inobjs = javasmypoiinfo;
    }

    public void onClick(View view)
    {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title = "function";
		mEntry.body = "navi_map_setdestination_routedetail";
		PapagoJNI.Ultima_OOM_API.sendEvent(mEntry);
		
		// A running together session is cancelled, with a toast, before the new route replaces it.
		if(PapagoJNI.Ulitma_isTogether){
		    Toast.makeText(scene.getBaseContext(), scene.getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
			PapagoJNI.Ultima_OOM_API.cancelTogether(PapagoJNI.Ultima_token);
		}
    	
    	// Set before routing starts, so the state is already RouteEventList once navigation is
    	// under way.
    	scene.eAfterRouteState = enumAfterRouteState.RouteEventList;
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
        ipoiController.AddPOI(Ipoidata,0,12,scene);
        scene.removeDialog(4102);
    }
}
