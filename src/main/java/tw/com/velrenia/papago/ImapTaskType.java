/*
 * Kind of iMap task: none, update or download.
 */
package tw.com.velrenia.papago;

public enum ImapTaskType {
	NULL, IMAP_UPDATE, IMAP_DOWNLOAD
}
