/*
 * Plain record of a name, a city and a distance text, all starting empty.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaTBookDetail {
	public String strName;
	public String strCity;
	public String strDist;
	public javaTBookDetail()
	{
		strName = "";
		strCity = "";
		strDist = "";
	}
}
