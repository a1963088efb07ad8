package tw.com.velrenia.papago;

/**
 * Body of BEGIN_INITIAL_DOWNLOAD_REQ: which networks the download may use and whether it is the
 * initial download or an update.
 */
public class DownloadRequest extends Indication {

	public boolean touchLocked;
	public NetworkType networkType;
	public ImapTaskType taskType;

	public DownloadRequest(boolean touchLocked, NetworkType networkType, ImapTaskType taskType) {
		this.touchLocked = touchLocked;
		this.networkType = networkType;
		this.taskType = taskType;
	}

	@Override
	public String toString() {
		return "[DownloadReq] touchLocked = " + touchLocked + ", networkType = " + networkType + ", taskType = " + taskType;
	}

}
