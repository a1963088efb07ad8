/*
 * Drives the freeway camera screens under Robolectric against a local ReplacementServer. Each test
 * opens CCTV_List_Version2 with the intent the events menu sends, and gets the camera list either
 * by answering the download prompt or from a list file written beforehand. It then clicks a road's
 * button and a segment row, and checks the two static side lists and the intent that starts
 * CCTV_Streaming. The server's port is picked once per class and kept in the stub.server.port
 * property, which one failure test reads to bind that port itself. setUp resets the engine flag,
 * the list file and both side lists, because they outlive each activity, while waitFor pumps the
 * main looper as background work runs.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretix.letspapago.R;
import com.pelnevan.MjpegInputStream;
import com.pelnevan.MjpegView;
import com.pelnevan.PapagoJNI;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * The freeway camera jobs, reached with the intent the events screen's CCTV menu item sends,
 * against the replacement server: the list download, the saved list, a failed download, a
 * segment's cameras on both sides, the stream of one camera and a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
public class CCTVTest {

    /**
     * Shared by every test; both failure tests stop it and start a new one in finally, so the
     * tests after them still find a server.
     */
    private static ReplacementServer server;
    /**
     * Copy of the system properties taken before anything is changed, put back in stopServer so
     * the port and the cleared URL keys don't reach other test classes.
     */
    private static Properties settings;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = (Properties) System.getProperties().clone();
        // Port 0 lets the OS pick a free port; its number is stored and the socket closed so the
        // server can bind that port.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("stub.server.port", String.valueOf(free.getLocalPort()));
        free.close();
        // These URL keys are cleared before the server starts, so a value left from outside does
        // not reach the activities; chosenCameraStreamsFramesAndReopens later reads
        // papago.cctv.streamUrl after start.
        for (String key : new String[] { "papago.cctv.listUrl", "papago.cctv.streamUrl", "papago.cctv.streamXUrl", "papago.cctv.previewUrl" }) {
            System.clearProperty(key);
        }
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setProperties(settings);
    }

    @Before
    public void setUp() {
        // The engine library and its state, as Papago leaves them after its start.
        System.loadLibrary("papago");
        PapagoJNI.init = true;
        // The list file is deleted before each test so the download prompt appears; tests that
        // need a saved list write it with save after this.
        File list = new File(CCTV_List_Version2.CCTVFilePath);
        // The parent directory is made first so both save and the download can create the file.
        list.getParentFile().mkdirs();
        list.delete();
        // adapter_L and adapter_R are static, so cameras from an earlier test would otherwise
        // still be counted by the size asserts.
        CCTV_List_Version2.adapter_L.clear();
        CCTV_List_Version2.adapter_R.clear();
    }

    private static Intent fromEventsMenu() {
        // What Ultima_PPGTabEventList sends for its CCTV menu item.
        Intent it = new Intent();
        it.setClass(RuntimeEnvironment.getApplication(), CCTV_List_Version2.class);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return it;
    }

    /**
     * Polls done up to 400 times, 50 ms apart (about 20 seconds), idling the main looper each
     * round so results posted from background threads are delivered. On timeout it returns without
     * failing and leaves the asserts after it to fail. The last idle runs work posted just as the
     * condition turned true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for the first Button, in child order, whose text equals
     * text; returns null if there is none, and segments then throws NullPointerException for an
     * unknown road.
     */
    private static Button roadButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = roadButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Clicking the road button fills the segment ListView and sets the title; populateItems makes
     * the shadow create the rows so a later performItemClick on a position reaches the adapter.
     */
    private static ListView segments(CCTV_List_Version2 activity, String road) {
        roadButton(activity.getWindow().getDecorView(), road).performClick();
        ListView list = (ListView) activity.findViewById(R.id.CCTV_Version2_ListView);
        shadowOf(list).populateItems();
        return list;
    }

    private static String name(ListView list, int position) {
        // Each row is a HashMap whose Name entry is the segment label, e.g. "Interchange A -
        // Interchange B" for row 0 of N1.
        return ((HashMap<?, ?>) list.getAdapter().getItem(position)).get("Name").toString();
    }

    private static void save(String text) throws Exception {
        // Writes the list file with the platform default charset before the activity starts, so
        // the activity finds it and asks for no download.
        FileWriter w = new FileWriter(CCTV_List_Version2.CCTVFilePath);
        w.write(text);
        w.close();
    }

    private CCTV_List_Version2 downloadList() throws InterruptedException {
        // setup runs create, start and resume; with no list file the latest dialog is the download
        // question.
        final CCTV_List_Version2 activity = Robolectric.buildActivity(CCTV_List_Version2.class, fromEventsMenu()).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ids_string_cctv_initial_list), shadowOf(ask).getMessage().toString());
        // POSITIVE starts the download. waitFor then loops until the progress dialog exists and
        // has closed, which happens on success and on failure, so callers check isDownLoadFinish
        // themselves.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.progressDialog_DownloadingList != null && !activity.progressDialog_DownloadingList.isShowing());
        return activity;
    }

    @Test
    public void downloadedListGivesEachSegmentItsCamerasOnBothSides() throws Exception {
        CCTV_List_Version2 activity = downloadList();
        assertTrue(activity.isDownLoadFinish);
        String saved = new String(java.nio.file.Files.readAllBytes(new File(CCTV_List_Version2.CCTVFilePath).toPath()), "UTF-8");
        // The saved file opens with the server's first camera, N1 north at km 23.8, so it holds
        // the downloaded XML.
        assertTrue(saved, saved.startsWith("<CCTVs><CCTV Id=\"N1-N-23.8\""));

        ListView list = segments(activity, "N1");
        assertEquals(activity.getString(R.string.ids_native_highway_cctv_n1), ((TextView) activity.findViewById(R.id.CCTV_List_Version2_Title)).getText().toString());
        // N1 lists four segments; row 0 is the first interchange pair.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Interchange A - Interchange B", name(list, 0));

        // Segment km 30 to 80: the north-bound cameras on the right, the south-bound on the left.
        shadowOf(list).performItemClick(1);
        assertEquals(1, CCTV_List_Version2.adapter_R.size());
        assertEquals("71.3", CCTV_List_Version2.adapter_R.get(0).get("Distance"));
        assertEquals("N1 71.3 km up", CCTV_List_Version2.adapter_R.get(0).get("CityTown"));
        assertEquals(1, CCTV_List_Version2.adapter_L.size());
        assertEquals("N1 71.3 km down", CCTV_List_Version2.adapter_L.get(0).get("CityTown"));
        // The segment click also starts CCTV_Streaming, and TitleName is the clicked row 1's
        // label, "Interchange B - Interchange C".
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCTV_Streaming.class.getName(), started.getComponent().getClassName());
        assertEquals("Interchange B - Interchange C", started.getStringExtra("TitleName"));
    }

    @Test
    public void savedListIsReadWithoutDownloadByItsIdRules() throws Exception {
        // Road-direction-km ids; a camera listed after a larger km of its direction is not reached.
        save("<CCTVs>"
                + "<CCTV Id=\"N1-N-12.5\" RoadSection=\"a\" Url=\"http://cam/a\"/>"
                + "<CCTV Id=\"N1-N-40\" RoadSection=\"b\" Url=\"http://cam/b\"/>"
                + "<CCTV Id=\"N1-N-10\" RoadSection=\"c\" Url=\"http://cam/c\"/>"
                + "<CCTV Id=\"N1-S-5\" RoadSection=\"d\" Url=\"http://cam/d\"/>"
                + "<CCTV Id=\"N2-E-3\" RoadSection=\"e\" Url=\"http://cam/e\"/>"
                + "<CCTV Id=\"N2-W-4\" RoadSection=\"f\" Url=\"http://cam/f\"/>"
                + "<CCTV Id=\"N2-W-15\" RoadSection=\"g\" Url=\"http://cam/g\"/>"
                + "</CCTVs>");
        // With the file written before setup there is no dialog at all, and the list counts as
        // finished.
        CCTV_List_Version2 activity = Robolectric.buildActivity(CCTV_List_Version2.class, fromEventsMenu()).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isDownLoadFinish);

        // The asserts expect only a on the right: 40 lies beyond row 0, and c, listed after 40, is
        // not reached although its km 10 is lower. d is the only south camera, so it is the one on
        // the left.
        shadowOf(segments(activity, "N1")).performItemClick(0);
        assertEquals(1, CCTV_List_Version2.adapter_R.size());
        assertEquals("a", CCTV_List_Version2.adapter_R.get(0).get("CityTown"));
        assertEquals(1, CCTV_List_Version2.adapter_L.size());
        assertEquals("d", CCTV_List_Version2.adapter_L.get(0).get("CityTown"));

        // East and west: west on the right, east on the left.
        shadowOf(segments(activity, "N2")).performItemClick(0);
        assertEquals("f", CCTV_List_Version2.adapter_R.get(0).get("CityTown"));
        // N2-W-15 is not taken for row 0, so the right side holds f alone.
        assertEquals(1, CCTV_List_Version2.adapter_R.size());
        assertEquals("e", CCTV_List_Version2.adapter_L.get(0).get("CityTown"));

        // A segment with no camera stays on the list.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // The loop above drains the activities started by earlier clicks, so the null check below
        // concerns only this click; the saved list has no N5 camera, so row 0 gives the no-camera
        // toast.
        shadowOf(segments(activity, "N5")).performItemClick(0);
        assertEquals(activity.getString(R.string.ids_cctv_nocamera_txt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOffersRetryAndCancelLeaves() throws Exception {
        // With the server stopped the list request fails; finally starts a new server so later
        // tests find one.
        server.stop();
        try {
            CCTV_List_Version2 activity = downloadList();
            // downloadList still returns here because the progress dialog closes on failure as
            // well.
            assertFalse(activity.isDownLoadFinish);
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.ids_string_cctv_download_failed), shadowOf(error).getMessage().toString());
            // NEGATIVE is the leave choice: the activity finishes, and no list file exists since
            // setUp deleted it and nothing was saved.
            error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertFalse(new File(CCTV_List_Version2.CCTVFilePath).exists());
        } finally {
            server = ReplacementServer.start();
        }
    }

    /** A download still waiting when the user gives up on it and leaves shows nothing when it fails. */
    @Test
    public void downloadGivenUpOnShowsNothingWhenItFails() throws Exception {
        server.stop();
        // Binding the freed port keeps the request connected but unanswered until the socket
        // accepted below is closed, so the download stays pending.
        ServerSocket held = new ServerSocket(Integer.parseInt(System.getProperty("stub.server.port")));
        try {
            final CCTV_List_Version2 activity = Robolectric.buildActivity(CCTV_List_Version2.class, fromEventsMenu()).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // accept runs on its own thread; its completion shows the request has reached the
            // port.
            FutureTask<Socket> request = new FutureTask<Socket>(held::accept);
            new Thread(request).start();
            waitFor(request::isDone);
            // Cancelling the progress dialog is the user giving up; the dialog then shown is
            // closed with NEGATIVE, which finishes the activity while the download task still
            // runs.
            activity.progressDialog_DownloadingList.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());

            // Closing the accepted connection makes the pending request fail; once the task
            // reaches FINISHED, the last assert checks that the failure did not bring the error
            // dialog back.
            request.get().close();
            waitFor(() -> activity.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
            assertFalse(error.isShowing());
        } finally {
            // held is closed first so the new server can bind the same port.
            held.close();
            server = ReplacementServer.start();
        }
    }

    @Test
    public void chosenCameraStreamsFramesAndReopens() throws Exception {
        CCTV_List_Version2 list = downloadList();
        // Row 0 of N1 holds the server's N1-S-23.8 camera, and its intent is what CCTV_Streaming
        // is built with.
        shadowOf(segments(list, "N1")).performItemClick(0);
        Intent started = shadowOf(list).getNextStartedActivity();

        ActivityController<CCTV_Streaming> controller = Robolectric.buildActivity(CCTV_Streaming.class, started).setup();
        final CCTV_Streaming streaming = controller.get();
        assertEquals("Interchange A - Interchange B - N1 23.8 km down",
                ((TextView) streaming.findViewById(R.id.cctv_streaming_title)).getText().toString());
        // The page link of this camera is rewritten to the stream address, first two fields swapped.
        assertEquals(System.getProperty("papago.cctv.streamUrl") + "0009,N1-S-23.8,320,240", CCTV_Streaming.m_URL);

        // MjpegView keeps its open stream in the private field source, read here by reflection;
        // waitFor polls until the stream has been opened and set.
        final Field source = MjpegView.class.getDeclaredField("source");
        source.setAccessible(true);
        waitFor(() -> get(source, streaming.mv) != null);
        MjpegInputStream first = (MjpegInputStream) get(source, streaming.mv);
        // readFrame decodes one frame, and its 320 by 240 size is the same as the two size fields
        // in the stream address.
        Bitmap frame = first.readFrame();
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());

        // Five seconds later the stream is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // idleFor moves the looper clock on five seconds so the delayed reopen runs; a different
        // source object marks the new stream, and it too must yield a frame.
        waitFor(() -> get(source, streaming.mv) != first);
        assertNotSame(first, get(source, streaming.mv));
        assertNotNull(((MjpegInputStream) get(source, streaming.mv)).readFrame());
        controller.pause();
    }

    @Test
    public void lostConnectionIsTold() throws Exception {
        // A saved list skips the download; only the streaming screen's network check matters in
        // this test.
        save("<CCTVs><CCTV Id=\"N1-N-12.5\" RoadSection=\"a\" Url=\"http://cam/a\"/></CCTVs>");
        CCTV_List_Version2 list = Robolectric.buildActivity(CCTV_List_Version2.class, fromEventsMenu()).setup().get();
        shadowOf(segments(list, "N1")).performItemClick(0);
        Intent started = shadowOf(list).getNextStartedActivity();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the streaming screen shows the internet-needed toast when it is
        // created.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<CCTV_Streaming> controller = Robolectric.buildActivity(CCTV_Streaming.class, started).setup();
        CCTV_Streaming streaming = controller.get();
        String message = streaming.getString(R.string.iMapDownloadErrorInternetNeeded);
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        // After the first, each broadcast of a lost connection shows the message.
        ShadowToast.reset();
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost);
        // ShadowToast.reset above clears the first toast, so the null check shows the first
        // broadcast added no new one.
        streaming.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        streaming.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        controller.pause();
    }

    /**
     * Reads the field and turns the checked IllegalAccessException into an AssertionError, so it
     * can be used inside BooleanSupplier lambdas.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
