/*
 * Collects the display text and numbers for the current turn and the trip totals, with four slots
 * for later steps.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSNaviRouteInfo {

	/**
	 * The array starts with four null slots, and the constructor fills each one, so callers can
	 * write to the slots without null checks.
	 */
	public javaSNaviNextRouteInfo[] 	NextTurnObj		= new javaSNaviNextRouteInfo[4];
	public String  	 					strTurnRoadName = "";
	public String  	 					strTurnDist	 	= "";
	public String 	 					strTurnRoadType = "";
	public String      					strTotalDist  	= "";
	public String  	 					strTotalHM  	= "";// hr,min
	public String 	 					strArrivalHM    = "";
	public int 		 					nIconIdx        = 0;
	public int		 					nTurnDist		= 0;
	public int		 					nReminderIdx	= 0;
	
	
	public javaSNaviRouteInfo()
	{
		// The bound 4 must match the array length above, or slots stay null or the loop overruns.
		for(int i=0;i<4;i++)
			NextTurnObj[i]=new javaSNaviNextRouteInfo();
		strTurnRoadName = "";
		strTurnDist	    = "";
		strTurnRoadType = "";
		strTotalDist    = "";
		strTotalHM  	= "";
		strArrivalHM    = "";
		nIconIdx        = 0;
		nTurnDist		= 0;
		nReminderIdx	= 0;
	}	
	
}
