/*
 * Lifecycle states of a Downloader; NULL until start() sets DOWNLOADING.
 */
package tw.com.velrenia.net;

public enum DownloadState {
	NULL,
	DOWNLOADING,
	PAUSED,
	COMPLETE,
	CANCELLED,
	ERROR
}
