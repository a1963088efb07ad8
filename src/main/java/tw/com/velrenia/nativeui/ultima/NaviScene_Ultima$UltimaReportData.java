package tw.com.velrenia.nativeui.ultima;

import android.graphics.Point;

import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;

class NaviScene_Ultima$UltimaReportData{
	final NaviScene_Ultima	scene;
	javaSNaviStickyResult	Sticky_Info			;
	String					Mode				;	
	String					Deteil				;
	String					Direction			;
	String					AddPhoto			;
	String					Message				;
	Point					Real_GPS			;
	int                     DETAIL_BUTTON_STATUS;
	
	/**
	 * No field starts null. Strings are empty, Direction is "right", and the sticky result and
	 * point are new objects.
	 */
	NaviScene_Ultima$UltimaReportData(NaviScene_Ultima scene_ultima){
		scene = scene_ultima;
		Sticky_Info			= new javaSNaviStickyResult();
		Mode				= "";	
		Deteil				= "";
		Direction			= "right";
		AddPhoto			= "";
		Message				= "";
		Real_GPS			= new Point();
		DETAIL_BUTTON_STATUS= 0;
	}
}
