package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.FeatureFlags.Logger;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;

class NaviScene_Ultima$57 implements android.content.DialogInterface.OnClickListener {
    private final EditText edt;
    private final javaSMyPOIInfo inobjs;
    final NaviScene_Ultima context;

    NaviScene_Ultima$57(NaviScene_Ultima scene, EditText edittext, javaSMyPOIInfo javasmypoiinfo)
    {
        edt = edittext;
        inobjs = javasmypoiinfo;
        context = scene;
    }

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Both fields are set before routing starts, so the PostFB state and its message are in
		// place when navigation begins.
		context.eAfterRouteState = enumAfterRouteState.PostFB;
        // The text is taken at click time. An empty field gives an empty string.
        context.strUltimaPostFbMessage=edt.getText().toString();
        
        PapagoJNI.Jni_MyPOINavigation(inobjs);
        PapagoJNI.Jni_StartNavigation();
        ProfilePoiGpsDataData Ipoidata = new ProfilePoiGpsDataData();
        Ipoidata.name = inobjs.wszName;
        Ipoidata.address = inobjs.wszAddr;
        Ipoidata.tel = inobjs.wszTel;
        String [] catchGPS = Logger.toGpsStrings(inobjs.pntGIS_X,inobjs.pntGIS_Y);
        Ipoidata.gpsDataData.x  = catchGPS[0];
        Ipoidata.gpsDataData.y = catchGPS[1];
        ipoiController.AddPOI(Ipoidata,0,12,context);
        arg0.dismiss();
        
    	 context.removeDialog(4103);
    	
	}
    
}
