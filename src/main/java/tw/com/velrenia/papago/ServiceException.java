/*
 * Checked exception that carries only a detail message.
 */
package tw.com.velrenia.papago;

public class ServiceException extends Exception {

	public ServiceException(String detail) {
		super(detail);
	}

}
