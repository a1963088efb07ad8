/*
 * Plain record of a processed GPS fix: position, speed, heading, an accuracy value and a validity
 * byte.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSRipeGPSInfo {
	public int		nPntGis_X = 0;
	public int		nPntGis_Y = 0;
	public int		nSpeed	  = 0;
	public int		nAngleToNorth = 0;
	public int		nAccMeter = 0;
	public byte	byValidity = 0;
	public javaSRipeGPSInfo()
	{
		
	}
}
