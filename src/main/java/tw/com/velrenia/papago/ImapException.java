/*
 * A checked exception carrying just a message string.
 */
package tw.com.velrenia.papago;

public class ImapException extends Exception {
    
    public ImapException(String message) {
        super(message);        
    }
}
