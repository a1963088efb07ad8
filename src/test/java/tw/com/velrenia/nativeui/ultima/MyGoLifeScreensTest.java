/*
 * Robolectric tests that open the MyGoLife screens against a stub server, which the class starts
 * once on a free local port. Before each test, a new driver account is installed and signed in
 * through the app's own login flow. Each test seeds server state over HTTP with
 * EventScreensTest.call, builds one activity, and uses waitFor to let its background loading
 * finish. It then checks the screen's lists, the intents it starts, or what the server holds. The
 * static server, the driver counter and the PapagoJNI gid and token are shared across the tests.
 * nextStarted and sync hide the intro screen and the companion-app sync handshake.
 */
package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.velrenia.nativeui.ultima.EventScreensTest.waitFor;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.goyourlife.services.CompanionApp;
import com.goyourlife.syncpoi.GoLifePoiProvider;
import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.pelnevan.PapagoJNI;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.ReplacementServer;
import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.ipoi.ipoiControllerTest;
import tw.com.velrenia.ipoi.ipoiDBInfo;
import tw.com.velrenia.nativeui.DeviceTabs;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.UserWithMileage;

/**
 * The MyGoLife screens against the replacement server, opened with the intents the app uses once
 * the user is signed in: the tabs, the friends online, the notifications, my reports, the profile
 * settings and the mileage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceTabs.ShadowDeviceActivityGroup.class, DeviceTabs.ShadowDeviceTabActivity.class,
        DeviceTabs.ShadowDeviceTabHost.class, DeviceTabs.ShadowDeviceTabSpec.class, DeviceTabs.ShadowNoSdkSandbox.class })
public class MyGoLifeScreensTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick an unused port; only the number is kept.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("stub.server.port", String.valueOf(free.getLocalPort()));
        // The probe socket is closed before the server starts so that the server can bind the same
        // port.
        free.close();
        // Later photo checks build download URLs from this property, so a value left from an
        // earlier run must not stay set when the server starts.
        System.clearProperty("stub.server.url");
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // Static, so it keeps counting across the tests of this class: the first test signs in as
    // driver1@localhost, the next as driver2@localhost, and so on.
    private static int drivers;
    private Papago papago;
    private Account account;

    @Before
    public void signIn() throws Exception {
        // a driver of its own for each test: the server keeps its state for the whole class
        System.setProperty("stub.account.name", "driver" + (++drivers) + "@localhost");
        account = CompanionApp.install();
        papago = EngineStart.start();
        // The static credentials are blanked first; otherwise the wait below could pass on a
        // previous test's token before this login has finished.
        PapagoJNI.Ultima_gid = "";
        PapagoJNI.Ultima_token = "";
        papago.startLoginFlow();
        // Both values are needed, because every later server call uses the gid in its path and the
        // token for authorisation.
        waitFor(() -> PapagoJNI.Ultima_token.length() > 0 && PapagoJNI.Ultima_gid.length() > 0);
    }

    /** Another driver: signs in, becomes my Facebook friend and sends a location (online). */
    static JSONObject friend(String account, String fbid, String myFbid) throws Exception {
        // Login replies carry the token at the top level and the gid under "user"; every stub
        // account here signs in with "pw".
        JSONObject login = EventScreensTest.call("POST", "/aaa/login", null, "{\"account\":\"" + account + "\",\"password\":\"pw\"}");
        String token = login.getString("token");
        String gid = login.getJSONObject("user").getString("gid");
        // Sets this driver's Facebook id and lists myFbid as a friend, which links the two
        // drivers.
        EventScreensTest.call("PUT", "/v20131201/pausers/" + gid + "/fbfriends", token, "{\"fbid\":\"" + fbid + "\",\"fbfriends\":[\"" + myFbid + "\"]}");
        // A two-point track is what makes the friend count as online; the mileage test expects
        // this same track to show as "2公里".
        EventScreensTest.call("POST", "/v20131201/pausers/" + gid + "/locations", token, "{\"track\":[{\"lx\":121500000,\"ly\":25050000},{\"lx\":121520000,\"ly\":25060000}]}");
        return login;
    }

    // Depth-first search that returns the first ListView in the tree, or null if there is none.
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check is in the loop condition, so a leaf view ends the loop before any
        // cast is tried.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The share setting as the app's list writes it ("1" everyone), not the server's default. */
    private void shareWithEveryone() throws Exception {
        // Sets "1" on the server up front, so a later change to "0" is a real change the test can
        // see.
        EventScreensTest.call("PUT", "/v20131201/pausers/" + PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token, "{\"visible\":\"1\"}");
    }

    @Test
    public void myGoLifeOpensOnItsFourTabs() throws Exception {
        Ultima_PPGTabMyGoLife tabs = Robolectric.buildActivity(Ultima_PPGTabMyGoLife.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        // The condition is never true, so this only gives the tab screen's queued and background
        // work the full wait time to run.
        waitFor(() -> false);

        // the screen's own tab host, in its window, shows the personal POI list of the first tab
        TabHost host = tabs.getTabHost();
        assertTrue(host.isAttachedToWindow());
        assertEquals(4, host.getTabWidget().getTabCount());
        assertTrue(tabs.getCurrentActivity() instanceof Ultima_PPGiPOIList);
        // The POI list's window must sit inside the tab content view, not in a window of its own.
        assertSame(host.getTabContentView(), tabs.getCurrentActivity().getWindow().getDecorView().getParent());
        assertTrue(((Ultima_PPGiPOIList) tabs.getCurrentActivity()).lv1.isAttachedToWindow());

        String[] tags = { "iPOIList", "MyFriendsList", "Notifycation", "GoLifeData" };
        Class<?>[] screens = { Ultima_PPGiPOIList.class, Ultima_FriendList.class, Ultima_NotifcationList.class, PPGUltima_Setting.class };
        // The loop counts down from 3 because the host starts on tab 0; selecting 0 first would
        // change nothing. It ends back on 0, so all four switches are real.
        for (int page = 3; page >= 0; page--) {
            tabs.getTabHost().setCurrentTab(page);
            // Idling the main looper runs the tab-change callbacks, including the page write to
            // preferences, before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tags[page], tabs.getTabHost().getCurrentTabTag());
            assertEquals(page, papago.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getInt("iMyGoLigePage", -1));
            assertEquals(screens[page], tabs.getCurrentActivity().getClass());
            assertTrue(tabs.getCurrentActivity().getWindow().getDecorView().isAttachedToWindow());
        }
    }

    @Test
    public void friendListShowsTheOnlineFriendsAndOpensOneOnTheMap() throws Exception {
        // pal lists 100001 as a friend; connecting my engine as 100001 with friend 200002 closes
        // the link in both directions.
        friend("pal@localhost", "200002", "100001");
        MapViewScreensTest.connectFacebook(papago, "100001", "200002");

        Ultima_FriendList list = Robolectric.buildActivity(Ultima_FriendList.class).setup().get();
        waitFor(() -> list.FriendList.size() > 0);

        assertEquals(1, list.FriendList.size());
        assertEquals("pal", list.FriendList.get(0).get("Name"));
        ListView lv = (ListView) list.findViewById(com.ixretix.letspapago.R.id.lv_friends_list);
        // performItemClick returns true only when an item click listener was set and ran.
        assertTrue(lv.performItemClick(null, 0, 0));
        Intent map = nextStarted(list);
        assertEquals(MapView_User.class.getName(), map.getComponent().getClassName());
        assertEquals("pal", ((UserWithMileage) map.getSerializableExtra("userobj")).name);
    }

    @Test
    public void notificationsListAndOpenTheEvent() throws Exception {
        JSONObject report = EventScreensTest.call("POST", "/v20131201/paevents", PapagoJNI.Ultima_token, "{\"type\":\"jam_1\",\"message\":\"slow\"}");
        // A second account, buddy, comments on my report; that comment is the single notification
        // expected below.
        JSONObject pal = EventScreensTest.call("POST", "/aaa/login", null, "{\"account\":\"buddy@localhost\",\"password\":\"pw\"}");
        EventScreensTest.call("POST", "/v20131201/paevents/" + report.getString("paeventid") + "/comments", pal.getString("token"), "{\"content\":\"thanks\"}");

        Ultima_NotifcationList list = Robolectric.buildActivity(Ultima_NotifcationList.class).setup().get();
        waitFor(() -> list.list.size() > 0);

        assertEquals(1, list.list.size());
        // The notification text is built from the commenter's name and the comment content.
        assertEquals("buddy commented on your report: thanks", list.list.get(0).get("msgstring"));
        list.getListView().performItemClick(null, 0, 0);
        // the intro that the start-up chain opens may come first; the event screen follows
        Intent[] message = new Intent[1];
        // A lambda cannot assign a local variable, so a one-element array carries the intent out;
        // polling continues until a non-intro activity has been started.
        waitFor(() -> (message[0] = nextStarted(list)) != null);
        assertEquals(Ultima_PPGEventMessage.class.getName(), message[0].getComponent().getClassName());
        assertEquals("slow", ((PaEvent) message[0].getSerializableExtra("eventobj")).message);
    }

    @Test
    public void myReportsListMyEventsAndOpenOne() throws Exception {
        EventScreensTest.call("POST", "/v20131201/paevents", PapagoJNI.Ultima_token, "{\"type\":\"police_1\",\"message\":\"first\",\"lx\":121500000,\"ly\":25050000}");
        EventScreensTest.call("POST", "/v20131201/paevents", PapagoJNI.Ultima_token, "{\"type\":\"jam_1\",\"message\":\"second\",\"lx\":121510000,\"ly\":25050000}");

        MyReports reports = Robolectric.buildActivity(MyReports.class).setup().get();
        waitFor(() -> MyReports.mylist.size() == 2 && ((TextView) reports.findViewById(com.ixretix.letspapago.R.id.Ultima_MYEvents_Title)).length() > 0);

        // Newest first: "second" was posted after "first", so it sits at index 0.
        assertEquals("second", MyReports.mylist.get(0).get("Ultima_MyEvenets_Message"));
        assertEquals("first", MyReports.mylist.get(1).get("Ultima_MyEvenets_Message"));
        // No one has thanked these reports, so the title uses the thanks-count string with 0.
        assertEquals(reports.getString(com.ixretix.letspapago.R.string.ids_native_string_ultima_MyGetThanksCount, 0),
                ((TextView) reports.findViewById(com.ixretix.letspapago.R.id.Ultima_MYEvents_Title)).getText().toString());
        ListView lv = (ListView) reports.findViewById(com.ixretix.letspapago.R.id.Ultima_MYEvents_List);
        // Position 1 is the older report, "first", so the map must receive that event.
        lv.performItemClick(null, 1, 1);
        Intent map = nextStarted(reports);
        assertEquals(MapView_Event.class.getName(), map.getComponent().getClassName());
        assertEquals("first", ((PaEvent) map.getSerializableExtra("eventobj")).message);
    }

    @Test
    public void profileSettingsAreKeptByTheServer() throws Exception {
        shareWithEveryone();
        // Resetting the static field makes the wait below see this screen's own load, not a value
        // left by an earlier test.
        PPGUltima_Setting.MyPauserInfoOnLine = null;
        PPGUltima_Setting setting = Robolectric.buildActivity(PPGUltima_Setting.class).setup().get();
        waitFor(() -> PPGUltima_Setting.MyPauserInfoOnLine != null);

        // Calls the listener directly, as a tap in the list would; the next wait lets the server
        // update finish.
        setting.onPreferenceChange(setting.findPreference("ultima_setting_share_list_location"), "0");
        waitFor(() -> false);
        setting.onPreferenceChange(setting.findPreference("ultima_setting_user_motd"), "On my way");
        waitFor(() -> false);
        setting.onPreferenceClick(setting.findPreference("ultima_setting_show_icon"));
        AlertDialog icons = ShadowAlertDialog.getLatestAlertDialog();
        ListView iconList = listIn(shadowOf(icons).getView());
        // Index 2 is the third icon row; the server should then hold "ultima_pa_icon_03".
        View third = iconList.getAdapter().getView(2, null, iconList);
        third.findViewById(com.ixretix.letspapago.R.id.tv1).performClick();
        waitFor(() -> false);

        JSONObject me = EventScreensTest.call("GET", "/v20131201/pausers/" + PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token, null);
        assertEquals("0", me.getString("visible"));
        assertEquals("On my way", me.getString("motd"));
        assertEquals("ultima_pa_icon_03", me.getString("profile_icon_id"));
        // The summary must show the new message locally as well as on the server.
        assertEquals("On my way", setting.findPreference("ultima_setting_user_motd").getSummary());
    }

    @Test
    public void mileageAndCoinsShow() throws Exception {
        friend("runner@localhost", "300003", "100001");
        MapViewScreensTest.connectFacebook(papago, "100001", "300003");
        shareWithEveryone();
        PPGUltima_Setting.MyPauserInfoOnLine = null;
        // The mileage screen uses the user info that the settings screen loads, so that screen is
        // opened first and its load is awaited.
        Robolectric.buildActivity(PPGUltima_Setting.class).setup();
        waitFor(() -> PPGUltima_Setting.MyPauserInfoOnLine != null);
        // Set directly so the coin text can be checked against a known number: 42 shows as "42".
        Papago.coinCount = 42;

        Ultima_MileageList mileage = Robolectric.buildActivity(Ultima_MileageList.class).setup().get();
        waitFor(() -> mileage.FriendList.size() > 0);

        assertEquals("42", ((TextView) mileage.findViewById(com.ixretix.letspapago.R.id.tv_MyCoins)).getText().toString());
        // My own account has sent no track, so my mileage is "0".
        assertEquals("0", ((TextView) mileage.findViewById(com.ixretix.letspapago.R.id.tv_MyMileage)).getText().toString());
        assertEquals("runner", mileage.FriendList.get(0).get("Name"));
        assertEquals("2公里", mileage.FriendList.get(0).get("Mileage"));
        assertNotNull(mileage.FriendList.get(0).get("Order"));
    }

    /** Taps Sync on the POI list and runs the sync it requests (the nth), as the companion app does. */
    private void sync(Ultima_PPGiPOIList list, int nth) throws Exception {
        list.ClickSyncPOI(null);
        // syncRequests counts every request for this account and authority over the whole test, so
        // callers pass 1, 2, 3, 4 in turn.
        waitFor(() -> ShadowContentResolver.getStatus(account, GoLifePoiProvider.AUTHORITY) != null
                && ShadowContentResolver.getStatus(account, GoLifePoiProvider.AUTHORITY).syncRequests == nth);
        // Runs the requested sync the way the companion app would; without this step, the list
        // would keep waiting on the request.
        assertTrue(CompanionApp.runRequestedSync(account));
        waitFor(() -> !list.isSyncing);
        // The sync dialog must be gone once the list reports that it is no longer syncing.
        assertNull(list.pdWaitSync);
    }

    @Test
    public void theIPoiTabsSyncKeepsTheServerAndTheDeviceAlike() throws Exception {
        // the server holds Harbour for me; Cafe, with a photo saved by the editor, and Bar are added here
        EventScreensTest.call("POST", "/ipoi/pois", PapagoJNI.Ultima_token, "{\"name\":\"Harbour\",\"category\":4,\"x\":\"121.5\",\"y\":\"25.05\"}");
        long cafe = ipoiController.AddPOI(ipoiControllerTest.poi("Cafe", 1), 1, null, papago);
        long bar = ipoiController.AddPOI(ipoiControllerTest.poi("Bar", 1), 1, null, papago);
        File photo = new File(papago.getExternalFilesDir(null), "GoLifePhoto/" + cafe + "/1.jpg");
        photo.getParentFile().mkdirs();
        // A small file whose bytes are later compared byte for byte with the server's download.
        Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 42 });
        ContentValues cv = new ContentValues();
        cv.put("PHOTO_LID", cafe);
        cv.put("PHOTO_PATH", photo.getName());
        // Registers the photo against Cafe's local id, as the editor does, so the sync uploads it
        // with the POI.
        papago.getContentResolver().insert(Uri.parse("content://com.goyourlife.syncpoi.GoLifePoiProvider/PHOTO_INSERT_A_PHOTO"), cv);

        Ultima_PPGTabMyGoLife tabs = Robolectric.buildActivity(Ultima_PPGTabMyGoLife.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        waitFor(() -> tabs.getCurrentActivity() != null);
        Ultima_PPGiPOIList list = (Ultima_PPGiPOIList) tabs.getCurrentActivity();
        sync(list, 1);
        // The asserted rows show category 4 as Lodging and category 1 as Food.
        assertEquals("[Harbour/Lodging, Bar/Food, Cafe/Food]", Ultima_PPGiPOIListTest.rows());

        // then Cafe is renamed in the editor and Bar deleted
        LocalProfilePoiGpsDataData edited = ipoiController.QueryPoiData(null, String.valueOf(cafe), papago);
        edited.PoiData.name = "Corner cafe";
        ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(edited, 3, papago);
        // Marking Bar with status 2 removes it from both the list and the server at the next sync,
        // as the asserts after it show.
        ipoiController.UpdatePOIStatus(2, null, String.valueOf(bar), papago);
        sync(list, 2);

        assertEquals("[Harbour/Lodging, Corner cafe/Food]", Ultima_PPGiPOIListTest.rows());
        // After each full sync, every local POI row must be back in the synced state.
        for (LocalProfilePoiGpsDataData poi : ipoiController.GetAllPoiList(true, true, 147, papago)) {
            assertEquals(ipoiDBInfo.STATUS_SYNCED, poi.Status);
        }
        JSONArray held = EventScreensTest.call("GET", "/ipoi/pois", PapagoJNI.Ultima_token, null).getJSONArray("pois");
        // Harbour and the renamed cafe remain; Bar is gone.
        assertEquals(2, held.length());
        assertEquals("Corner cafe", held.getJSONObject(1).getString("name"));
        String uploaded = held.getJSONObject(1).getJSONArray("photos").getString(0);
        // The photo path in the server's reply is relative, so it is joined to the server URL to
        // download it.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(System.getProperty("stub.server.url") + uploaded).openStream().readAllBytes());

        // my other phone removes both from the server and adds Museum there; here Harbour is
        // deleted, Corner cafe renamed again and Deli added
        String phone = EventScreensTest.call("POST", "/aaa/login", null, "{\"account\":\"" + account.name + "\",\"password\":\""
                + System.getProperty("stub.account.password", "secret") + "\"}").getString("token");
        // Another login on the same account acts as a second phone; its token deletes both POIs,
        // and a new Museum is added on the server.
        for (int i = 0; i < held.length(); i++) {
            EventScreensTest.call("DELETE", "/ipoi/pois/" + held.getJSONObject(i).getString("id"), phone, null);
        }
        EventScreensTest.call("POST", "/ipoi/pois", phone, "{\"name\":\"Museum\",\"category\":5,\"x\":\"121.52\",\"y\":\"25.04\"}");
        for (LocalProfilePoiGpsDataData poi : ipoiController.GetAllPoiList(true, true, 147, papago)) {
            if (poi.PoiName.equals("Harbour")) {
                // Harbour is marked deleted on this device, so this sync carries both local and
                // remote changes at once.
                ipoiController.UpdatePOIStatus(2, null, poi.LocalID, papago);
            }
        }
        edited = ipoiController.QueryPoiData(null, String.valueOf(cafe), papago);
        edited.PoiData.name = "Cafe on the corner";
        ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(edited, 3, papago);
        ipoiController.AddPOI(ipoiControllerTest.poi("Deli", 1), 1, null, papago);
        sync(list, 3);

        // the sync went through: Harbour is gone, the edited cafe and Deli are on the server, Museum came in
        assertEquals("[Museum/Sightseeing, Deli/Food, Cafe on the corner/Food]", Ultima_PPGiPOIListTest.rows());
        for (LocalProfilePoiGpsDataData poi : ipoiController.GetAllPoiList(true, true, 147, papago)) {
            assertEquals(ipoiDBInfo.STATUS_SYNCED, poi.Status);
        }
        held = EventScreensTest.call("GET", "/ipoi/pois", PapagoJNI.Ultima_token, null).getJSONArray("pois");
        assertEquals(3, held.length());
        assertEquals("Museum", held.getJSONObject(0).getString("name"));
        assertEquals("Cafe on the corner", held.getJSONObject(1).getString("name"));
        assertEquals("Deli", held.getJSONObject(2).getString("name"));
        // The server removed the cafe, so the sync re-created it; the local row must now store the
        // new server id.
        assertEquals(held.getJSONObject(1).getString("id"), ipoiController.QueryPoiData(null, String.valueOf(cafe), papago).PoiData.id);
        // the re-created cafe's photo went up again under its new id
        JSONArray photos = held.getJSONObject(1).getJSONArray("photos");
        assertEquals(1, photos.length());
        // The photo path is built from the new id, so the photo was uploaded again, not left under
        // the old id.
        assertEquals("/ipoi/photos/" + held.getJSONObject(1).getString("id") + "/1.jpg", photos.getString(0));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(System.getProperty("stub.server.url") + photos.getString(0)).openStream().readAllBytes());

        // my other phone renames Museum and deletes Deli; both arrive here
        EventScreensTest.call("PUT", "/ipoi/pois/" + held.getJSONObject(0).getString("id"), phone, "{\"name\":\"Art museum\"}");
        EventScreensTest.call("DELETE", "/ipoi/pois/" + held.getJSONObject(2).getString("id"), phone, null);
        sync(list, 4);
        // A server-side rename and delete both reach the device list at the fourth sync.
        assertEquals("[Art museum/Sightseeing, Cafe on the corner/Food]", Ultima_PPGiPOIListTest.rows());
    }

    /** The next activity a screen started, passing over the intro that the start-up chain may open meanwhile. */
    private static Intent nextStarted(android.app.Activity from) {
        Intent next;
        do {
            // Returns null once no started activity is left, and skips any Ultima_FlipActivity
            // intro started along the way.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && Ultima_FlipActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }
}
