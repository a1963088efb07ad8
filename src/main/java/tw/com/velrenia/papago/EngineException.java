/*
 * A checked exception whose only content is the message passed in.
 */
package tw.com.velrenia.papago;

public class EngineException extends Exception {

    public EngineException(String message) {
        super(message);
    }
    
}
