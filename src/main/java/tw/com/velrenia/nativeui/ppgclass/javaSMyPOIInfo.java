/*
 * Holds one saved point of interest with its text fields, map coordinates and flags, and converts
 * it into the two other record shapes the navigation code uses. Both constructors set every string
 * to empty rather than null, so the join in MypoiToGisObj gives empty segments for unset fields
 * instead of the text null. The converters read only their argument, never this instance's fields.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javaSMyPOIInfo implements Serializable{
	private static final long serialVersionUID = -1454812691795786916L;
	public String wszName;
	public String wszTel;
	public String wszAddr;
	public String wszPhotoFileName;
	public String wszNote;
	public String wszDist;
	public String wszTypeName;
	public String wszCity;
	public String wszTown;
	public int		nIconIndex;
	public int		pntGIS_X;
	public int		pntGIS_Y;
	
	public int		nRecIndex;
	public int		nDist;
	public int		nIsHome;
	public int		nIsOffice;
	public byte	nLayerIndex;
	public byte	nLock;
	public byte	nUseCount;
	public javaSMyPOIInfo()
	{
		wszName = "";
		wszTel = "";
		wszAddr = "";
		wszPhotoFileName	= "";
		wszNote	= "";
		wszDist = "";
		wszTypeName = "";
		wszCity	= "";
		wszTown	= "";
		nIconIndex	= 0;
		pntGIS_X = 0;
		pntGIS_Y = 0;
		nRecIndex = 0;
		nDist = 0;
		nIsHome = 0;
		nIsOffice = 0;
		nLayerIndex = 0;
		nLock = 0;
		nUseCount = 0;
	}
	public javaSMyPOIInfo(String name, String addr,int x,int y)
	{
		wszName = name;
		wszTel = "";
		wszAddr = addr;
		wszPhotoFileName	= "";
		wszNote	= "";
		wszDist = "";
		wszTypeName = "";
		wszCity	= "";
		wszTown	= "";
		nIconIndex	= 0;
		pntGIS_X = x;
		pntGIS_Y = y;
		nRecIndex = 0;
		nDist = 0;
		nIsHome = 0;
		nIsOffice = 0;
		nLayerIndex = 0;
		nLock = 0;
		nUseCount = 0;
	}
	public javaSGisObjects MypoiToGisObj(javaSMyPOIInfo Info)
	{
		javaSGisObjects GisObj = new javaSGisObjects();
		GisObj.wcsDisplayName = Info.wszName;
		GisObj.pntPnt_X = Info.pntGIS_X;
		GisObj.pntPnt_Y = Info.pntGIS_Y;
		// Joins name, address and phone with "|"; for example, name "Park", address "A St" and an
		// empty phone give "Park|A St|".
		GisObj.wcsName = Info.wszName+"|"+Info.wszAddr+"|"+Info.wszTel;
		// Keeps only the first 128 characters, so a 130-character join keeps characters 0 to 127.
		if(GisObj.wcsName.length()>128)
			GisObj.wcsName = GisObj.wcsName.substring(0, 128);
		return GisObj;
	}
	public javaSIPOIInfo MypoiToIPOIObj(javaSMyPOIInfo Info,long Id)
	{
		javaSIPOIInfo IPOI = new javaSIPOIInfo();
		// The narrowing cast keeps only the low 32 bits of Id, so ids beyond the int range wrap
		// around.
		IPOI.LocalID = (int) Id;
		IPOI.pntGIS_X = Info.pntGIS_X;
		IPOI.pntGIS_Y = Info.pntGIS_Y;
		IPOI.wszName = Info.wszName;
		return IPOI;
	}
}
