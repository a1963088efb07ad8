/*
 * Plain record of a position matched to the map: the matched object, fixed coordinates, heading,
 * speed limit, route progress and place names.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSNaviStickyResult {
	/**
	 * Each result builds its own javaSGisObjects, so gisObj is not null on a fresh instance.
	 */
	public javaSGisObjects 		gisObj = new javaSGisObjects();	
	public int		nRouteLeftDist		= 0;
	public int		nPathID			    = 0;
	public int		nNodeAhead			= 0;
	public int		nPntfixGis_X        = 0;
	public int		nPntfixGis_Y      	= 0;
	public int		nFixID         	 	= 0;
	public int		nOutNorthAngle      = 0;
	public int		nRouteRstFound  	= 0;
	public int    	nRoadMaxSpeed    	= 0;	
	public boolean		bStickyToMap 	= false;
	
	public String 	strRoadinfo          = "";
	public String 	strAreaInfo     	 = "";
	public String 	strCity       		 = "";
	public String 	strTown       		 = "";
	
	
}
