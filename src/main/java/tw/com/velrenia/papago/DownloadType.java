/*
 * Enumerates download kinds: none, initial download, update with upgrade, plain update.
 */
package tw.com.velrenia.papago;

public enum DownloadType {NONE, INITIALDOWNLOAD, UPDATE_UPGRADE, UPDATE}
