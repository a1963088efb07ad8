/*
 * Serializable local POI record: numeric LocalID, name, point and a byte layer index, all cleared
 * on construction.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javaSIPOIInfo implements Serializable {
	private static final long serialVersionUID = 2389819206663990193L;
	public int LocalID;
	public String wszName;
	public int pntGIS_X;     //> 座標
	public int pntGIS_Y;
	public byte nLayerIndex;	
	
	public javaSIPOIInfo() {
		LocalID=0;
		wszName="";
		pntGIS_X=0;     //> 座標
		pntGIS_Y=0;
		nLayerIndex=0;	
	}
	
	/**
	 * @desc 轉地標物件成自己的收藏物&顯示物件
	 * @param ipoiObj
	 */
	public javaSGisObjects ipoiToGisObj(javaSIPOIInfo ipoiObj) {
		// Reads only its argument and never this instance. It copies the name into wcsDisplayName
		// and the point into pntPnt_X/Y; all other fields keep their defaults.
		javaSGisObjects gisObj=new javaSGisObjects();
		
		gisObj.wcsDisplayName = ipoiObj.wszName;

		gisObj.pntPnt_X = ipoiObj.pntGIS_X;
		gisObj.pntPnt_Y = ipoiObj.pntGIS_Y;
		
		return gisObj;
	}
	
}
