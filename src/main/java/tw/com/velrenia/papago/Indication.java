/*
 * Empty abstract base of ItemDownloadedIndication and PendingIndication, letting both be passed as
 * one type.
 */
package tw.com.velrenia.papago;

public abstract class Indication {
	
}
