/*
 * Serializable record of one book entry: up to three pictures with their sizes, plus text details
 * and an int coordinate pair.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javaTBookContenData implements Serializable{
	private static final long serialVersionUID = 1830601380618732452L;
	/**
	 * The picture arrays start null and their sizes start at 0. The constructor sets only the
	 * strings and the coordinates.
	 */
	public byte[]  pic1;
	public int 	   pic1Size;
	public byte[]  pic2;
	public int 	   pic2Size;
	public byte[]  pic3;
	public int 	   pic3Size;
	public String strName;
	public String strAddr;
	public String strTel;
	public String strTime;
	public String strCaption;
	public String strMem;
	public int    nPntX;
	public int    nPntY;
	public javaTBookContenData()
	{
		strName 	= "";
		strAddr 	= "";
		strTel  	= "";
		strTime 	= "";
		strCaption  = "";
		strMem		= "";
		nPntX		= 0;
		nPntY		= 0;
	}
}
