/*
 * Serializable record naming a book file, its title and its icon. All three strings start empty,
 * not null.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javaSTBookInfo implements Serializable{
	private static final long serialVersionUID = 1375152537704713838L;
	public String strFilePath;
	public String strTitle;
	public String strIconName;
	public javaSTBookInfo()
	{
		strFilePath = "";
		strTitle	= "";
		strIconName	= "";
	}
}
