package tw.com.velrenia.data.ultima.v20131201;

/**
 * A traffic-report user in the server's string form (API version 20131201), kept as JSON by the
 * companion account app. Counts, speed and coordinates are decimal strings, times are UTC strings
 * and visible is "1" or "0".
 */
public class UPAUSERS {
	public String gid;
	public String name;
	public String profile_icon_id;
	public String thankscount;
	public String getthankscount;
	public String speed;
	public String createtime;
	public String lastupdatetime;
	public String visible;
	public String motd;
	public String lx;
	public String ly;
	public String snaplx;
	public String snaply;
	public String mileage;
}
