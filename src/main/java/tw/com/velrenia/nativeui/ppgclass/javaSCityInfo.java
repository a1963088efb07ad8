/*
 * City record: index, town count and name, zeroed or emptied on construction.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSCityInfo {
	public int index;
	public int ntownCnt;
	public String strCityName;
	public javaSCityInfo() {
		index=0;
		ntownCnt=0;
		strCityName="";
	}
}
