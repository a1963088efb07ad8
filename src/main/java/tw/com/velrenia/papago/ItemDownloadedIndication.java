/*
 * Indication that pairs a download id with its Downloader; toString reads the item's state and
 * URL, so item must be non-null when it is printed.
 */
package tw.com.velrenia.papago;

import tw.com.velrenia.net.Downloader;

public class ItemDownloadedIndication extends Indication {

	public long id;
	public Downloader item;

	public ItemDownloadedIndication(long id, Downloader item) {
		this.id = id;
		this.item = item;
	}
	
	@Override
	public String toString() {
		return "[ItemDownloadedInd] id = " + id + ", status = " + item.getState() + ", url = " + item.getUrl();
	}

}
