/*
 * Lists an INVALID state plus downloading and extracting states for initial download and for
 * update.
 */
package tw.com.velrenia.papago;

public enum ImapUpdateState {
    INVALID,
    INITIALDOWNLOAD_DOWNLOADING,
    INITIALDOWNLOAD_EXTRACTING,    
    UPDATE_DOWNLOADING,
    UPDATE_EXTRACTING
}
