/*
 * A checked exception holding only the given message.
 */
package tw.com.velrenia.papago;

public class NmeaParseException extends Exception {

    public NmeaParseException(String message) {
        super(message);
    }
    
}
