package tw.com.velrenia.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local search cache's result rows: table FindDetail, one row per place found for a saved
 * keyword (keywordID is the FindKeyword row's _id). The search history reads the columns in the
 * order they are created here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "FindDetail.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE FindDetail ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "keywordID INTEGER, "
				+ "hitName TEXT, "
				+ "hitCoordinateX INTEGER, "
				+ "hitCoordinateY INTEGER, "
				+ "hitAddress TEXT, "
				+ "hitdist REAL, "
				+ "hitTel TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS FindDetail");
		onCreate(db);
	}
}
