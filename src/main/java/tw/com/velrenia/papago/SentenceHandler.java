/*
 * Lets the parser apply one split NMEA sentence to the shared fix.
 */
package tw.com.velrenia.papago;

interface SentenceHandler {
	
	public boolean handle(String[] sentenceParts, PositionInfo currentFix);
}
