/*
 * Writes a search keyword through TableDatabaseHelper and a matching detail row through
 * DatabaseHelper, then reads both back the way the search history does. The keyword's generated
 * _ID, read as a string, is the only link between the two tables. It is carried from the first
 * database into the keywordID column of the second.
 */
package tw.com.velrenia.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindCacheDatabaseTest {

    @Test
    public void keywordAndItsDetailRowsAsTheSearchHistoryReadsThem() {
        TableDatabaseHelper keywordHelper = new TableDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase keywords = keywordHelper.getReadableDatabase();
        ContentValues keyword = new ContentValues();
        // A keyword containing an apostrophe checks that the quoted where-clause still matches it.
        keyword.put("keyword", "it's");
        keyword.put("lastUpdateTime", "2026/12/16");
        keywords.insert("FindKeyword", "", keyword);
        Cursor k = keywords.query("FindKeyword", new String[] { "_ID", "keyword", "lastUpdateTime" },
                "keyword=" + DatabaseUtils.sqlEscapeString("it's"), null, null, null, null);
        assertTrue(k.moveToFirst());
        // The id is kept as text because the detail query below compares it as a quoted string.
        String id = k.getString(0);
        assertEquals("2026/12/16", k.getString(2));
        k.close();
        // The keyword helper is closed before the detail helper opens its own database.
        keywordHelper.close();

        DatabaseHelper detailHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase details = detailHelper.getReadableDatabase();
        ContentValues hit = new ContentValues();
        hit.put("keywordID", id);
        hit.put("hitName", "Cafe");
        hit.put("hitCoordinateX", 121574494);
        hit.put("hitCoordinateY", 25075904);
        hit.put("hitAddress", "Road 1");
        hit.put("hitdist", Double.valueOf(1.25));
        hit.put("hitTel", "02-1234");
        details.insert("FindDetail", "", hit);

        // the history quotes the id and reads the columns by position
        Cursor c = details.query("FindDetail",
                new String[] { "_id", "keywordID", "hitName", "hitCoordinateX", "hitCoordinateY", "hitAddress", "hitdist", "hitTel" },
                "keywordID=" + DatabaseUtils.sqlEscapeString(id), null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Cafe", c.getString(2));
        // Integer columns are read with getString and parsed, as the history reads them; SQLite
        // returns the stored integer as its decimal text.
        assertEquals(121574494, Integer.valueOf(c.getString(3)).intValue());
        assertEquals(25075904, Integer.valueOf(c.getString(4)).intValue());
        assertEquals("Road 1", c.getString(5));
        // The stored real 1.25 comes back as text and parses to the same double within 1e-9.
        assertEquals(1.25, Double.valueOf(c.getString(6)), 1e-9);
        assertEquals("02-1234", c.getString(7));
        c.close();
        detailHelper.close();
    }
}
