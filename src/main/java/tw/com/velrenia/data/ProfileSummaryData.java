package tw.com.velrenia.data;

/**
 * The member profile that the companion account app holds (as JSON): member id, photo URL and the
 * account's own part with the full name.
 */
public class ProfileSummaryData extends BaseDataModel {
	public String gid;
	public String showPhotoUrl;
	public Goose goose = new Goose();

	public static class Goose {
		public String fullname;
	}
}
