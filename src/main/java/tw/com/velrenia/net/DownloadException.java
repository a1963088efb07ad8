/*
 * Checked exception with a message, thrown by Downloader on download failures.
 */
package tw.com.velrenia.net;

public class DownloadException extends Exception {
	public DownloadException(String string) { 
		super(string);
	}
}
