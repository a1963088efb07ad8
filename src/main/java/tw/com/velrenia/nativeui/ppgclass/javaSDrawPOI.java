/*
 * Drawing record: an x/y position and an index, all zero on construction.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSDrawPOI {
	public int x;
	public int y;
	public int index;
	public javaSDrawPOI() {
		x=0;
		y=0;
		index=0;
	}
}
