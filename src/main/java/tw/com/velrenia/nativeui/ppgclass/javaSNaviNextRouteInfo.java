/*
 * Holds one upcoming route step: the road name and distance as display text, plus an icon number.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSNaviNextRouteInfo {
	public String  strNextRoadName = "";
	public String  strNextDistance = "";
	public int		nNextIcon = 0;
}
