package tw.com.velrenia.data;

/**
 * The Facebook options kept by the companion account app (as JSON): the Facebook user id, its
 * access token and the GoLife member id it belongs to.
 */
public class FacebookPropertiesData extends BaseDataModel {
	public String facebookID;
	public String facebookAccessToken;
	public String gid;
}
