/*
 * Opens four map screens with the intents they are started with, then checks what each shows and
 * what its buttons send to the server, to the local POI store and to other activities. One
 * ReplacementServer serves the whole class, so each test signs in as a new account and clears the
 * local POIs first. friend signs another account in, lists my ID among its friends and posts its
 * track. connectFacebook saves my own ID in the app and tells the server my friends, so both sides
 * agree before a screen asks.
 */
package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.velrenia.nativeui.ultima.EventScreensTest.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ReplacementServer;
import tw.com.velrenia.data.FacebookPropertiesData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.UserWithMileage;

/**
 * The map-view screens against the replacement server, each opened with the intent the app uses:
 * a find result (MapView_Ultima), an event (MapView_Event), a friend (MapView_User) and the
 * together group (MapView_PAUser_TG).
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewScreensTest {

    /**
     * Shared by every test in the class, unlike the per-test server of EventScreensTest.
     */
    private static ReplacementServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSocket free = new ServerSocket(0);
        System.setProperty("stub.server.port", String.valueOf(free.getLocalPort()));
        free.close();
        System.clearProperty("stub.server.url");
        server = ReplacementServer.start();
        // A plain address for requests whose error status is read directly, since call would throw
        // on one.
        base = "https://127.0.0.1:" + System.getProperty("stub.server.port");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Counts sign-ins across tests, so each test gets its own account: mapper1@localhost,
     * mapper2@localhost and so on.
     */
    private static int drivers;
    private Papago papago;

    @Before
    public void signIn() throws Exception {
        // a driver of its own for each test, since the server keeps its state between tests
        System.setProperty("stub.account.name", "mapper" + (++drivers) + "@localhost");
        CompanionApp.install();
        papago = EngineStart.start();
        // Blanked so the wait passes only once this login has set both; unlike
        // EventScreensTest.signIn, the connection object is not renewed here.
        PapagoJNI.Ultima_gid = "";
        PapagoJNI.Ultima_token = "";
        papago.startLoginFlow();
        waitFor(() -> PapagoJNI.Ultima_token.length() > 0 && PapagoJNI.Ultima_gid.length() > 0);
        // Removes POIs saved by earlier tests, so the empty and first-item checks on myPois hold.
        ipoiController.ClearIPOIData(RuntimeEnvironment.getApplication());
    }

    /** Another driver: signs in, becomes my Facebook friend and sends a location (with navisession). */
    private static JSONObject friend(String account, String fbid, String myFbid, String navisession) throws Exception {
        // Signs in with the password every account uses here, and reads the token and gid from the
        // answer.
        JSONObject login = EventScreensTest.call("POST", "/aaa/login", null, "{\"account\":\"" + account + "\",\"password\":\"pw\"}");
        String token = login.getString("token");
        String gid = login.getJSONObject("user").getString("gid");
        // The friend lists my ID among its friends; connectFacebook adds the other direction for
        // my account.
        EventScreensTest.call("PUT", "/v20131201/pausers/" + gid + "/fbfriends", token, "{\"fbid\":\"" + fbid + "\",\"fbfriends\":[\"" + myFbid + "\"]}");
        location(login, navisession);
        return login;
    }

    /**
     * Posts a two-point track. navisession, when given, is raw JSON inserted unchanged; SHARED,
     * for example, adds a shared destination with its eta.
     */
    private static void location(JSONObject login, String navisession) throws Exception {
        EventScreensTest.call("POST", "/v20131201/pausers/" + login.getJSONObject("user").getString("gid") + "/locations", login.getString("token"),
                "{\"track\":[{\"lx\":121500000,\"ly\":25050000},{\"lx\":121520000,\"ly\":25060000}]"
                        + (navisession == null ? "" : ",\"navisession\":" + navisession) + "}");
    }

    /**
     * A navigation session sharing a destination; its eta is the text the friend screen shows
     * below the name.
     */
    private static final String SHARED = "{\"shareDest\":{\"destination\":{\"name\":\"Harbor\",\"lx\":\"121600000\",\"ly\":\"25100000\",\"address\":\"Pier 1\"},\"eta\":\"18:30\"}}";

    /** My Facebook sign-in kept by the app, and my Facebook friends as the server knows them. */
    static void connectFacebook(Papago papago, String myFbid, String... friends) throws Exception {
        // Saved through Papago the way the app keeps a completed sign-in, tied to the current gid.
        FacebookPropertiesData fb = new FacebookPropertiesData();
        fb.facebookID = myFbid;
        fb.facebookAccessToken = "local";
        fb.gid = PapagoJNI.Ultima_gid;
        papago.saveFacebookProps(fb);
        StringBuilder list = new StringBuilder();
        // Builds the body's array, so ids 200004 and 200005 become the two quoted ids joined by a
        // comma.
        for (String f : friends) {
            list.append(list.length() > 0 ? "," : "").append('"').append(f).append('"');
        }
        EventScreensTest.call("PUT", "/v20131201/pausers/" + PapagoJNI.Ultima_gid + "/fbfriends", PapagoJNI.Ultima_token,
                "{\"fbid\":\"" + myFbid + "\",\"fbfriends\":[" + list + "]}");
    }

    /** The friend as Ultima_FriendList hands it to MapView_User. */
    private static Intent friendOnTheMap() throws Exception {
        Ultima_FriendList list = Robolectric.buildActivity(Ultima_FriendList.class).setup().get();
        // Waits for the server's friend list, then taps its first row.
        waitFor(() -> list.FriendList.size() > 0);
        android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.lv_friends_list);
        assertTrue(lv.performItemClick(null, 0, 0));
        // Read straight from the queue, so the map must be the first activity this list started.
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(MapView_User.class.getName(), map.getComponent().getClassName());
        return map;
    }

    private static ArrayList<tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData> myPois() {
        return ipoiController.GetAllPoiList(false, true, 0, RuntimeEnvironment.getApplication());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void findResultShowsThePoiCallsAddsItAndNavigatesToIt() throws Exception {
        javaSGisObjects hit = new javaSGisObjects();
        hit.wcsName = "Corner Cafe";
        hit.wszAddr = "1 Main St";
        hit.wszTel = "02-1234";
        hit.pntPnt_X = 121500000;
        hit.pntPnt_Y = 25050000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapView_Ultima.class)
                .putExtra("gisobj", hit).putExtra("GoLife", true).putExtra("keyword", "cafe").putExtra("hitnumber", 0);
        MapView_Ultima map = Robolectric.buildActivity(MapView_Ultima.class, intent).setup().get();

        assertEquals("Corner Cafe", text(map, R.id.tv_mapview_poi_name));
        assertEquals("1 Main St", text(map, R.id.tv_mapview_poi_addr));
        assertEquals("02-1234", text(map, R.id.tv_mapview_poi_tel));
        assertEquals(View.VISIBLE, map.findViewById(R.id.bt_mapview_call).getVisibility());

        // Calling dials the POI's number directly with ACTION_CALL.
        map.findViewById(R.id.bt_mapview_call).performClick();
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02-1234", dial.getDataString());

        // the server's accounts are restricted members: the POI is refused with the sign-in offer
        map.onMapViewAddpoiClick(null);
        assertEquals(map.getString(R.string.ids_string_ultima_RestrictedUserIPOI),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // After the refusal, the screen sets no result and saves no POI.
        assertEquals(0, shadowOf(map).getResultCode());
        assertTrue(myPois().isEmpty());

        map.onMapViewNaviClick(null);
        // Navigation first asks in a dialog; its set-as-target button starts the navigation scene
        // and finishes the map.
        AlertDialog route = ShadowAlertDialog.getLatestAlertDialog();
        ((Button) shadowOf(route).getView().findViewById(R.id.ultima_set_as_target_point)).performClick();
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals(NaviScene_Ultima.class.getName(), navi.getComponent().getClassName());
        assertTrue(map.isFinishing());
        // the destination is kept among the search records
        assertEquals("Corner Cafe", ipoiController.GetSearchRecordPoiList(false, true, 0, RuntimeEnvironment.getApplication()).get(0).PoiName);
    }

    @Test
    public void eventIsThankedCancelledAndNavigatedTo() throws Exception {
        // Another account reports the event, so mine can thank it and vote to cancel it.
        JSONObject pal = EventScreensTest.call("POST", "/aaa/login", null, "{\"account\":\"reporter@localhost\",\"password\":\"pw\"}");
        JSONObject report = EventScreensTest.call("POST", "/v20131201/paevents", pal.getString("token"),
                "{\"type\":\"police\",\"message\":\"check point\",\"lx\":121500000,\"ly\":25050000}");
        PaEvent event = new PaEvent();
        event.paeventid = report.getString("paeventid");
        event.type = "police";
        event.lx = 121500000;
        event.ly = 25050000;
        event.message = "check point";
        event.reporterid = pal.getJSONObject("user").getString("gid");
        event.reportername = "reporter";
        event.commentscount = "2";
        EventScreensTest.HeldPhoto photo = new EventScreensTest.HeldPhoto();
        event.photo_url = photo.url();

        MapView_Event map = Robolectric.buildActivity(MapView_Event.class, new Intent().putExtra("eventobj", event)).setup().get();
        EventScreensTest.photoComesAfterTheScreen(photo, (ImageView) map.findViewById(R.id.Ultima_MyEvenets_ICON));
        assertEquals("check point", text(map, R.id.Ultima_MyEvenets_Message));
        // The message button's label begins with the event's commentscount, 2.
        assertTrue(text(map, R.id.Ultima_Btn_Message).startsWith("2"));

        map.findViewById(R.id.Ultima_Btn_Like).performClick();
        // Waits the full 5 s so the thanks request has reached the server before the event is
        // fetched.
        waitFor(() -> false);
        JSONObject seen = EventScreensTest.call("GET", "/v20131201/paevents/" + event.paeventid, PapagoJNI.Ultima_token, null);
        assertEquals(1, seen.getJSONObject("data").getInt("getthankscount"));

        // two other drivers have asked to cancel it already; mine is the third voice, which ends it
        for (String other : new String[] { "second@localhost", "third@localhost" }) {
            // Two other accounts vote to cancel before my click.
            String token = EventScreensTest.call("POST", "/aaa/login", null, "{\"account\":\"" + other + "\",\"password\":\"pw\"}").getString("token");
            EventScreensTest.call("POST", "/v20131201/paevents/" + event.paeventid, token, "{\"action\":\"cancel\"}");
        }
        map.findViewById(R.id.Ultima_Btn_Cancel).performClick();
        waitFor(() -> false);
        // Opened on the raw address because call would throw on the 404 that shows the event was
        // removed.
        HttpURLConnection gone = (HttpURLConnection) new URL(base + "/v20131201/paevents/" + event.paeventid + "?token=" + PapagoJNI.Ultima_token).openConnection();
        assertEquals(404, gone.getResponseCode());

        map.findViewById(R.id.Ultima_Btn_Message).performClick();
        // The message button still opens the comment screen after the event is gone.
        Intent messages = shadowOf(map).getNextStartedActivity();
        assertEquals(Ultima_PPGEventMessage.class.getName(), messages.getComponent().getClassName());

        map.findViewById(R.id.Ultima_Btn_NaviToEvent).performClick();
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals(NaviScene_Ultima.class.getName(), navi.getComponent().getClassName());
    }

    /** A jam report whose message names a speed without its unit gets the plain jam marker. */
    @Test
    public void jamWithoutASpeedUnitIsDrawn() throws Exception {
        PaEvent event = new PaEvent();
        event.paeventid = "jam-1";
        event.type = "jam";
        event.lx = 121500000;
        event.ly = 25050000;
        event.message = "時速 : walking pace";
        event.reportername = "reporter";
        event.commentscount = "0";
        // A position is set before the screen opens.
        EventScreensTest.fix(25.05, 121.5);
        MapView_Event map = Robolectric.buildActivity(MapView_Event.class, new Intent().putExtra("eventobj", event)).setup().get();
        View root = map.getWindow().getDecorView();
        // Drawing the whole window onto a bitmap the size of the root runs the screen's drawing
        // code, and the idle afterwards runs anything it posted.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // The marker view carries the event's paeventid as its tag.
        assertNotNull(root.findViewWithTag("jam-1"));
    }

    @Test
    public void friendIsAddedAsPoiAndNavigatedTo() throws Exception {
        friend("pal@localhost", "200002", "100001", null);
        // Each side lists the other's ID: pal, 200002, names 100001, and I, 100001, name 200002.
        connectFacebook(papago, "100001", "200002");
        MapView_User map = Robolectric.buildActivity(MapView_User.class, friendOnTheMap()).setup().get();

        assertEquals("pal", text(map, R.id.ultima_update_user_tv_name));
        // The right button saves the friend as a local POI under the add-POI string.
        map.findViewById(R.id.ultima_update_user_btn_right).performClick();
        assertEquals(map.getString(R.string.ids_together_txt_addpoi), myPois().get(0).PoiName);

        map.findViewById(R.id.ultima_update_user_btn_left).performClick();
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals(NaviScene_Ultima.class.getName(), navi.getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void friendWithASharedDestinationIsJoinedInTogetherMode() throws Exception {
        JSONObject pal = friend("leader@localhost", "200003", "100001", SHARED);
        String palGid = pal.getJSONObject("user").getString("gid");
        // The friend opens a together group; its togetherCode is what my joined status must show.
        JSONObject group = EventScreensTest.call("POST", "/v20131201/together/withGID/" + palGid, pal.getString("token"), null);
        connectFacebook(papago, "100001", "200003");
        MapView_User map = Robolectric.buildActivity(MapView_User.class, friendOnTheMap()).setup().get();

        assertEquals(String.format(map.getString(R.string.ids_together_tv_eta), "18:30"), text(map, R.id.ultima_update_user_tv_descbelow));
        map.findViewById(R.id.ultima_update_user_btn_left).performClick();
        // Joining runs in the background, and the wait lasts until PapagoJNI.Ulitma_isTogether
        // turns true.
        waitFor(() -> PapagoJNI.Ulitma_isTogether);

        JSONObject me = EventScreensTest.call("GET", "/v20131201/pausers/" + PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token, null);
        assertEquals(group.getString("togetherCode"), me.getJSONObject("naviStatus").getString("togetherCode"));
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals(NaviScene_Ultima.class.getName(), navi.getComponent().getClassName());
    }

    @Test
    public void togetherGroupIsShownAndRefreshedFromTheServer() throws Exception {
        JSONObject lead = friend("lead@localhost", "200004", "100001", SHARED);
        String leadGid = lead.getJSONObject("user").getString("gid");
        EventScreensTest.call("POST", "/v20131201/together/withGID/" + leadGid, lead.getString("token"), null);
        location(lead, SHARED);
        JSONObject late = friend("late@localhost", "200005", "100001", null);
        // solo is a friend who never joins, so it must stay off the group list.
        friend("solo@localhost", "200006", "100001", null);
        connectFacebook(papago, "100001", "200004", "200005", "200006");
        EventScreensTest.call("POST", "/v20131201/together/withGID/" + leadGid, PapagoJNI.Ultima_token, null);

        // MyGoLife's "friends together" item, once the group has been fetched
        Ultima_PPGTabMyGoLife tabs = Robolectric.buildActivity(Ultima_PPGTabMyGoLife.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        // The tab screen fetches friends first; the together item is then chosen by its title
        // alone.
        waitFor(() -> tabs.FriendArrayList.size() > 0);
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle("同行的好友");
        tabs.onOptionsItemSelected(item);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MapView_PAUser_TG.class.getName(), intent.getComponent().getClassName());

        MapView_PAUser_TG map = Robolectric.buildActivity(MapView_PAUser_TG.class, intent).setup().get();
        // Before the refresh only the leader shows: late has not joined yet, solo never does, and
        // my own entry is not listed.
        assertEquals(1, map.m_al_TGUser.size());
        assertEquals("lead", map.m_al_TGUser.get(0).name);

        // another friend joins; the next 60 s refresh asks the server again
        EventScreensTest.call("POST", "/v20131201/together/withGID/" + leadGid, late.getString("token"), null);
        // Moving the main looper's clock past the refresh interval fires the refresh, and waitFor
        // then lets its server request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> map.m_al_TGUser.size() == 2);
        ArrayList<String> names = new ArrayList<String>();
        for (UserWithMileage u : map.m_al_TGUser) {
            names.add(u.name);
        }
        assertTrue(names.toString(), names.contains("lead") && names.contains("late"));
        // m_bIsUpdate is false again once the refresh has finished.
        assertFalse(map.m_bIsUpdate);
    }
}
