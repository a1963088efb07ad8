package tw.com.velrenia.ipoi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.pelnevan.PapagoJNI;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import tw.com.velrenia.geo.CoordinateConverter;
import tw.com.velrenia.nativeui.ppgclass.javaSIPOIInfo;

/**
 * The local POI store. Every write carries a sync status (ipoiDBInfo.STATUS_*): history rows stay
 * on this device, new and updated rows wait for the companion app's sync, deleted rows stay
 * until that sync has removed them on the server. Photos live in the companion provider's photo
 * table.
 */
public class ipoiController {
	private static final String TAG = "ipoiController";

	private static DBHelper helper = null;

	static class DBHelper extends SQLiteOpenHelper {
		final Context context;

		DBHelper(Context context) {
			super(context, ipoiDBInfo.DB_NAME, null, ipoiDBInfo.DB_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + ipoiDBInfo.TABLE_POI + " ("
					+ ipoiDBInfo.COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ipoiDBInfo.COL_SERVER_ID + " TEXT, "
					+ ipoiDBInfo.COL_NAME + " TEXT NOT NULL DEFAULT '', "
					+ ipoiDBInfo.COL_ADDRESS + " TEXT NOT NULL DEFAULT '', "
					+ ipoiDBInfo.COL_TEL + " TEXT NOT NULL DEFAULT '', "
					+ ipoiDBInfo.COL_DESCRIPTION + " TEXT NOT NULL DEFAULT '', "
					+ ipoiDBInfo.COL_VISIBILITY + " INTEGER NOT NULL DEFAULT 0, "
					+ ipoiDBInfo.COL_CATEGORY + " INTEGER NOT NULL DEFAULT 0, "
					+ ipoiDBInfo.COL_X + " TEXT NOT NULL DEFAULT '0', "
					+ ipoiDBInfo.COL_Y + " TEXT NOT NULL DEFAULT '0', "
					+ ipoiDBInfo.COL_PHOTOS + " TEXT NOT NULL DEFAULT '', "
					+ ipoiDBInfo.COL_STATUS + " INTEGER NOT NULL DEFAULT 1)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** The store of the application the context belongs to (the one the companion app syncs). */
	static synchronized SQLiteDatabase openDB(Context context) {
		Context app = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
		if (helper == null || helper.context != app) {
			helper = new DBHelper(app);
		}
		return helper.getWritableDatabase();
	}

	private static String text(String s) {
		return (s == null) ? "" : s;
	}

	private static ContentValues toValues(ProfilePoiGpsDataData poi, int category) {
		ContentValues cv = new ContentValues();
		cv.put(ipoiDBInfo.COL_SERVER_ID, poi.id);
		cv.put(ipoiDBInfo.COL_NAME, text(poi.name));
		cv.put(ipoiDBInfo.COL_ADDRESS, text(poi.address));
		cv.put(ipoiDBInfo.COL_TEL, text(poi.tel));
		cv.put(ipoiDBInfo.COL_DESCRIPTION, text(poi.description));
		cv.put(ipoiDBInfo.COL_VISIBILITY, poi.visibility);
		cv.put(ipoiDBInfo.COL_CATEGORY, category);
		cv.put(ipoiDBInfo.COL_X, text(poi.gpsDataData.x));
		cv.put(ipoiDBInfo.COL_Y, text(poi.gpsDataData.y));
		StringBuilder photos = new StringBuilder();
		for (int i = 0; i < poi.mapPointUnitArray.size(); i++) {
			if (i > 0) photos.append('\n');
			photos.append(poi.mapPointUnitArray.get(i).mediaUrl);
		}
		cv.put(ipoiDBInfo.COL_PHOTOS, photos.toString());
		return cv;
	}

	private static LocalProfilePoiGpsDataData fromCursor(Cursor c) {
		ProfilePoiGpsDataData poi = new ProfilePoiGpsDataData();
		poi.id = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_SERVER_ID));
		poi.name = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_NAME));
		poi.address = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_ADDRESS));
		poi.tel = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_TEL));
		poi.description = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_DESCRIPTION));
		poi.visibility = c.getInt(c.getColumnIndexOrThrow(ipoiDBInfo.COL_VISIBILITY));
		poi.category.id = c.getInt(c.getColumnIndexOrThrow(ipoiDBInfo.COL_CATEGORY));
		poi.gpsDataData.x = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_X));
		poi.gpsDataData.y = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_Y));
		String photos = c.getString(c.getColumnIndexOrThrow(ipoiDBInfo.COL_PHOTOS));
		if (photos.length() > 0) {
			for (String url : photos.split("\n")) {
				poi.mapPointUnitArray.add(new ProfilePoiGpsDataData.MapPointUnit(url));
			}
		}
		LocalProfilePoiGpsDataData local = new LocalProfilePoiGpsDataData();
		local.LocalID = String.valueOf(c.getLong(c.getColumnIndexOrThrow(ipoiDBInfo.COL_LOCAL_ID)));
		local.PoiName = poi.name;
		local.CategoryID = poi.category.id;
		local.X = poi.gpsDataData.x;
		local.Y = poi.gpsDataData.y;
		local.Status = c.getInt(c.getColumnIndexOrThrow(ipoiDBInfo.COL_STATUS));
		local.PoiData = poi;
		return local;
	}

	private static ArrayList<LocalProfilePoiGpsDataData> queryList(String where, String[] args, String orderBy, Context context) {
		ArrayList<LocalProfilePoiGpsDataData> list = new ArrayList<LocalProfilePoiGpsDataData>();
		Cursor c = openDB(context).query(ipoiDBInfo.TABLE_POI, null, where, args, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static String orderBy(boolean newestFirst, int sortType) {
		String record = ipoiDBInfo.COL_LOCAL_ID + (newestFirst ? " DESC" : " ASC");
		if (sortType == ipoiDBInfo.SORT_LAYER) {
			return ipoiDBInfo.COL_CATEGORY + " ASC, " + record;
		}
		// By record; the distance sort is done by the caller, which alone knows where it is.
		return record;
	}

	/**
	 * The user's POIs (every category but the search records).
	 *
	 * @param withDeleted also list rows deleted here and not yet synced
	 * @param newestFirst record order newest first
	 * @param sortType ipoiDBInfo.SORT_LAYER sorts by category first; any other value by record
	 */
	public static ArrayList<LocalProfilePoiGpsDataData> GetAllPoiList(boolean withDeleted, boolean newestFirst, int sortType, Context context) {
		return queryCategory(ipoiDBInfo.COL_CATEGORY + " <> ?", withDeleted, newestFirst, sortType, context);
	}

	private static ArrayList<LocalProfilePoiGpsDataData> queryCategory(String where, boolean withDeleted, boolean newestFirst, int sortType, Context context) {
		String category = String.valueOf(ipoiDBInfo.CATEGORY_SEARCH_RECORD);
		if (withDeleted) {
			return queryList(where, new String[] { category }, orderBy(newestFirst, sortType), context);
		}
		return queryList(where + " AND " + ipoiDBInfo.COL_STATUS + " <> ?",
				new String[] { category, String.valueOf(ipoiDBInfo.STATUS_DELETED) }, orderBy(newestFirst, sortType), context);
	}

	/**
	 * The search records (history), with the same arguments as GetAllPoiList.
	 */
	public static ArrayList<LocalProfilePoiGpsDataData> GetSearchRecordPoiList(boolean withDeleted, boolean newestFirst, int sortType, Context context) {
		return queryCategory(ipoiDBInfo.COL_CATEGORY + " = ?", withDeleted, newestFirst, sortType, context);
	}

	/**
	 * Stores a POI and returns its local id.
	 *
	 * @param status ipoiDBInfo.STATUS_HISTORY for a search record, STATUS_NEW for a user POI
	 * @param categoryId the category to store, or null for poi.category.id
	 */
	public static long AddPOI(ProfilePoiGpsDataData poi, int status, Integer categoryId, Context context) {
		int category = (categoryId != null) ? categoryId.intValue() : poi.category.id.intValue();
		ContentValues cv = toValues(poi, category);
		cv.put(ipoiDBInfo.COL_STATUS, status);
		return openDB(context).insert(ipoiDBInfo.TABLE_POI, null, cv);
	}

	/**
	 * Reads one POI by local id; null when there is none.
	 *
	 * @param db an open store database, or null to use the app's
	 */
	public static LocalProfilePoiGpsDataData QueryPoiData(SQLiteDatabase db, String localId, Context context) {
		if (db == null) {
			db = openDB(context);
		}
		Cursor c = db.query(ipoiDBInfo.TABLE_POI, null, ipoiDBInfo.COL_LOCAL_ID + " = ?", new String[] { localId }, null, null, null);
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	private static int storedStatus(SQLiteDatabase db, String localId) {
		Cursor c = db.query(ipoiDBInfo.TABLE_POI, new String[] { ipoiDBInfo.COL_STATUS }, ipoiDBInfo.COL_LOCAL_ID + " = ?", new String[] { localId }, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * A history row stays history, and a row the server has not seen yet stays new: the sync must
	 * still create it. Any other row takes the given status.
	 */
	private static int nextStatus(int stored, int status) {
		if (stored == ipoiDBInfo.STATUS_HISTORY || stored == ipoiDBInfo.STATUS_NEW) {
			return stored;
		}
		return status;
	}

	/**
	 * Writes a POI back. The list screens change CategoryID, the edit screen changes PoiData: the
	 * category taken is CategoryID when it differs from the stored one, else PoiData's. Both are
	 * set to the result.
	 */
	public static void UpdatePOIByLocalProfilePoiGpsDataData(LocalProfilePoiGpsDataData data, int status, Context context) {
		SQLiteDatabase db = openDB(context);
		LocalProfilePoiGpsDataData stored = QueryPoiData(db, data.LocalID, context);
		if (stored == null) {
			return;
		}
		int category = data.PoiData.category.id.intValue();
		if (data.CategoryID != null && data.CategoryID.intValue() != stored.CategoryID.intValue()) {
			category = data.CategoryID.intValue();
		}
		data.CategoryID = category;
		data.PoiData.category.id = category;
		data.PoiName = data.PoiData.name;
		data.X = data.PoiData.gpsDataData.x;
		data.Y = data.PoiData.gpsDataData.y;
		ContentValues cv = toValues(data.PoiData, category);
		cv.put(ipoiDBInfo.COL_STATUS, nextStatus(stored.Status, status));
		db.update(ipoiDBInfo.TABLE_POI, cv, ipoiDBInfo.COL_LOCAL_ID + " = ?", new String[] { data.LocalID });
		data.Status = nextStatus(stored.Status, status);
	}

	/**
	 * Moves every POI of category from to category to (one home, one office): in the store, and
	 * in the given list.
	 */
	public static void ChangePoiCategoryIdToOther(ArrayList<LocalProfilePoiGpsDataData> list, int from, int to, Context context) {
		SQLiteDatabase db = openDB(context);
		for (LocalProfilePoiGpsDataData poi : queryList(ipoiDBInfo.COL_CATEGORY + " = ? AND " + ipoiDBInfo.COL_STATUS + " <> ?",
				new String[] { String.valueOf(from), String.valueOf(ipoiDBInfo.STATUS_DELETED) }, null, context)) {
			ContentValues cv = new ContentValues();
			cv.put(ipoiDBInfo.COL_CATEGORY, to);
			cv.put(ipoiDBInfo.COL_STATUS, nextStatus(poi.Status, ipoiDBInfo.STATUS_UPDATED));
			db.update(ipoiDBInfo.TABLE_POI, cv, ipoiDBInfo.COL_LOCAL_ID + " = ?", new String[] { poi.LocalID });
		}
		if (list != null) {
			for (LocalProfilePoiGpsDataData poi : list) {
				if (poi.CategoryID != null && poi.CategoryID.intValue() == from) {
					poi.CategoryID = to;
					if (poi.PoiData != null) {
						poi.PoiData.category.id = to;
					}
				}
			}
		}
	}

	/**
	 * Sets a POI's status. Deleting a row the server has never seen (new or history) removes it at
	 * once; any other deleted row waits for the sync.
	 *
	 * @param db an open store database, or null to use the app's
	 */
	public static void UpdatePOIStatus(int status, SQLiteDatabase db, String localId, Context context) {
		if (db == null) {
			db = openDB(context);
		}
		int stored = storedStatus(db, localId);
		if (status == ipoiDBInfo.STATUS_DELETED
				&& (stored == ipoiDBInfo.STATUS_NEW || stored == ipoiDBInfo.STATUS_HISTORY)) {
			db.delete(ipoiDBInfo.TABLE_POI, ipoiDBInfo.COL_LOCAL_ID + " = ?", new String[] { localId });
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(ipoiDBInfo.COL_STATUS, status);
		db.update(ipoiDBInfo.TABLE_POI, cv, ipoiDBInfo.COL_LOCAL_ID + " = ?", new String[] { localId });
	}

	/**
	 * Deletes list entry index: in the store, in the engine's POI layer and in the list, which is
	 * returned.
	 */
	public static ArrayList<LocalProfilePoiGpsDataData> DelPOIByLocalPOIDataID(ArrayList<LocalProfilePoiGpsDataData> list, int index, Context context) {
		LocalProfilePoiGpsDataData poi = list.get(index);
		UpdatePOIStatus(ipoiDBInfo.STATUS_DELETED, null, poi.LocalID, context);
		javaSIPOIInfo info = new javaSIPOIInfo();
		info.LocalID = Integer.valueOf(poi.LocalID);
		info.nLayerIndex = 0;
		PapagoJNI.Jni_UpdatePoiByData(info, true);
		list.remove(index);
		return list;
	}

	/**
	 * Empties the store on this device. What the server holds stays there.
	 */
	public static void ClearIPOIData(Context context) {
		openDB(context).delete(ipoiDBInfo.TABLE_POI, null, null);
	}

	/**
	 * The companion provider's photos waiting for upload (columns PHOTO_LID, PHOTO_PATH); null
	 * when the provider is not there.
	 */
	public static Cursor QueryUpPhotoList(Context context) {
		try {
			return context.getContentResolver().query(Uri.parse(ipoiDBInfo.PROVIDER_URI + ipoiDBInfo.PHOTO_QUERY_UP_LIST), null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, "QueryUpPhotoList: " + e.toString());
			return null;
		}
	}

	/**
	 * Removes the photo rows of one file name from the companion provider's photo table.
	 */
	public static void DeletePhotoListByFileName(String fileName, Context context) {
		try {
			context.getContentResolver().delete(Uri.parse(ipoiDBInfo.PROVIDER_URI + ipoiDBInfo.PHOTO_DELETE_BY_PATH),
					ipoiDBInfo.PHOTO_COL_PATH + " = ?", new String[] { fileName });
		} catch (Exception e) {
			Log.e(TAG, "DeletePhotoListByFileName: " + e.toString());
		}
	}

	/**
	 * Maps a legacy layer byte to a category (reverse false), or a category to its legacy layer
	 * (reverse true). Values with no counterpart give the default category or layer 0.
	 */
	public static int ConvertGoLifeCategory(int value, boolean reverse) {
		int[] table = ipoiDBInfo.LegacyLayerCategory;
		if (!reverse) {
			int layer = value & 0xff;
			return (layer < table.length) ? table[layer] : ipoiDBInfo.CATEGORY_DEFAULT;
		}
		for (int i = 0; i < table.length; i++) {
			if (table[i] == value) {
				return i;
			}
		}
		return 0;
	}

	private static String utf16Field(byte[] data, int offset, int bytes) throws UnsupportedEncodingException {
		int end = offset;
		while (end + 1 < offset + bytes && (data[end] != 0 || data[end + 1] != 0)) {
			end += 2;
		}
		return new String(data, offset, end - offset, "UTF-16LE");
	}

	/**
	 * Imports the legacy My-POI file: a 3232-byte header, a 4-byte record count, then 564-byte
	 * records of little-endian x and y (engine ints), UTF-16LE name (128 bytes), tel (32),
	 * address (128), description (128), 128 unused bytes and a 12-byte tail whose first byte is
	 * the layer. Each record becomes a new POI.
	 *
	 * @param rename rename the file to PPGPOIX7_MyPOI.DAT afterwards, so it is offered only once
	 * @param nPublic 1 makes the POIs public; anything else keeps them to the user alone
	 * @param counts out: [0] records in the file, [1] records that could not be stored
	 * @return the number of POIs stored
	 */
	public static int insertMyPoiToDBFromXData(boolean rename, int nPublic, String datPath, Context context, int[] counts) throws IOException {
		File file = new File(datPath);
		counts[0] = 0;
		counts[1] = 0;
		if (!file.exists()) {
			return 0;
		}
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		int records = (data.length - ipoiDBInfo.LEGACY_HEADER_SIZE - 4) / ipoiDBInfo.LEGACY_RECORD_SIZE;
		if (records < 0) {
			records = 0;
		}
		counts[0] = records;
		int stored = 0;
		ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < records; i++) {
			int pos = ipoiDBInfo.LEGACY_HEADER_SIZE + 4 + i * ipoiDBInfo.LEGACY_RECORD_SIZE;
			try {
				ProfilePoiGpsDataData poi = new ProfilePoiGpsDataData();
				String[] xy = CoordinateConverter.toGpsStrings(buf.getInt(pos), buf.getInt(pos + 4));
				poi.gpsDataData.x = xy[0];
				poi.gpsDataData.y = xy[1];
				poi.name = utf16Field(data, pos + 8, 128);
				poi.tel = utf16Field(data, pos + 136, 32);
				poi.address = utf16Field(data, pos + 168, 128);
				poi.description = utf16Field(data, pos + 296, 128);
				poi.category.id = ConvertGoLifeCategory(data[pos + 552], false);
				poi.visibility = (nPublic == 1) ? 0 : 200;
				if (AddPOI(poi, ipoiDBInfo.STATUS_NEW, null, context) >= 0) {
					stored++;
				} else {
					counts[1]++;
				}
			} catch (Exception e) {
				Log.e(TAG, "insertMyPoiToDBFromXData: record " + i + ": " + e.toString());
				counts[1]++;
			}
		}
		if (rename) {
			file.renameTo(new File(file.getParent(), "PPGPOIX7_MyPOI.DAT"));
		}
		return stored;
	}
}
