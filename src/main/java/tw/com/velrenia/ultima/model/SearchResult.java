package tw.com.velrenia.ultima.model;

/**
 * One place found by a search (GoLife, Google, Foursquare or the search history): its name,
 * address and phone, its position in millionths of a degree (x = longitude, y = latitude) and its
 * distance in km as the search reported it.
 */
public class SearchResult {
	public String name;
	public String address;
	public String tel;
	public int x;
	public int y;
	public double distance;
}
