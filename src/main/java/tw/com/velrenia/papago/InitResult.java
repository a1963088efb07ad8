package tw.com.velrenia.papago;

/**
 * Body of INIT_CNF: the current map version ("0" before the initial download) and what is left to
 * resume.
 */
public class InitResult extends Indication {

	public boolean success;
	public String version;
	public DownloadType updateType;

	public InitResult(boolean success, String version, DownloadType updateType) {
		this.success = success;
		this.version = version;
		this.updateType = updateType;
	}

	@Override
	public String toString() {
		return "[InitCnf] success = " + success + ", version = " + version + ", updateType = " + updateType;
	}

}
