package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.FeatureFlags.Logger;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;

class NaviScene_Ultima$56 implements android.content.DialogInterface.OnClickListener {
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima context;

    NaviScene_Ultima$56(NaviScene_Ultima scene, javaSMyPOIInfo javasmypoiinfo)
    {
        inobjs = javasmypoiinfo;
        context = scene;
    }

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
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
        ipoiController.AddPOI(Ipoidata,0,12,context);
        arg0.dismiss();
        
    	 context.removeDialog(4103);
    	
	}
    
}
