/*
 * Reasons a PendingIndication waits: too little space, media unavailable, internet needed.
 */
package tw.com.velrenia.papago;

public enum PendingCause {
	INSUFFICIENT_SPACE, MEDIA_NOT_AVAILABLE, INTERNET_NEEDED
}
