/*
 * Serializable record of one traffic result: icon index, name, display text, distance text and
 * point. The constructor sets every field to empty or zero, so no field starts null.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javatagTMCResultData  implements Serializable{
	private static final long serialVersionUID = 4440083316544820636L;
	public byte nIconIndex;
	public String wszName;
	public String wszShow;
	public String wszDist;
	public int pnt_X;
	public int pnt_Y;
	public javatagTMCResultData(){
		nIconIndex = 0;
		wszName	   = "";
		wszShow	   = "";
		wszDist    = "";
		pnt_X      = 0;
		pnt_Y      = 0;
	}
}
