/*
 * Indication that work is waiting for a PendingCause, with the exception behind it; toString
 * prints either as "null" when it is absent.
 */
package tw.com.velrenia.papago;

public class PendingIndication extends Indication {

	public PendingCause cause;
	public Exception exception;

	public PendingIndication(PendingCause cause, Exception e) {
		this.cause = cause;
		this.exception = e;//the exception behind the cause
	}
	
	@Override
	public String toString() {
		return "[PendingInd] cause = " + cause + ", e = " + exception;
	}

}
