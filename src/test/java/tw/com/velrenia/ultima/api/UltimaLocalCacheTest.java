/*
 * Drives UltimaLocalCache through one keyword's life: save it, attach hits, list the history, look
 * it up again, read its hits, replace it, and clear the table. Each call's reply arrives as a
 * message on a main-looper handler. The shared await picks it out by its what and removes it from
 * the list. Hits are written straight through PapagoJNI.Ultra_OOM_API, with the saved keyword's id
 * as keywordID.
 */
package tw.com.velrenia.ultima.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixretix.EngineStart;
import com.pelnevan.PapagoJNI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local find cache as the find screens drive it: UltimaLocalCache hands each call to
 * PapagoJNI.ULCR, whose tasks run one at a time on the FindKeyword and FindDetail tables.
 */
@RunWith(RobolectricTestRunner.class)
public class UltimaLocalCacheTest {

    private final List<Message> messages = new ArrayList<Message>();
    private UltimaLocalCache cache;

    @Before
    public void startApp() {
        EngineStart.start();
        cache = new UltimaLocalCache(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies each message, since the looper recycles the original after dispatch.
                messages.add(Message.obtain(msg));
            }
        });
    }

    @Test
    public void keywordWithHitsIsSavedListedCountedAndCleared() throws Exception {
        // save the keyword (the find screen's search), then the hits found for it
        cache.searchLocal("FindKeyword", new String[] { "_id", "keyword" }, "keyword='it''s'", "it's");
        // The selection doubles the quote in it's, SQL's escape for a quote inside a string
        // literal. The reply with what 4 holds the saved row's keyword and id.
        JSONObject saved = (JSONObject) await(4).obj;
        assertEquals("it's", saved.getString("keyword"));
        String id = saved.getString("id");
        ArrayList<ContentValues> hits = new ArrayList<ContentValues>();
        hits.add(hit(id, "Green Leaf Dumplings", 121543000, 25033000, 0.2));
        hits.add(hit(id, "Harbour Noodle House", 121515000, 25042000, 3.2));
        // Both hits point at the keyword through keywordID, which the detail queries below filter
        // on.
        PapagoJNI.Ultra_OOM_API.insertRows(hits);

        // the history list: keyword and date
        cache.queryDistinct("FindKeyword", new String[] { "_id", "keyword", "lastUpdateTime" });
        String[] history = (String[]) await(5).obj;
        assertEquals(1, history.length);
        // Each history entry is the keyword, two tabs, and the last update date in the default
        // locale, for example it's followed by two tabs and today's yyyy/MM/dd.
        assertEquals("it's\t\t" + new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()), history[0]);

        // picking it again finds the same row
        cache.countLocal("FindKeyword", new String[] { "_id", "keyword" }, "keyword='it''s'", "it's");
        assertEquals(id, ((JSONObject) await(6).obj).getString("id"));

        // the saved hits of that keyword
        cache.queryLocal("FindDetail", new String[] { "_id", "keywordID", "hitName", "hitCoordinateX", "hitCoordinateY", "hitAddress", "hitdist", "hitTel" },
                "keywordID=" + DatabaseUtils.sqlEscapeString(id));
        // queryLocal also replies with what 4, but its obj is an open Cursor, which the test
        // closes.
        Cursor rows = (Cursor) await(4).obj;
        assertEquals(2, rows.getCount());
        assertTrue(rows.moveToFirst());
        // Column indexes follow the projection: 2 is hitName and 3 is hitCoordinateX.
        assertEquals("Green Leaf Dumplings", rows.getString(2));
        assertEquals(121543000, rows.getInt(3));
        rows.close();

        // saving the keyword again replaces it and drops its old hits
        cache.searchLocal("FindKeyword", new String[] { "_id", "keyword" }, "keyword='it''s'", "it's");
        // Saving the same keyword again gives a new id, and the hits tied to the old id are gone.
        String newId = ((JSONObject) await(4).obj).getString("id");
        assertTrue(!newId.equals(id));
        cache.queryLocal("FindDetail", new String[] { "_id", "keywordID", "hitName" }, "keywordID=" + DatabaseUtils.sqlEscapeString(id));
        Cursor old = (Cursor) await(4).obj;
        assertEquals(0, old.getCount());
        old.close();

        cache.clearTable("FindKeyword");
        // Clearing replies with what 0; the test only waits for it.
        await(0);
        cache.queryDistinct("FindKeyword", new String[] { "_id", "keyword", "lastUpdateTime" });
        assertEquals(0, ((String[]) await(5).obj).length);
    }

    /**
     * Builds one FindDetail row; the coordinates are integers and the distance is a double.
     */
    private static ContentValues hit(String keywordId, String name, int x, int y, double dist) {
        ContentValues values = new ContentValues();
        values.put("keywordID", keywordId);
        values.put("hitName", name);
        values.put("hitAddress", "Taipei City");
        values.put("hitTel", "02-2700-0002");
        values.put("hitCoordinateX", Integer.valueOf(x));
        values.put("hitCoordinateY", Integer.valueOf(y));
        values.put("hitdist", Double.valueOf(dist));
        return values;
    }

    private Message await(int what) throws Exception {
        // Shares UltimaServerJobsTest's polling loop, which idles the main looper and removes the
        // matched message.
        return UltimaServerJobsTest.await(messages, what);
    }
}
