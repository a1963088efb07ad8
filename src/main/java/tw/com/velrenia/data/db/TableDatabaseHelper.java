package tw.com.velrenia.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local search cache's keywords: table FindKeyword, one row per searched keyword with the
 * date ("yyyy/MM/dd") it was last searched. Its _id keys the FindDetail rows of DatabaseHelper.
 */
public class TableDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "FindKeyword.db";
	private static final int DATABASE_VERSION = 1;

	public TableDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE FindKeyword ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "keyword TEXT, "
				+ "lastUpdateTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS FindKeyword");
		onCreate(db);
	}
}
