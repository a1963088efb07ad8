/*
 * A checked exception that carries only a message and no other state.
 */
package tw.com.velrenia.papago;

//---- Exceptions ----//

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
    
}
