/*
 * Serializable result holder; a new instance reports no return, next path ID -1 and nETCFree 0.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javaETCFreePath implements Serializable {
	public boolean bReturn;
	public int nNextPathID;
	public int nETCFree;
	public javaETCFreePath() {
		bReturn = false;
		nNextPathID = -1;
		nETCFree = 0;
	}
}
