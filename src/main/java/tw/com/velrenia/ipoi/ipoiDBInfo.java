package tw.com.velrenia.ipoi;

/**
 * Layout of the local POI store: database and column names, the sync status codes, the category
 * names and the companion provider's photo table.
 */
public class ipoiDBInfo {
	public static final String DB_NAME = "ipoi.db";
	public static final int DB_VERSION = 1;
	public static final String TABLE_POI = "ipoi";

	public static final String COL_LOCAL_ID = "_id";
	public static final String COL_SERVER_ID = "pid";
	public static final String COL_NAME = "name";
	public static final String COL_ADDRESS = "address";
	public static final String COL_TEL = "tel";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_VISIBILITY = "visibility";
	public static final String COL_CATEGORY = "category";
	public static final String COL_X = "x";
	public static final String COL_Y = "y";
	/** Server photo paths, one per line. */
	public static final String COL_PHOTOS = "photos";
	public static final String COL_STATUS = "status";

	/** Search/navigation history: kept on this device only. */
	public static final int STATUS_HISTORY = 0;
	/** Added here, not yet on the server. */
	public static final int STATUS_NEW = 1;
	/** Deleted here; the row stays until the sync has removed it on the server. */
	public static final int STATUS_DELETED = 2;
	/** Changed here since the last sync. */
	public static final int STATUS_UPDATED = 3;
	/** Synced: on the server as it is here. */
	public static final int STATUS_SYNCED = 4;

	/** Sort codes of the list screens. */
	public static final int SORT_RECORD = 147;
	public static final int SORT_LAYER = 148;
	public static final int SORT_DISTANCE = 149;

	public static final int CATEGORY_DEFAULT = 0;
	public static final int CATEGORY_RESIDENCE = 6;
	public static final int CATEGORY_BUSINESS = 8;
	public static final int CATEGORY_HOME = 9;
	public static final int CATEGORY_OFFICE = 10;
	public static final int CATEGORY_SEARCH_RECORD = 12;

	/**
	 * Category names by id. The last one, the search record, is given by the store and never
	 * picked by the user.
	 */
	public static String[] CategoryStr = new String[] {
		"Default", "Food", "Shopping", "Entertainment", "Lodging", "Sightseeing",
		"Residence", "Transport", "Business", "Home", "Office", "Others", "Search record"
	};

	/**
	 * The ten layers of the legacy My-POI file (PPGPOIX7.DAT), by layer byte, and the category
	 * each becomes. The legacy file had no home, office or search-record layer: its last layer,
	 * "others", moves to 11.
	 */
	public static final int[] LegacyLayerCategory = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 11 };

	/** The companion app's POI provider and sync authority. */
	public static final String PROVIDER_AUTHORITY = "com.goyourlife.syncpoi.GoLifePoiProvider";
	public static final String PROVIDER_URI = "content://" + PROVIDER_AUTHORITY + "/";
	/** Photos waiting for upload: columns PHOTO_LID, PHOTO_PID, PHOTO_PATH. */
	public static final String PHOTO_QUERY_UP_LIST = "QUERY_UP_PHOTO_LIST";
	public static final String PHOTO_DELETE_BY_PATH = "PHOTO_DELETE_BY_PATH";
	public static final String PHOTO_COL_PATH = "PHOTO_PATH";

	/** Legacy My-POI file: header, then little-endian records. */
	public static final int LEGACY_HEADER_SIZE = 3232;
	public static final int LEGACY_RECORD_SIZE = 564;
}
