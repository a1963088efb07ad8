package tw.com.velrenia.data;

/**
 * The device facts that the map-update login sends (as JSON): SIM serial, IMEI (or the Wi-Fi MAC
 * address when there is none) and the build fingerprint.
 */
public class PpgmAccountInfoData extends BaseDataModel {
	public String subscriberID;
	public String imei;
	public String deviceName;
}
