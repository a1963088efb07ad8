/*
 * Search candidate record: an ID, a key and the bNotTail flag, all cleared by the constructor.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaQPinFindCandidateData {
	public int nId;
	public String strKey;
	public boolean bNotTail;
	public javaQPinFindCandidateData() {
		nId = 0;
		strKey = "";
		bNotTail =false; // true 代表非尾端 搜尋 主要是用來 判斷搜尋下一個裇別的 ID 為過濾同關鍵字 重複搜尋 
	}
}
