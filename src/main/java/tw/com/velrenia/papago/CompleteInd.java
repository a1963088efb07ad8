package tw.com.velrenia.papago;

/**
 * Body of COMPLETE_IND: how a download ended, the map version after it and, on failure, why.
 */
public class CompleteInd extends Indication {

	public boolean success;
	public String version;
	public String message;
	public Exception error;

	public CompleteInd(boolean success, String version, String message, Exception error) {
		this.success = success;
		this.version = version;
		this.message = message;
		this.error = error;
	}

	@Override
	public String toString() {
		return "[CompleteInd] success = " + success + ", version = " + version + ", message = " + message + ", e = " + error;
	}

}
