/*
 * Tests the initial map download and a later map update in Papago on a Robolectric device, against
 * one replacement server for the whole class. The class setup builds the map data the server
 * serves and sets the system properties before starting the server. Before each test the device
 * gets storage, Wi-Fi and the companion app, and Papago.dialogMessage is reset. Each test then
 * clicks the dialogs the app shows. Because the app's work runs on background threads, every step
 * polls Papago's static fields and the latest shadow dialog through waitFor, which keeps idling
 * the main looper. The app state carried between starts lives in those statics and in the map
 * folder on the device.
 */
package com.ixretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;

import com.goyourlife.services.CompanionApp;
import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * The map download and update as a user meets them, against the replacement server. The first
 * start without map data offers the initial download (dialog 14802); Wi-Fi is picked, the map zip
 * is downloaded, extracted into the map folder and Papago boots into navigation. A later start
 * with the automatic check on finds the server's new map, prompts on the update screen, downloads
 * it; the start after that puts it in place.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDownloadJobTest {

    /**
     * Shared by all tests: started once before the first test and stopped after the last.
     */
    private static ReplacementServer server;
    private Account account;
    /**
     * The served map data stays the same folder for the whole class, so the edit
     * laterStartFindsPromptsDownloadsAndUpgrades makes to road.dat is still there for tests that
     * run after it. The comparisons read the file again each time, so they still hold.
     */
    private static File mapFolder;

    @BeforeClass
    public static void startServer() throws Exception {
        // The folder is named NaviMap inside a fresh temp directory, with one small file in each
        // of two subfolders; the tests check Maps/road.dat byte for byte on the device.
        mapFolder = new File(Files.createTempDirectory("maps").toFile(), "NaviMap");
        write(new File(mapFolder, "Organic/base.dat"), "organic");
        write(new File(mapFolder, "Maps/road.dat"), "roads");
        // Set before ReplacementServer.start; EngineStart reads the same property as its map
        // source.
        System.setProperty("stub.server.maps", mapFolder.getAbsolutePath());
        // Binding port 0 lets the OS pick a free port; the socket is closed again before the
        // server starts so that the port is free for it to use.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("stub.server.port", String.valueOf(free.getLocalPort()));
        free.close();
        // Clears any value left by an earlier test class in the same JVM.
        System.clearProperty("stub.server.url");
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /**
     * Polls at most 600 times, 50 ms apart (about 30 s), idling the main looper each round so that
     * work the app's threads posted to it runs. On timeout it returns without failing, and the
     * caller's assertions report the problem. The last idle runs whatever the final check let
     * through.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only replaces the Wi-Fi NetworkInfo the shadow reports when asked; no broadcast is sent, so
     * receivers learn of the change only when a test broadcasts it itself.
     */
    private static void setWifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Papago started without map data, dialog 14802 showing. */
    private static Papago startWithoutMap() throws Exception {
        // setup() runs create, start and resume. Papago.mapInitDone turns true once the app has
        // looked for map data, and by then the offer dialog is up.
        Papago papago = Robolectric.buildActivity(Papago.class).setup().get();
        waitFor(() -> Papago.mapInitDone);
        return papago;
    }

    @Before
    public void setUp() throws Exception {
        // A device with a mounted card, 4 GB free and Wi-Fi up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available blocks; with Robolectric's 4096-byte blocks, 1024 * 1024
        // available blocks make the 4 GB free.
        ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        setWifi(true);
        // Installed again for each test, so the providers and the signed-in account are fresh;
        // account is kept for the settings check.
        account = CompanionApp.install();
        // A static field, so a message from an earlier test would otherwise satisfy the waits that
        // test for it.
        Papago.dialogMessage = null;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** The first start: dialog 14802, Wi-Fi chosen, the download, the boot. */
    private static ActivityController<Papago> firstStart() throws Exception {
        ActivityController<Papago> controller = Robolectric.buildActivity(Papago.class).setup();
        Papago papago = controller.get();

        waitFor(() -> Papago.mapInitDone);
        // "0" is the version before any download, as in InitResult.
        assertEquals("0", Papago.getCachedPath());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals(papago.getString(R.string.alert_dialog_downmapfile_usingnerwork), shadowOf(offer).getMessage().toString());

        // The positive button of dialog 14802 is the Wi-Fi choice; Papago.jniLoaded turns true
        // only after the download, the extraction and the boot.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Papago.jniLoaded);
        return controller;
    }

    /** Leaves the screen; not destroyed, since Papago.onDestroy ends the engine for the whole process. */
    private static void close(ActivityController<?> controller) {
        // finish() alone does not move the controller through the lifecycle, so pause and stop are
        // run by hand.
        controller.get().finish();
        controller.pause().stop();
    }

    /**
     * PapagoJNI.ShareBitmapView is static, so a view from one test would reach the next.
     */
    @After
    public void tearDown() {
        // what Papago.onDestroy leaves when the app ends: no map view kept for the next start
        PapagoJNI.ShareBitmapView = null;
    }

    @Test
    public void firstStartDownloadsTheMapAndBoots() throws Exception {
        firstStart();

        assertTrue(Papago.jniLoaded);
        assertEquals(read(new File(mapFolder, "Maps/road.dat")), read(new File(Papago.sdCardPath, "Maps/road.dat")));
        // After the download the cached version is a real one and no longer the "0" seen before
        // it.
        assertNotNull(Papago.getCachedPath());
        assertTrue(!"0".equals(Papago.getCachedPath()));
    }

    @Test
    public void laterStartFindsPromptsDownloadsAndUpgrades() throws Exception {
        // firstVersion is the version before the update, the value the last wait compares against.
        close(firstStart());
        String firstVersion = Papago.getCachedPath();

        // the server gets new map data; the user has the automatic check on
        write(new File(mapFolder, "Maps/road.dat"), "roads, new edition");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.ixretix.letspapago_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.prefIMapUpdateAutoCheckKey), true).commit();

        ActivityController<Papago> second = Robolectric.buildActivity(Papago.class).setup();
        // Waits for navigation to be running, so that what is checked next is the update and not
        // the first boot.
        waitFor(() -> UpdateStateObservable.status == PapagoStatus.RUNNING);
        // Moves the main looper's clock 21 seconds ahead, so that tasks posted with a delay within
        // that span run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Intent[] prompt = new Intent[1];
        waitFor(() -> {
            // Drains every activity started so far and keeps the last IMapPreferenceActivity among
            // them; the others are dropped.
            for (Intent started; (started = shadowOf(second.get()).getNextStartedActivity()) != null;) {
                if (IMapPreferenceActivity.class.getName().equals(started.getComponent().getClassName())) {
                    prompt[0] = started;
                }
            }
            return prompt[0] != null;
        });
        assertNotNull(prompt[0]);
        // The update screen is started by the test from the captured intent, because Robolectric
        // does not start it on its own.
        ActivityController<IMapPreferenceActivity> screen = Robolectric.buildActivity(IMapPreferenceActivity.class, prompt[0]).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("available"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE means the update is downloaded but not yet in
        // place; it is put in place only at the next start.
        waitFor(() -> Papago.getUpdateState() == UpdateStatus.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE);
        assertEquals(UpdateStatus.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE, Papago.getUpdateState());
        assertTrue(screen.get().progressMessage.endsWith(app.getString(R.string.iMapDownloadProgressExtracting)));
        close(screen);
        close(second);

        // the next start puts the update in place, then navigates
        Robolectric.buildActivity(Papago.class).setup();
        // The third start must both boot and show a version other than firstVersion before the
        // file content is checked.
        waitFor(() -> UpdateStateObservable.status == PapagoStatus.RUNNING && !firstVersion.equals(Papago.getCachedPath()));
        assertEquals("roads, new edition", read(new File(Papago.sdCardPath, "Maps/road.dat")));
        assertTrue(!firstVersion.equals(Papago.getCachedPath()));
    }

    @Test
    public void lostConnectionPendsAndRetryResumes() throws Exception {
        startWithoutMap();
        // With Wi-Fi dropped after the offer appears, choosing Wi-Fi leads to the pending dialog
        // and not to a download.
        setWifi(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The negative button is the sign that the pending dialog (retry or cancel) has replaced
        // the offer.
        waitFor(() -> Papago.dialogMessage != null && Papago.dialogMessage.length() > 0 && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null);

        AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.iMapDownloadErrorInternetNeeded), shadowOf(pending).getMessage().toString());
        assertTrue(!Papago.jniLoaded);

        setWifi(true);
        // With Wi-Fi back, the positive button retries, and this time the download runs to the
        // boot.
        pending.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Papago.jniLoaded);
        assertEquals(read(new File(mapFolder, "Maps/road.dat")), read(new File(Papago.sdCardPath, "Maps/road.dat")));
    }

    @Test
    public void tryAgainAfterSpaceIsFreedDownloadsAfresh() throws Exception {
        startWithoutMap();
        // No available blocks, so the space check fails while the connection is still up.
        ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Papago.dialogMessage != null && Papago.dialogMessage.length() > 0 && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null);

        AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the message is fixed; the rest of it is the storage text that follows.
        assertTrue(shadowOf(pending).getMessage().toString().startsWith(RuntimeEnvironment.getApplication().getString(R.string.iMapDownloadErrorInsufficientStorage1)));

        ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        pending.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Papago.jniLoaded);
        assertTrue(Papago.jniLoaded);
        assertEquals(read(new File(mapFolder, "Maps/road.dat")), read(new File(Papago.sdCardPath, "Maps/road.dat")));
    }

    @Test
    public void wifiBackResumesTheDownloadWhereMobileDataDoesNot() throws Exception {
        // without a SIM card the download is offered over Wi-Fi only, with the network receivers
        Application app = RuntimeEnvironment.getApplication();
        // Without a SIM card the mobile-data branch is never offered, and only the network
        // broadcasts can resume the download.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        startWithoutMap();
        setWifi(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Papago.dialogMessage != null && Papago.dialogMessage.length() > 0 && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null);
        AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connectivity broadcast carrying the mobile NetworkInfo must not resume the download:
        // the engine stays unloaded and the pending dialog stays up.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!Papago.jniLoaded && pending.isShowing());

        // Wi-Fi back with too little space tells of the space, not of the connection, in place of it
        setWifi(true);
        // Space is taken away before Wi-Fi is announced, so the resume reaches the space check and
        // fails there.
        ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 0);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
        AlertDialog first = pending;
        // first is captured because the lambda needs an effectively final variable; the wait ends
        // when a different dialog is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog space = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(space).getMessage().toString().startsWith(app.getString(R.string.iMapDownloadErrorInsufficientStorage1)));
        assertTrue(!first.isShowing());

        // With space restored, a second Wi-Fi broadcast resumes the download with no dialog click,
        // and the space dialog is dismissed.
        ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
        waitFor(() -> Papago.jniLoaded);
        assertTrue(Papago.jniLoaded && !space.isShowing());
        assertEquals(read(new File(mapFolder, "Maps/road.dat")), read(new File(Papago.sdCardPath, "Maps/road.dat")));
    }

    @Test
    public void cancelAbortsTheDownload() throws Exception {
        Papago papago = startWithoutMap();
        setWifi(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Papago.dialogMessage != null && Papago.dialogMessage.length() > 0);

        // the progress dialog is cancelled (Back), and the cancel confirmed
        papago.showDialog(14803);
        papago.downloadProgressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(papago.getString(R.string.alert_dialog_comfirm_cancel_mapdownload), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // papago.dialogState reaches ABORT_CNF_RECEIVED once the abort is confirmed, and the
        // engine never loads.
        waitFor(() -> papago.dialogState == IndicationType.ABORT_CNF_RECEIVED);

        assertEquals(IndicationType.ABORT_CNF_RECEIVED, papago.dialogState);
        assertTrue(!Papago.jniLoaded);
    }

    @Test
    public void settingsShowVersionAndAccountAndCheckWhenAutoCheckIsTurnedOn() throws Exception {
        close(firstStart());
        ActivityController<Papago> second = Robolectric.buildActivity(Papago.class).setup();
        waitFor(() -> UpdateStateObservable.status == PapagoStatus.RUNNING);

        IMapPreferenceActivity screen = Robolectric.buildActivity(IMapPreferenceActivity.class,
                new Intent(second.get(), IMapPreferenceActivity.class)).setup().get();
        // The summaries show the current map version and the companion account's name.
        assertEquals(Papago.getCachedPath(), screen.findPreference(screen.getString(R.string.prefIMapUpdateCurrVerKey)).getSummary().toString());
        assertEquals(account.name, screen.findPreference(screen.getString(R.string.prefIMapUpdateGoLifeAccountKey)).getSummary().toString());

        ((CheckBoxPreference) screen.findPreference(screen.getString(R.string.prefIMapUpdateAutoCheckKey))).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String upToDate = screen.getString(R.string.iMapUpdateToastAlreadyUpToDate);
        waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
    }
}
