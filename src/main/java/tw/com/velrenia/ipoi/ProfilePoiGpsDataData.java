package tw.com.velrenia.ipoi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One POI as the GoLife service knows it: text fields, visibility, category, GPS position and
 * the server's photo list. Travels inside LocalProfilePoiGpsDataData as an Intent extra, so it and
 * its parts are Serializable.
 */
public class ProfilePoiGpsDataData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Server id; null until the POI has been synced. */
	public String id = null;
	public String name = null;
	public String address = null;
	public String tel = null;
	public String description = null;
	/** 0 public, 100 friends, 200 just me. */
	public int visibility = 0;
	public Category category;
	public GpsData gpsDataData;
	/** Photos on the server; mediaUrl is the server path of each. */
	public ArrayList<MapPointUnit> mapPointUnitArray = new ArrayList<MapPointUnit>();

	public ProfilePoiGpsDataData() {
		category = new Category();
		gpsDataData = new GpsData();
	}

	public static class Category implements Serializable {
		private static final long serialVersionUID = 1L;
		/** Index into ipoiDBInfo.CategoryStr. */
		public Integer id = Integer.valueOf(ipoiDBInfo.CATEGORY_DEFAULT);
	}

	public static class GpsData implements Serializable {
		private static final long serialVersionUID = 1L;
		/** Longitude and latitude as decimal-degree text. */
		public String x = "0";
		public String y = "0";
	}

	public static class MapPointUnit implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mediaUrl;

		public MapPointUnit(String mediaUrl) {
			this.mediaUrl = mediaUrl;
		}
	}
}
