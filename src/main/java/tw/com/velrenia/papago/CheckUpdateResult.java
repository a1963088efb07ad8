package tw.com.velrenia.papago;

/**
 * Body of CHECK_UPDATE_CNF. status is NULL when an update is offered (version, totalSize), or the
 * reason none is; error is set when the check itself failed.
 */
public class CheckUpdateResult extends Indication {

	public ServiceStatus status = ServiceStatus.NULL;
	public String version;
	public long totalSize;
	public String message;
	public Exception error;

	@Override
	public String toString() {
		return "[CheckUpdateCnf] status = " + status + ", version = " + version + ", totalSize = " + totalSize + ", message = " + message + ", e = " + error;
	}

}
