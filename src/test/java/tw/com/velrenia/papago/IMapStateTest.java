/*
 * Drives IMap on the main looper with a real database and a temporary map folder, and checks its
 * replies by message type. Each test posts requests with postRequest or postRequestWithBody, using
 * an ImapMessageType ordinal as the what. It then runs the looper and looks up the reply whose
 * what is the expected type's ordinal. The activity's IMap handler is replaced so that replies
 * pile up in a list instead of being handled. Every test posts INIT_REQ before anything else.
 */
package tw.com.velrenia.papago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixretix.Papago;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The rules of IMap's states: what INIT_REQ reports from the database, that a download without
 * a connection pends and can be aborted, and that UPGRADE_REQ puts a downloaded update in place.
 */
@RunWith(RobolectricTestRunner.class)
public class IMapStateTest {

    /** Papago whose IMap replies are kept for the test instead of handled. */
    public static class RecordingPapago extends Papago {
        /**
         * Filled on the main looper as replies are dispatched and never cleared, so a test sees
         * every reply since the activity was built.
         */
        final List<Message> replies = new ArrayList<Message>();
        final Handler recorder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // once handleMessage returns, which would reset its what and obj.
                replies.add(Message.obtain(msg));
            }
        };

        @Override
        public Handler getImapHandler() {
            // IMap posts its replies to whatever this returns, so they land in replies instead of
            // the app's own handling.
            return recorder;
        }
    }

    private RecordingPapago papago;
    private SQLiteDatabase database;
    private File root;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // get() without setup() builds the activity without running its lifecycle; the tests need
        // only the context and the overridden handler.
        papago = Robolectric.buildActivity(RecordingPapago.class).get();
        database = new PapagoLifeDbHelper(papago).getWritableDatabase();
        // root itself is not created here. The fresh install test leaves it missing, and the other
        // tests create what they need under it.
        root = new File(Files.createTempDirectory("imap").toFile(), "NaviMap");
    }

    @After
    public void tearDown() {
        database.close();
    }

    /**
     * Every test builds IMap the same way; its work runs on the main looper, so nothing happens
     * until reply idles it.
     */
    private IMap newIMap() {
        return new IMap(Looper.getMainLooper(), papago, database, "27", "MODEL", "886200000000", 1, null, null);
    }

    private Message reply(ImapMessageType type) {
        // Idling runs all pending IMap work and the replies it posts. The first reply of the type
        // wins, so with two replies of one type the earlier one is returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Message message : papago.replies) {
            if (message.what == type.ordinal()) {
                return message;
            }
        }
        throw new AssertionError("no " + type + " among " + papago.replies.size() + " replies");
    }

    @Test
    public void freshInstallReportsVersionZero() {
        IMap imap = newIMap();
        imap.postRequestWithBody(ImapMessageType.INIT_REQ.ordinal(), new IMapStateHandler(false, root.getAbsolutePath()));

        InitResult result = (InitResult) reply(ImapMessageType.INIT_CNF).obj;
        assertTrue(result.success);
        assertEquals("0", result.version);
        assertEquals(DownloadType.NONE, result.updateType);
    }

    @Test
    public void downloadWithoutConnectionPendsAndAborts() {
        // A null active network makes the device report no connection, which is what turns the
        // download into a pending one.
        shadowOf(papago.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        root.getParentFile().mkdirs();
        IMap imap = newIMap();
        imap.postRequestWithBody(ImapMessageType.INIT_REQ.ordinal(), new IMapStateHandler(false, root.getAbsolutePath()));
        // Posted right after INIT_REQ on the same looper, so it is handled after initialisation.
        imap.postRequestWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(),
                new DownloadRequest(false, NetworkType.WIFI, ImapTaskType.IMAP_DOWNLOAD));

        PendingIndication pending = (PendingIndication) reply(ImapMessageType.PENDING_IND).obj;
        assertEquals(PendingCause.INTERNET_NEEDED, pending.cause);

        imap.postRequest(ImapMessageType.ABORT_REQ.ordinal());
        reply(ImapMessageType.ABORT_CNF);
        // After the abort, IMap reports that no operation is in progress.
        assertEquals(ImapTaskType.NULL, imap.getOpType());
    }

    @Test
    public void upgradePutsTheDownloadedUpdateInPlace() throws Exception {
        long trx = 1234L;
        // Lays out the extracted update where the test expects IMap to find it. With trx 1234 that
        // is root/<dirPrefix>/update<separator>1234/Maps/road.dat holding "new", beside the live
        // root/Maps/road.dat holding "old".
        File extracted = new File(root, ImapUpdateConfig.dirPrefix + File.separator + "update" + ImapUpdateConfig.separator + trx + File.separator + "Maps");
        extracted.mkdirs();
        FileWriter writer = new FileWriter(new File(extracted, "road.dat"));
        writer.write("new");
        writer.close();
        new File(root, "Maps").mkdirs();
        writer = new FileWriter(new File(root, "Maps" + File.separator + "road.dat"));
        writer.write("old");
        writer.close();

        // The Kvp rows give the current version 5, the map folder, the pending upgrade's
        // transaction 1234, and that transaction's version 6 under the key "1234.ver". With the
        // flag set, INIT reports UPDATE_UPGRADE while still at 5.
        putKvp("currVer", "5");
        putKvp("naviMapPath", root.getAbsolutePath());
        putKvp("iMapUpdateUpgradeFlag", String.valueOf(trx));
        putKvp(trx + ".ver", "6");

        IMap imap = newIMap();
        imap.postRequestWithBody(ImapMessageType.INIT_REQ.ordinal(), new IMapStateHandler(true, root.getAbsolutePath()));
        InitResult result = (InitResult) reply(ImapMessageType.INIT_CNF).obj;
        assertEquals("5", result.version);
        assertEquals(DownloadType.UPDATE_UPGRADE, result.updateType);

        imap.postRequest(ImapMessageType.UPGRADE_REQ.ordinal());
        reply(ImapMessageType.UPGRADE_CNF);
        // After the upgrade, the version read back from the map folder is the update's 6. The new
        // road.dat has replaced the old one, and the folder under dirPrefix is gone.
        assertEquals("6", ((ReEstVerNumFromNaviDirCnf) reply(ImapMessageType.RE_EST_IMAP_VER_NUM_FROM_NAVI_DIR_CNF).obj).verNumFromNaviDir);
        assertEquals("new", new String(Files.readAllBytes(new File(root, "Maps" + File.separator + "road.dat").toPath())));
        assertFalse(new File(root, ImapUpdateConfig.dirPrefix).exists());
    }

    /**
     * Writes one key/value row straight into the Kvp table that IMap reads at INIT_REQ.
     */
    private void putKvp(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insert("Kvp", null, values);
    }
}
