package tw.com.velrenia.papago;

/**
 * Body of PROCEEDING_IND: the step a download has reached, when it started and the total the
 * following PROGRESS_IND values count up to.
 */
public class ProgressInd extends Indication {

	public long startTime;
	public ImapUpdateState state;
	public long total;

	public ProgressInd(long startTime, ImapUpdateState state, long total) {
		this.startTime = startTime;
		this.state = state;
		this.total = total;
	}

	@Override
	public String toString() {
		return "[ProgressInd] startTime = " + startTime + ", state = " + state + ", total = " + total;
	}

}
