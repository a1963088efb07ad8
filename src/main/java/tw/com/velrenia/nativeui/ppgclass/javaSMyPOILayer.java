/*
 * Plain record for one layer of saved points: a status byte, an icon index and a name.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSMyPOILayer {
	public byte	nSatus = 0;
	public byte	nIconIndex = 0;
	public String	wszName = "";	
}
