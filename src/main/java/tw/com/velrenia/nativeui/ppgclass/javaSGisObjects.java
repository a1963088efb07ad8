/*
 * Serializable map object record holding names, address and phone, layer and road codes, a point,
 * a bounding box, a fixed point, lane counts, distances and a speed limit. The constructor sets
 * every number to 0 and every string to empty text. GisObjToMypoi copies the name, address, phone
 * and point into a new javaSMyPOIInfo and leaves everything else unchanged.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javaSGisObjects implements Serializable {
	/**
	 * A fixed serialVersionUID keeps existing serialized instances readable while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -1768110803644594197L;
	//Jni_GetPoiWithCondition回傳的資料格式
	public int nLayerIndex;   //POI Type  , 沒用到
	public int nFindType;    //進入Poi明細頁的方式,搜尋: 0x00,追蹤:0x01, 沒用到
	
	public String  wcsDisplayName;  //顯示用名稱
	public String  wcsCity;
	public String  wcsTown;
	public String  wcsDist;
	
	public int     nLayerTypeCode;   //Layer or Road type class
	public double  dwID;
	
	public String  wcsName;     //Name
	public byte  byLayerClassCode;//POI
	
	public String  wcsLayerSubClassName;  //Sub Class Name
	public String wszAddr;  //"Address"
	public String  wszTel;   //"Telephone"
	
	public byte    byLayerSubClassCode; //POI
	public int     byCityCode;
	
	public int     byTownCode;
	public int  pntPnt_X;     //> 座標
	public int  pntPnt_Y;
	
	public int pntBndMin_X;
	public int pntBndMin_Y;
	
	public int pntBndMax_X;
	public int pntBndMax_Y;
	
	public byte byPntSaveMode;   /* 0->Point, 1->Line, 2->Box in PtnBound */
	public byte byDir;
	
	public byte byRoutingClass;
	
	public byte byRoadTypeCode;
	
	public short 	wPntNum;
	
	public long 	dwScreenObjIndex;
	
	public int 		pntFix_X;
	public int 		pntFix_Y;
	
	public int 		nSLineSegIdx;
	
	public int 		nDist;
	public short     nDpLF;
	public short 	nDpLT;
	public short 	nDpRF;
	public short 	nDpRT;
	 
	public short nLane0; /* 0 7 */ /* 左邊幾道 */
	 
	public short nLane1; /* 1 */
	 
	public short nLane2; /* 2 */
	 
	public short nLane3; /* 3 7 */ /* 右邊幾道 */
	
	public int nRoadMaxSpeed; /* 步行導航時的最短時間判定. 單位: 公里/小時 */
	
	public javaSGisObjects() {
		nLayerIndex = 0;   //POI Type  , 沒用到
		nFindType =0;    //進入Poi明細頁的方式,搜尋: 0x00,追蹤:0x01, 沒用到
		
		wcsDisplayName ="";  //顯示用名稱
		wcsCity ="";
		wcsTown ="";
		wcsDist ="";
		
		nLayerTypeCode =0;   //Layer or Road type class
		dwID =0;
		
		wcsName ="";     //Name
		byLayerClassCode = 0;;//POI
		
		wcsLayerSubClassName ="";  //Sub Class Name
		wszAddr="";  //"Address"
		wszTel="";   //"Telephone"
		
		byLayerSubClassCode =0; //POI
		byCityCode =0;
		
		byTownCode =0;
		pntPnt_X =0;     //> 座標
		pntPnt_Y =0;
		
		pntBndMin_X =0;
		pntBndMin_Y =0;
		
		pntBndMax_X =0;
		pntBndMax_Y =0;
		
		byPntSaveMode =0;   /* 0->Point, 1->Line, 2->Box in PtnBound */
		byDir =0;
		
		byRoutingClass =0;
		
		byRoadTypeCode =0;
		
		wPntNum =0;
		
		dwScreenObjIndex =0;
		
		pntFix_X =0;
		pntFix_Y =0;
		
		nSLineSegIdx =0;
		
		nDist =0;
		nDpLF = 0;
		nDpLT =0;
		nDpRF = 0;
		nDpRT = 0;
		 
		nLane0 =0; /* 0 7 */ /* 左邊幾道 */
		 
		nLane1 =0; /* 1 */
		 
		nLane2 =0; /* 2 */
		 
		nLane3= 0; /* 3 7 */ /* 右邊幾道 */
		
		nRoadMaxSpeed=0; /* 步行導航時的最短時間判定. 單位: 公里/小時 */
	
	}
	
	/**
	 * @desc 轉地標物件成自己的收藏物&顯示物件
	 */
	public javaSMyPOIInfo GisObjToMypoi() {
		// A new object is built on every call, so the source record is never changed.
		javaSMyPOIInfo ipoiObj = new javaSMyPOIInfo();
		
		// POI 資訊，詳情顯示方式：沒電話號碼，第二，有電話號碼，第三
		String[] arr = this.wcsName.split("\\|");

		// wcsName is split on '|': one part is the name, two are name and address, three add the
		// phone, so 'Shop|Main St|123' fills all three. Four or more parts copy no text. split
		// drops trailing empty parts, so 'Shop|Addr|' counts as two. An empty wcsName leaves the
		// name at the target's default.
		if (arr.length == 1) {
			if (this.wcsName.length() > 0)
				ipoiObj.wszName = this.wcsName;
		} else if (arr.length == 2) {
			ipoiObj.wszName = arr[0];
			ipoiObj.wszAddr = arr[1];
		}

		else if (arr.length == 3) {
			ipoiObj.wszName = arr[0];
			ipoiObj.wszAddr = arr[1];
			ipoiObj.wszTel = arr[2];
		}
		// The point is copied whatever form the name takes, so even an unsplit name still yields a
		// usable position.
		ipoiObj.pntGIS_X = this.pntPnt_X;
		ipoiObj.pntGIS_Y = this.pntPnt_Y;
		
		return ipoiObj;
	}

	
}
