/*
 * Plain record of a book type: its name, index and icon number, defaulting to empty and zero.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaTBookType {
	public String strTypeName = "";
	public int nIndex		  = 0;
	public int  nIconIdx	  = 0;
	public javaTBookType()
	{
		nIndex	= 0;
		nIconIdx= 0;
		strTypeName = "";
	}
}
