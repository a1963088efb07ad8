/*
 * Record for one route result row: display strings, city and town codes, layer, point, angle,
 * distances and a long pItemNode. The constructor sets every number to 0 and every string to empty
 * text, so a new instance has no null fields.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaRouteResultData {
	public int nIconIndex;		//Icon index
	public String wszName;		//'Name
	public String wszCity;		//'City
	public String wszTown;		//'Town
	public String wszCityTown;	//'City + Town
	public String wszDist;	
	public int nMode;			//0, 1, 1: Road, 2: DirectionBeroe... etc.
	
	public int nCityCode;		//'City code
	public int nTownCode;		//'Town code
	public int nLayer;			//'POI - Layer(以 Layer 來定義 Icon)
	public int pntPnt_X;			//'座標&索引
	public int pntPnt_Y;
	public int nGISAngle;		//'Road & Direction before: (-1 ~ 360). -1 表示無
	
	public int nDistRoad;
	public int nDistAggregated;
	public long pItemNode;
	
	public javaRouteResultData() {
		nIconIndex=0;		//Icon index
		wszName="";		//'Name
		wszCity="";		//'City
		wszTown="";		//'Town
		wszCityTown="";	//'City + Town
		wszDist="";	
		nMode =0;			//0, 1, 1: Road, 2: DirectionBeroe... etc.
		
		nCityCode =0;		//'City code
		nTownCode =0;		//'Town code
		nLayer =0;			//'POI - Layer(以 Layer 來定義 Icon)
		pntPnt_X =0;			//'座標&索引
		pntPnt_Y =0;
		// Starts at 0, a valid angle inside the 0–360 range; the -1 "none" marker has to be set
		// explicitly.
		nGISAngle =0;		//'Road & Direction before: (-1 ~ 360). -1 表示無
		
		nDistRoad =0;
		nDistAggregated =0;
		pItemNode=0;
	}
	
	
}
