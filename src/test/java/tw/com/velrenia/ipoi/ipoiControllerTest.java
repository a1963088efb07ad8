/*
 * Exercises the local POI store through the static methods of ipoiController against the app
 * context. The tests cover adding My POIs and search-history entries, listing and sorting them,
 * deleting by status, editing, moving a category, clearing the store, and importing a legacy
 * binary file. setUp clears the store so each test starts empty. The public helpers build a sample
 * POI, reduce a list to its names, and write a legacy file in the layout the import reads. Status
 * codes and the sort codes 147 and 148 are used as they stand; the asserts show what each
 * combination yields.
 */
package tw.com.velrenia.ipoi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the local POI store. */
@RunWith(RobolectricTestRunner.class)
public class ipoiControllerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test starts with an empty store, so the list asserts see only the rows that test
        // added.
        ipoiController.ClearIPOIData(context);
    }

    /**
     * Builds a POI with the given name and category at a fixed position; it relies on category and
     * gpsDataData being present on a new instance.
     */
    public static ProfilePoiGpsDataData poi(String name, int category) {
        ProfilePoiGpsDataData p = new ProfilePoiGpsDataData();
        p.name = name;
        p.category.id = category;
        p.gpsDataData.x = "121.500000";
        p.gpsDataData.y = "25.050000";
        return p;
    }

    /**
     * Maps a list to its PoiName values in order, so content and order can be compared as one
     * string.
     */
    public static ArrayList<String> names(ArrayList<LocalProfilePoiGpsDataData> list) {
        ArrayList<String> names = new ArrayList<String>();
        for (LocalProfilePoiGpsDataData p : list) {
            names.add(p.PoiName);
        }
        return names;
    }

    @Test
    public void historyIsKeptApartFromMyPois() {
        // Added with 1 and no extra category, this row shows in GetAllPoiList; added with 0 and
        // category 12, the next row shows only in the search record list.
        ipoiController.AddPOI(poi("Cafe", 1), 1, null, context);
        ipoiController.AddPOI(poi("Searched", 3), 0, 12, context);

        assertEquals("[Cafe]", names(ipoiController.GetAllPoiList(false, true, 147, context)).toString());
        ArrayList<LocalProfilePoiGpsDataData> history = ipoiController.GetSearchRecordPoiList(false, true, 147, context);
        assertEquals("[Searched]", names(history).toString());
        // The history row takes its category from the extra argument, 12, and is marked
        // STATUS_HISTORY.
        assertEquals(Integer.valueOf(12), history.get(0).CategoryID);
        assertEquals(ipoiDBInfo.STATUS_HISTORY, history.get(0).Status);
    }

    @Test
    public void sortsByRecordAndByLayer() {
        ipoiController.AddPOI(poi("A", 5), 1, null, context);
        ipoiController.AddPOI(poi("B", 1), 1, null, context);
        ipoiController.AddPOI(poi("C", 3), 1, null, context);

        // Sort code 147 lists C, B, A, the reverse of insertion order; 148 lists B (1), C (3), A
        // (5), by ascending category.
        assertEquals("[C, B, A]", names(ipoiController.GetAllPoiList(false, true, 147, context)).toString());
        assertEquals("[B, C, A]", names(ipoiController.GetAllPoiList(false, true, 148, context)).toString());
    }

    @Test
    public void deletingANewPoiRemovesItAndASyncedOneWaitsForTheSync() {
        long fresh = ipoiController.AddPOI(poi("Fresh", 1), 1, null, context);
        // Fresh is added with status 1 and Synced with status 3; the same status-2 update then
        // treats them differently.
        long synced = ipoiController.AddPOI(poi("Synced", 1), 3, null, context);

        ipoiController.UpdatePOIStatus(2, null, String.valueOf(fresh), context);
        ipoiController.UpdatePOIStatus(2, null, String.valueOf(synced), context);

        // The row added with 1 is gone, while the one added with 3 stays and is marked
        // STATUS_DELETED.
        assertNull(ipoiController.QueryPoiData(null, String.valueOf(fresh), context));
        assertEquals(ipoiDBInfo.STATUS_DELETED, ipoiController.QueryPoiData(null, String.valueOf(synced), context).Status);
        assertTrue(ipoiController.GetAllPoiList(false, true, 147, context).isEmpty());
        // With the first flag true, the list includes the row marked deleted, which the call with
        // false leaves out.
        assertEquals("[Synced]", names(ipoiController.GetAllPoiList(true, true, 147, context)).toString());
    }

    @Test
    public void anUpdateKeepsANewPoiNewAndTakesTheChangedCategory() {
        long id = ipoiController.AddPOI(poi("Cafe", 1), 1, null, context);
        LocalProfilePoiGpsDataData data = ipoiController.QueryPoiData(null, String.valueOf(id), context);

        // the edit screen changes PoiData
        data.PoiData.name = "Corner cafe";
        data.PoiData.tel = "02-1234";
        data.PoiData.visibility = 200;
        data.PoiData.category.id = 4;
        // Although 3 is passed, the row added with 1 is still STATUS_NEW afterwards, and its
        // CategoryID follows PoiData.category.id, here 4.
        ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(data, 3, context);
        LocalProfilePoiGpsDataData stored = ipoiController.QueryPoiData(null, String.valueOf(id), context);
        assertEquals("Corner cafe", stored.PoiName);
        assertEquals("02-1234", stored.PoiData.tel);
        assertEquals(200, stored.PoiData.visibility);
        assertEquals(Integer.valueOf(4), stored.CategoryID);
        assertEquals(ipoiDBInfo.STATUS_NEW, stored.Status);

        // the list screens change CategoryID
        stored.CategoryID = 9;
        // A CategoryID changed directly on the returned object is stored too: the row reads back
        // 9.
        ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(stored, 3, context);
        assertEquals(Integer.valueOf(9), ipoiController.QueryPoiData(null, String.valueOf(id), context).CategoryID);
    }

    @Test
    public void aNewHomeDemotesTheOldOne() {
        long oldHome = ipoiController.AddPOI(poi("Old home", 9), 1, null, context);
        long office = ipoiController.AddPOI(poi("Office", 10), 1, null, context);
        ArrayList<LocalProfilePoiGpsDataData> list = ipoiController.GetAllPoiList(false, true, 147, context);

        // Moves the row in category 9 to 6, both in the store and in the list objects passed in,
        // as the loop below checks; the row in category 10 is untouched.
        ipoiController.ChangePoiCategoryIdToOther(list, 9, 6, context);

        assertEquals(Integer.valueOf(6), ipoiController.QueryPoiData(null, String.valueOf(oldHome), context).CategoryID);
        assertEquals(Integer.valueOf(10), ipoiController.QueryPoiData(null, String.valueOf(office), context).CategoryID);
        for (LocalProfilePoiGpsDataData p : list) {
            assertFalse(p.CategoryID.intValue() == 9);
        }
    }

    @Test
    public void clearEmptiesTheStore() {
        ipoiController.AddPOI(poi("A", 1), 1, null, context);
        ipoiController.AddPOI(poi("B", 12), 0, 12, context);
        ipoiController.ClearIPOIData(context);
        // Both My POIs and history rows are gone, even when deleted rows are included.
        assertTrue(ipoiController.GetAllPoiList(true, true, 147, context).isEmpty());
        assertTrue(ipoiController.GetSearchRecordPoiList(true, true, 147, context).isEmpty());
    }

    /** Writes a legacy My-POI file: header, record count, then one 564-byte record per POI. */
    public static void writeLegacyFile(File file, Object[][] records) throws Exception {
        // The size is a 3232-byte header, a 4-byte count, then 564 bytes a record; two records
        // need 3232 + 4 + 1128 = 4364 bytes, and every int is written little-endian.
        ByteBuffer buf = ByteBuffer.allocate(3232 + 4 + 564 * records.length).order(ByteOrder.LITTLE_ENDIAN);
        // The header stays all zeros, as allocate leaves every byte.
        buf.position(3232);
        buf.putInt(records.length);
        for (Object[] r : records) {
            int start = buf.position();
            // x and y as ints in millionths of a degree, at record offsets 0 and 4.
            buf.putInt((Integer) r[0]);
            buf.putInt((Integer) r[1]);
            // Name, tel, address and description start at offsets 8, 136, 168 and 296, leaving
            // them 128, 32, 128 and 256 bytes; unused bytes stay zero.
            putText(buf, start + 8, (String) r[2]);
            putText(buf, start + 136, (String) r[3]);
            putText(buf, start + 168, (String) r[4]);
            putText(buf, start + 296, (String) r[5]);
            // One byte at offset 552 holds the layer, which the import maps to a category.
            buf.put(start + 552, ((Integer) r[6]).byteValue());
            // Moves to the next record start, skipping the 11 bytes after the layer byte (552 + 1
            // + 11 = 564).
            buf.position(start + 564);
        }
        // Creates the Save folder so the stream can be opened.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(buf.array());
        out.close();
    }

    private static void putText(ByteBuffer buf, int at, String s) {
        // UTF-16LE gives two bytes a character with no byte-order mark; the absolute puts leave
        // the buffer's position where the record loop expects it.
        byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
        for (int i = 0; i < b.length; i++) {
            buf.put(at + i, b[i]);
        }
    }

    @Test
    public void importsTheLegacyFile() throws Exception {
        File dat = new File(context.getCacheDir(), "Save/PPGPOIX7.DAT");
        writeLegacyFile(dat, new Object[][] {
            { 121500000, 25050000, "Night market", "02-5555", "Keelung Rd", "snacks", 1 },
            { 120300000, 22600000, "Harbour", "", "Port Rd", "", 9 },
        });

        int[] counts = new int[2];
        // true and status 1 are passed as they stand; counts receives two results, here 2 and 0,
        // and the return value is the number of rows stored.
        int stored = ipoiController.insertMyPoiToDBFromXData(true, 1, dat.getPath(), context, counts);

        assertEquals(2, stored);
        assertArrayEquals(new int[] { 2, 0 }, counts);
        // The import renames the source: the .DAT is gone and a file with _MyPOI added to its base
        // name exists.
        assertFalse(dat.exists());
        assertTrue(new File(dat.getParentFile(), "PPGPOIX7_MyPOI.DAT").exists());
        // Listed with the second flag false, the rows come back in file order.
        ArrayList<LocalProfilePoiGpsDataData> list = ipoiController.GetAllPoiList(false, false, 147, context);
        assertEquals("[Night market, Harbour]", names(list).toString());
        LocalProfilePoiGpsDataData market = list.get(0);
        assertEquals("02-5555", market.PoiData.tel);
        assertEquals("Keelung Rd", market.PoiData.address);
        assertEquals("snacks", market.PoiData.description);
        assertEquals(Integer.valueOf(1), market.CategoryID);
        assertEquals(0, market.PoiData.visibility);
        assertEquals(ipoiDBInfo.STATUS_NEW, market.Status);
        // The stored X and Y are decimal-degree strings: 121500000 / 1,000,000 = 121.5.
        assertEquals(121.5, Double.parseDouble(market.X), 1e-4);
        assertEquals(25.05, Double.parseDouble(market.Y), 1e-4);
        // the legacy "others" layer becomes category 11
        assertEquals(Integer.valueOf(11), list.get(1).CategoryID);
    }
}
