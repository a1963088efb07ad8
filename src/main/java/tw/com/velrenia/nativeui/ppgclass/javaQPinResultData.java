/*
 * Serializable wrapper around one result string, which starts empty rather than null.
 */
package tw.com.velrenia.nativeui.ppgclass;

import java.io.Serializable;

public class javaQPinResultData implements Serializable {
	private static final long serialVersionUID = -4076249160893518049L;
	public String strResult;
	public javaQPinResultData() {
		strResult="";
	}
}
