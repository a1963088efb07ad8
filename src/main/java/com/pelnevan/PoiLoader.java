package com.pelnevan;

import java.util.ArrayList;

import tw.com.velrenia.geo.CoordinateConverter;
import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSIPOIInfo;

/**
 * Loads the user's POIs from the local POI store into PapagoJNI.DBList and hands each one to the
 * engine (Jni_AddPoiByData) with its local id, name, GIS point and category as layer index.
 * Runs on its own thread, started by ResetPOIDBlist.
 */
class PoiLoader implements Runnable {

	@Override
	public void run() {
		ArrayList<LocalProfilePoiGpsDataData> list = ipoiController.GetAllPoiList(false, true, 147, PapagoJNI.mActivity);
		PapagoJNI.DBList = list;
		if (list == null) {
			return;
		}
		for (LocalProfilePoiGpsDataData poi : list) {
			javaSIPOIInfo info = new javaSIPOIInfo();
			info.LocalID = Integer.valueOf(poi.LocalID);
			info.wszName = poi.PoiName;
			int[] xy = CoordinateConverter.toGisPoint(poi.X, poi.Y);
			info.pntGIS_X = xy[0];
			info.pntGIS_Y = xy[1];
			if (poi.CategoryID != null) {
				info.nLayerIndex = poi.CategoryID.byteValue();
			}
			PapagoJNI.Jni_AddPoiByData(info);
		}
	}
}
