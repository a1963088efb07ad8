/*
 * Plain record pairing a town index with its name.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSTownInfo {
	public int     nIdx       = 0;
	public String strTownName = "";
	public javaSTownInfo()
	{
		
	}
}
