/*
 * Record for one camera entry in which every field, including the coordinates, is a String. The
 * constructor sets each one to empty text, so a new instance has no null fields.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaCCTVList {
	public String strID ;	// 編號
	public String strRoadSection; // 街道名
	public String strLon; // 經度
	public String strLat; // 緯度
	public String strFWNodeID; // 道路編號
	public String strUrl; // 影像網址
	public String strStatus; // 影像狀態
	public String strStatusNote; // 影像狀態說明	
	public String strFormat; // 影像type
	
	public javaCCTVList() {
		strID ="";	// 編號
		strRoadSection= ""; // 街道名
		strLon= ""; // 經度
		strLat= ""; // 緯度
		strFWNodeID= ""; // 道路編號
		strUrl= ""; // 影像網址
		strStatus= ""; // 影像狀態
		strStatusNote= ""; // 影像狀態說明	
		strFormat= ""; // 格式
	}
}
