/*
 * Drives the My-POI list with rows added straight through ipoiController, with no UI involved. It
 * checks sorting by the iSortIPOIType setting, filtering by search text, the context-menu actions
 * (home, office, delete, edit, show on map), import of a legacy POI file, and sync through the
 * companion app. Every check reads the static Ultima_PPGiPOIList.ipoiList, so the assertions see
 * whatever list the activity or a handler message loaded last. Only the import and sync tests
 * start the stub server, so tearDown stops it only when it exists.
 */
package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;

import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.ReplacementServer;
import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.ipoi.ipoiControllerTest;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;

/** The My-POI list as MyGoLife opens it (LIST_TYPE 201). */
@RunWith(RobolectricTestRunner.class)
public class Ultima_PPGiPOIListTest {

    private Context context;
    private ReplacementServer server;

    @Before
    public void setUp() {
        // the engine library, as Papago loads it at start
        System.loadLibrary("papago");
        context = RuntimeEnvironment.getApplication();
        // Each test starts from an empty POI store with sort setting 147; the order in each rows()
        // check depends on both.
        ipoiController.ClearIPOIData(context);
        prefs(147);
    }

    @After
    public void tearDown() {
        // The server is null unless signIn ran in this test.
        if (server != null) {
            server.stop();
        }
    }

    private void prefs(int sort) {
        context.getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putInt("iSortIPOIType", sort).commit();
    }

    private long add(String name, int category) {
        return add(name, category, "121.500000");
    }

    private long add(String name, int category, String x) {
        ProfilePoiGpsDataData poi = ipoiControllerTest.poi(name, category);
        poi.gpsDataData.x = x;
        // Returns the new POI's local id; opensTheEditorAndTheMap compares it with the id the
        // editor receives, and aFailedSyncEndsTheSyncToo uses it as a photo's PHOTO_LID.
        return ipoiController.AddPOI(poi, 1, null, context);
    }

    private static Ultima_PPGiPOIList open() {
        return Robolectric.buildActivity(Ultima_PPGiPOIList.class, new Intent().putExtra("LIST_TYPE", 201)).setup().get();
    }

    /**
     * Renders the list as "[Name/CityTown, ...]"; the CityTown column shows the category or
     * home/office label, for example Bravo added with category 1 reads "Bravo/Food".
     */
    static String rows() {
        ArrayList<String> names = new ArrayList<String>();
        for (HashMap<String, Object> row : Ultima_PPGiPOIList.ipoiList) {
            names.add(row.get("Name") + "/" + row.get("CityTown"));
        }
        return names.toString();
    }

    /** The context menu item the user picks on row position. */
    private static boolean pick(Ultima_PPGiPOIList list, String title, final int position) {
        // onContextItemSelected finds the row through getMenuInfo, so this item returns the given
        // position as both position and id, with no target view, and the title selects the action.
        RoboMenuItem item = new RoboMenuItem() {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
        item.setTitle(title);
        return list.onContextItemSelected((MenuItem) item);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsByRecordLayerAndDistanceAndFiltersAsTheUserTypes() {
        EngineStart.start();
        EventScreensTest.fix(25.05, 121.5);
        add("Alpha", 5, "121.500000");
        add("Bravo", 1, "121.520000");
        add("Charlie", 3, "121.510000");
        Ultima_PPGiPOIList list = open();
        // With sort 147, the rows come out Charlie, Bravo, Alpha.
        assertEquals("[Charlie/Entertainment, Bravo/Food, Alpha/Sightseeing]", rows());

        // the sort items of MyGoLife's menu write the setting and ask the list to reload (message 2)
        prefs(148);
        // The list does not reload on its own when the setting changes; message 2 on the tab's
        // static handler makes it reload, and idle() runs that reload before the check.
        Ultima_PPGTabMyGoLife.hIPOIList.sendEmptyMessage(2);
        idle();
        assertEquals("[Bravo/Food, Charlie/Entertainment, Alpha/Sightseeing]", rows());

        // nearest to the fix first
        prefs(149);
        Ultima_PPGTabMyGoLife.hIPOIList.sendEmptyMessage(2);
        idle();
        assertEquals("[Alpha/Sightseeing, Charlie/Entertainment, Bravo/Food]", rows());
        // The distances follow from the longitudes: Alpha shares the fix's 121.5 and reads 0 m,
        // while Bravo is 0.02 degrees east, which at latitude 25.05 is about 2.0 km.
        assertEquals("0 m", Ultima_PPGiPOIList.ipoiList.get(0).get("Dist"));
        assertEquals("2.0 km", Ultima_PPGiPOIList.ipoiList.get(2).get("Dist"));

        ((EditText) list.findViewById(R.id.SearchInput)).setText("rav");
        // Typing filters ipoiList at once with no idle: "rav" matches only Bravo, and clearing the
        // text restores all three rows.
        assertEquals("[Bravo/Food]", rows());
        ((EditText) list.findViewById(R.id.SearchInput)).setText("");
        assertEquals(3, Ultima_PPGiPOIList.ipoiList.size());
    }

    @Test
    public void setsAndRemovesHomeAndOffice() {
        add("Alpha", 5);
        add("Bravo", 1);
        Ultima_PPGiPOIList list = open();

        // Positions shift because the list reloads after each action and moves the home and office
        // rows to the top; the trailing notes give the row each pick hits.
        assertTrue(pick(list, "Set as home", 1));          // Alpha
        assertEquals("[Alpha/Home, Bravo/Food]", rows());
        assertTrue(pick(list, "Set as home", 1));          // Bravo takes over
        // Setting a new home turns the old home into Residence instead of leaving two homes.
        assertEquals("[Bravo/Home, Alpha/Residence]", rows());
        assertTrue(pick(list, "Set as office", 1));        // Alpha
        assertEquals("[Bravo/Home, Alpha/Office]", rows());
        assertTrue(pick(list, "Remove home", 0));
        // Removing a label leaves the POI as Default, not its original category.
        assertEquals("[Alpha/Office, Bravo/Default]", rows());
        assertTrue(pick(list, "Remove office", 0));
        assertEquals("[Bravo/Default, Alpha/Default]", rows());
    }

    @Test
    public void deletesAfterConfirmation() {
        add("Alpha", 5);
        add("Bravo", 1);
        Ultima_PPGiPOIList list = open();

        // Position 0 is Bravo, the row that goes; Delete only opens a dialog, and nothing is
        // removed until its positive button is clicked.
        assertTrue(pick(list, "Delete", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("[Alpha/Sightseeing]", rows());
        // Checks the store as well as the screen, so the delete is not confined to the in-memory
        // list.
        assertEquals(1, ipoiController.GetAllPoiList(true, true, 147, context).size());
    }

    @Test
    public void opensTheEditorAndTheMap() {
        long id = add("Alpha", 5);
        Ultima_PPGiPOIList list = open();

        assertTrue(pick(list, "Edit", 0));
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The editor is named by class string and receives the row's data as a serializable
        // LocalProfilePoiGpsDataData.
        assertEquals("tw.com.velrenia.nativeui.ipoi.PPGiPOIEdit", edit.getComponent().getClassName());
        LocalProfilePoiGpsDataData data = (LocalProfilePoiGpsDataData) edit.getSerializableExtra("LocalProfilePoiGpsDataData");
        assertEquals(String.valueOf(id), data.LocalID);

        assertTrue(pick(list, "Show on map", 0));
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(MapView_Ultima.class.getName(), map.getComponent().getClassName());
        javaSMyPOIInfo shown = (javaSMyPOIInfo) map.getSerializableExtra("mypoiobj");
        assertEquals("Alpha", shown.wszName);
        // A non-zero map X shows that the POI's coordinates, not only its name, reach the map
        // view.
        assertTrue(shown.pntGIS_X != 0);
    }

    private Account signIn() throws Exception {
        server = ReplacementServer.start();
        return CompanionApp.install();
    }

    @Test
    public void importsTheLegacyFile() throws Exception {
        signIn();
        // sdkVersion is set to the running SDK level, and the legacy file is written under
        // Papago.sdCardPath/Save, where the import looks for it.
        Papago.sdkVersion = Build.VERSION.SDK_INT;
        File dat = new File(Papago.sdCardPath + "/Save/PPGPOIX7.DAT");
        ipoiControllerTest.writeLegacyFile(dat, new Object[][] {
            { 121500000, 25050000, "Night market", "02-5555", "Keelung Rd", "snacks", 1 },
        });
        Ultima_PPGiPOIList list = open();

        list.ClickSyncPOI(null);
        // The positive button confirms the import; the reload then arrives through the main
        // looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the import runs on a thread of its own and hands the reload to the UI thread
        for (int i = 0; i < 100 && Ultima_PPGiPOIList.ipoiList.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }

        // The legacy file is deleted after import, and its category 1 lands as Food.
        assertFalse(dat.exists());
        assertEquals("[Night market/Food]", rows());
    }

    /** The app requests the sync from a thread of its own. */
    private static void awaitSyncRequest(Account account) throws InterruptedException {
        // Polls about 5 s for a sync request on the companion app's POI provider and returns
        // without failing if none arrives; the caller's runRequestedSync check then decides the
        // result.
        for (int i = 0; i < 100; i++) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.goyourlife.syncpoi.GoLifePoiProvider");
            if (status != null && status.syncRequests > 0) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void syncsThroughTheCompanionApp() throws Exception {
        Account account = signIn();
        Ultima_PPGiPOIList list = open();

        list.ClickSyncPOI(null);
        // isSyncing is already true when ClickSyncPOI returns, before any sync has run.
        assertTrue(list.isSyncing);
        awaitSyncRequest(account);
        assertTrue(CompanionApp.runRequestedSync(account));
        idle();
        assertFalse(list.isSyncing);
        // Ending the sync also clears the pdWaitSync field.
        assertNull(list.pdWaitSync);
    }

    @Test
    public void aFailedSyncEndsTheSyncToo() throws Exception {
        Account account = signIn();
        // a POI's photo waiting for upload whose file is gone: the companion app's sync fails
        ContentValues cv = new ContentValues();
        // The photo row points at a path with no file behind it, so the companion app's sync of
        // this POI returns false.
        cv.put("PHOTO_LID", add("Alpha", 5));
        cv.put("PHOTO_PID", "");
        cv.put("PHOTO_PATH", "gone.jpg");
        context.getContentResolver().insert(Uri.parse("content://com.goyourlife.syncpoi.GoLifePoiProvider/PHOTO_INSERT_A_PHOTO"), cv);
        Ultima_PPGiPOIList list = open();

        list.ClickSyncPOI(null);
        awaitSyncRequest(account);
        assertFalse(CompanionApp.runRequestedSync(account));
        idle();
        // Even after a failed sync, the list leaves the syncing state and clears pdWaitSync.
        assertFalse(list.isSyncing);
        assertNull(list.pdWaitSync);
    }
}
