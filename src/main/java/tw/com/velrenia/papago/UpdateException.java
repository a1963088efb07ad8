/*
 * A checked exception that passes its message to Exception and adds nothing.
 */
package tw.com.velrenia.papago;

//---- Exceptions ----//
 
public class UpdateException extends Exception {

    public UpdateException(String message) {
        super(message);
    }
    
}
