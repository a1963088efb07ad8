package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.net.BindException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.ReplacementServer;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSRipeGPSInfo;
import tw.com.velrenia.ultima.api.Facebook_Function;

/**
 * The navigation screen against the engine stand-in and the replacement server, opened the way the
 * app opens it: the sign-in's IntroHandler starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviSceneUltimaTest {

    private static ReplacementServer server;
    private static String base;
    private static int drivers;
    private Papago papago;
    private NaviScene_Ultima scene;

    /**
     * The app's server connection keeps the address it was made with for the whole JVM, so a JVM
     * that already ran another class gets the server again at that same address.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        String earlier = System.getProperty("stub.server.url");
        if (earlier != null) {
            System.setProperty("stub.server.port", earlier.substring(earlier.lastIndexOf(':') + 1));
        } else {
            ServerSocket free = new ServerSocket(0);
            System.setProperty("stub.server.port", String.valueOf(free.getLocalPort()));
            free.close();
        }
        try {
            server = ReplacementServer.start();
        } catch (BindException stillRunning) {
            server = null;
        }
        base = "https://127.0.0.1:" + System.getProperty("stub.server.port");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Signs a new driver in; the sign-in's IntroHandler opens the navigation screen. */
    @Before
    public void openScene() throws Exception {
        System.setProperty("stub.account.name", "navi" + (++drivers) + "@localhost");
        CompanionApp.install();
        // room on the device's storage, for the photo and temporary folders
        for (java.io.File dir : RuntimeEnvironment.getApplication().getExternalFilesDirs(null)) {
            ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
        }
        papago = EngineStart.start();
        papago.getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putBoolean("bIntroduction", true).commit();
        PapagoJNI.Ultima_gid = "";
        PapagoJNI.Ultima_token = "";
        papago.startLoginFlow();
        Intent navi = null;
        for (int i = 0; i < 800 && navi == null; i++) {
            idle();
            Thread.sleep(25);
            Intent next;
            while ((next = shadowOf(papago).getNextStartedActivity()) != null) {
                if (NaviScene_Ultima.class.getName().equals(next.getComponent().getClassName())) {
                    navi = next;
                }
            }
        }
        assertNotNull("the sign-in opens the navigation screen", navi);
        scene = Robolectric.buildActivity(NaviScene_Ultima.class, navi).setup().get();
        idle();
    }

    /** The GPS as a new start of the app finds it: no fix. */
    @After
    public void dropTheFix() {
        PapagoJNI.loc_status = 0;
        PapagoJNI.location = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix as the app receives it, then a frame of the map view, whose draw reads the engine. */
    private void fixAndDraw(double latitude, double longitude, float metresPerSecond) {
        android.location.LocationManager lm = scene.getSystemService(android.location.LocationManager.class);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(metresPerSecond);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        draw();
    }

    private void draw() {
        idle();
        scene.ShareBitmapView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888)));
        idle();
    }

    private String text(int id) {
        return ((TextView) scene.findViewById(id)).getText().toString();
    }

    private void post(int what, int arg1, Object obj) {
        Message m = scene.ProcessHandler.obtainMessage(what, arg1, 0, obj);
        scene.ProcessHandler.sendMessage(m);
        idle();
    }

    /** Messages 3011, 3012 and 3018 of the map view: speed (red above the limit), road, pan mode. */
    @Test
    public void handlerMessagesFillTheToolbarAndSwitchToPanMode() {
        javaSNaviStickyResult sticky = new javaSNaviStickyResult();
        sticky.strCity = "Taipei";
        sticky.strTown = "Daan";
        sticky.strRoadinfo = "Xinyi Road";
        sticky.gisObj.nRoadMaxSpeed = 50;
        post(3012, 0, sticky);
        javaSRipeGPSInfo gps = new javaSRipeGPSInfo();
        gps.nSpeed = 57;
        post(3011, 0, gps);

        assertEquals("Taipei", ((TextView) scene.findViewById(R.id.tv_navi_city)).getText().toString());
        assertEquals("Xinyi Road", ((TextView) scene.findViewById(R.id.tv_navi_roadname)).getText().toString());
        TextView speed = (TextView) scene.findViewById(R.id.tv_navi_nowspeed);
        assertEquals("57", speed.getText().toString());
        assertEquals(0xFFFF0000, speed.getCurrentTextColor());

        post(3018, NaviScene_Ultima.EM_NaviSceneMode.em_PanMode.ordinal(), null);
        assertEquals(NaviScene_Ultima.EM_NaviSceneMode.em_PanMode, scene.m_emNameMode);
        assertNotNull(scene.findViewById(R.id.bt_navi_zoomin));
        assertEquals(null, scene.findViewById(R.id.tv_navi_roadname));
    }

    /** GPS info (3011) arriving before any road (3012) shows the speed, in the normal colour. */
    @Test
    public void gpsInfoBeforeAnyRoadShowsTheSpeed() {
        javaSRipeGPSInfo gps = new javaSRipeGPSInfo();
        gps.nSpeed = 42;
        post(3011, 0, gps);

        TextView speed = (TextView) scene.findViewById(R.id.tv_navi_nowspeed);
        assertEquals("42", speed.getText().toString());
        assertEquals(0xFF000000, speed.getCurrentTextColor());
    }

    /** Fixes along a road of the map data fill the panel from the engine; off every road the road clears. */
    @Test
    public void fixesOnAndOffARoadFillThePanel() {
        fixAndDraw(25.0425, 121.515, 20f); // on Riverside Rd., at 72 km/h
        assertEquals("Riverside Rd.", text(R.id.tv_navi_roadname));
        assertEquals("Taipei", text(R.id.tv_navi_city));
        assertEquals("Wanhua", text(R.id.tv_navi_town));
        assertEquals("72", text(R.id.tv_navi_nowspeed));

        fixAndDraw(25.0, 121.4, 10f); // kilometres from every road
        assertEquals("", text(R.id.tv_navi_roadname));
        assertEquals("36", text(R.id.tv_navi_nowspeed));
    }

    /** A driver's popup (which moves the map to him), then its "Go there". */
    private void goThereOnADriver() {
        tw.com.velrenia.ultima.model2.UserWithMileage user = new tw.com.velrenia.ultima.model2.UserWithMileage();
        user.gid = "2003";
        user.profileIconId = "ultima_pa_icon_01";
        user.lx = 121546000;
        user.ly = 25036000;
        scene.ShowPAUSERINFO_PopWindows(user);
        draw();
        assertEquals(NaviScene_Ultima.EM_NaviSceneMode.em_PanMode, scene.m_emNameMode);
        scene.remindwindow.getContentView().findViewById(R.id.btn_pop_user_navito).performClick();
        draw();
    }

    /** "Go there" on a driver's popup: the engine plans the leg and the screen is back in navigation with the route panel; stopping the route hides it. */
    @Test
    public void goThereOnADriverPlansTheRoute() {
        fixAndDraw(25.0425, 121.515, 10f);
        goThereOnADriver();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            draw();
        }
        assertTrue(PapagoJNI.isRoute());
        assertEquals(NaviScene_Ultima.EM_NaviSceneMode.em_NaviMode, scene.m_emNameMode);
        assertEquals("Riverside Rd.", text(R.id.tv_navi_roadname));
        assertEquals("3.2 km", text(R.id.tv_navi_dest_dist));
        assertEquals(2, PapagoJNI.RouteResultItems.size());
        assertEquals("Park Ave.", PapagoJNI.RouteResultItems.get(1).wszName);
        assertEquals(View.VISIBLE, scene.findViewById(R.id.rl_navi_route_info).getVisibility());

        // the quick menu's first item stops the route, and the next frame hides the panel
        scene.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        draw();
        assertFalse(PapagoJNI.isRoute());
        assertEquals(View.INVISIBLE, scene.findViewById(R.id.rl_navi_route_info).getVisibility());
    }

    /** A route asked for before any fix fails, and the map view says so (1106). */
    @Test
    public void routeBeforeAnyFixShowsTheFailure() {
        goThereOnADriver();
        assertFalse(PapagoJNI.isRoute());
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals("No GPS position yet, so no route can be planned.", String.valueOf(shadowOf(failure).getMessage()));
    }

    /** The menu key opens the quick menu (1101); an item runs and the menu closes. */
    @Test
    public void quickMenuItemRunsAndCloses() {
        scene.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = menu.getListView();
        String[] labels = scene.getResources().getStringArray(R.array.ids_NaviScene_QuickMenu_item);
        Object first = items.getAdapter().getItem(0);
        assertTrue(first.toString().equals(labels[1]) || first.toString().equals(labels[2]));
        shadowOf(items).performItemClick(0);
        idle();
        assertFalse(menu.isShowing());
        assertFalse(scene.m_bIsOpenQuictSetting);
    }

    /** The menu popup's buttons open the find, events and settings screens. */
    @Test
    public void menuButtonsOpenTheirScreens() {
        scene.onNaviBackClick(null);
        idle();
        PopupWindow popup = scene.mPopupMenu;
        assertTrue(popup.isShowing());
        String[][] expected = {
                { "onUltimaMenu_FindClicked", PPGUltima_Find_Keyword.class.getName() },
                { "onUltimaMenu_PAEventsClicked", Ultima_PPGTabEventList.class.getName() },
                { "onUltimaMenu_SettingClicked", PPGSetting_Ultima.class.getName() } };
        int[] ids = { R.id.bt_ultima_menu_find, R.id.bt_ultima_menu_events, R.id.bt_ultima_menu_setting };
        for (int i = 0; i < ids.length; i++) {
            scene.onNaviBackClick(null);
            idle();
            scene.mPopupMenu.getContentView().findViewById(ids[i]).performClick();
            idle();
            Intent started = shadowOf(scene).getNextStartedActivity();
            assertEquals(expected[i][0], expected[i][1], started.getComponent().getClassName());
        }
        // the server's drivers are restricted members: MyGoLife asks them to sign in fully (903)
        scene.onNaviBackClick(null);
        idle();
        scene.mPopupMenu.getContentView().findViewById(R.id.bt_ultima_menu_mygolife).performClick();
        idle();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        assertNotNull(signIn.findViewById(R.id.btn_whichuser_golife));
    }

    /**
     * Runs the Facebook helper the screen started for this request, as it is started, and hands its
     * answer back; passes over the screens the sign-in opens meanwhile.
     */
    private void answerFacebook(int requestCode) throws Exception {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(scene).getNextStartedActivityForResult();
        } while (request != null && request.requestCode != requestCode);
        assertNotNull("request " + requestCode, request);
        Facebook_Function facebook = Robolectric.buildActivity(Facebook_Function.class, request.intent).create().get();
        for (int i = 0; i < 800 && !facebook.isFinishing(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(facebook.isFinishing());
        shadowOf(scene).receiveResult(request.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        idle();
    }

    /**
     * Facebook in the sign-in dialog (903): the Facebook sign-in (5481) adds the account with its
     * Facebook options (7789), then my Facebook friends (5482) reach the server.
     */
    @Test
    public void facebookLoginSendsMyFriendsToTheServer() throws Exception {
        // a driver whose phone uploaded his Facebook id: Facebook lists him as my friend
        org.json.JSONObject pal = call("POST", "/aaa/login", null, "{\"account\":\"pal" + drivers + "@localhost\",\"password\":\"pw\"}");
        call("PUT", "/v20131201/pausers/" + pal.getJSONObject("user").getString("gid") + "/fbfriends", pal.getString("token"),
                "{\"fbid\":\"30000" + drivers + "\",\"fbfriends\":[]}");

        scene.onNaviBackClick(null);
        idle();
        scene.mPopupMenu.getContentView().findViewById(R.id.bt_ultima_menu_mygolife).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_whichuser_fb).performClick();
        idle();
        answerFacebook(5481);
        assertTrue(CompanionApp.answerAddAccount(scene));
        idle();
        // the friend list is asked for while the account signs in again
        for (int i = 0; i < 800 && PapagoJNI.Ultima_token.isEmpty(); i++) {
            idle();
            Thread.sleep(25);
        }
        answerFacebook(5482);

        org.json.JSONArray held = new org.json.JSONArray();
        for (int i = 0; i < 200 && held.length() == 0; i++) {
            Thread.sleep(50);
            idle();
            held = EventScreensTest.call("GET", "/v20131201/pausers/" + PapagoJNI.Ultima_gid + "/fbfriends", PapagoJNI.Ultima_token, null)
                    .getJSONArray("fbfriendsstatus");
        }
        assertEquals(1, held.length());
        assertEquals(pal.getJSONObject("user").getString("gid"), held.getJSONObject(0).getString("gid"));
        assertEquals(System.getProperty("facebook.user.id", "100001"),
                EventScreensTest.call("GET", "/v20131201/pausers/" + PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token, null).getString("fbid"));
    }

    /** A report in each category, with detail, direction, text and a camera photo, sent to the server. */
    @Test
    public void roadReportsInEveryCategoryReachTheServer() throws Exception {
        fixAndDraw(25.0426, 121.515, 10f); // 11 m north of Riverside Rd.
        String[] categories = { "jam", "accident", "hazard", "police", "camera", "restaurant", "mapissue", "chat" };
        for (String category : categories) {
            scene.onUltimaReport(null);
            assertTrue(category, scene.mPopupMain.isShowing());
            NaviScene_Ultima.class.getMethod("Ultima_onReport_" + category, View.class).invoke(scene, (View) null);
            assertTrue(category, scene.mPopupDetail.isShowing());
            if (!category.equals("chat")) {
                scene.onUltima_ReportDetailActionButton2(null);
            }
            scene.onDirectionButton(null);
            // a photo from the camera: item 0 of the picker, then the camera's answer 7878
            scene.onTakePicButton(null);
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(picker.getListView()).performItemClick(0);
            idle();
            Intent camera = shadowOf(scene).getNextStartedActivity();
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            java.io.File shot = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
            java.io.FileOutputStream out = new java.io.FileOutputStream(shot);
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            shadowOf(scene).receiveResult(camera, android.app.Activity.RESULT_OK, null);
            idle();
            assertTrue(category, scene.UltimaReportNow.AddPhoto.contains("resize_"));
            ((android.widget.EditText) scene.view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setText("report " + category);
            scene.onReportButton(null);
            Dialog answer = null;
            String seen = null;
            String okText = scene.getString(R.string.ids_native_string_ultima_reportok);
            String failText = scene.getString(R.string.ids_ipoi_ConnectFailed);
            int retries = 0;
            for (int i = 0; i < 400 && answer == null; i++) {
                Thread.sleep(50);
                idle();
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d instanceof AlertDialog) {
                    String msg = String.valueOf(shadowOf((AlertDialog) d).getMessage());
                    seen = msg;
                    if (okText.equals(msg)) {
                        answer = d;
                    } else if (failText.equals(msg) && retries++ < 3) {
                        // a busy connection: the driver presses "try again" (2101)
                        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                        idle();
                    }
                }
            }
            assertNotNull(category + " answered, last dialog: " + seen, answer);
            answer.dismiss();
            idle();
        }
        java.net.URL url = new java.net.URL(base + "/v20140310/paevents/recently?count=100");
        // the server's list has seven categories (no map issues); each holds the one report sent.
        // The last photo is uploaded after its report is answered: wait for it.
        org.json.JSONObject lists = null;
        for (int i = 0; i < 100 && (lists == null || lists.getJSONArray("chat").getJSONObject(0).optString("photo_url").isEmpty()); i++) {
            Thread.sleep(100);
            idle();
            lists = new org.json.JSONObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONObject("classdata");
        }
        String[][] sent = { { "jam", "jam_heavy" }, { "accident", "accident_major" }, { "hazard", "hazard_drops" },
                { "police", "police_hidden" }, { "camera", "camera_redlight" }, { "restaurant", "restaurant_vacant" },
                { "chat", "chat_message" } };
        for (String[] s : sent) {
            org.json.JSONObject event = lists.getJSONArray(s[0]).getJSONObject(0);
            assertEquals(s[1], event.getString("type"));
            assertEquals("report " + s[0], event.getString("message"));
            assertEquals("left", event.getString("direction"));
            assertEquals("Riverside Rd.", event.getString("address"));
            assertEquals(25042523, event.getLong("snaply")); // the fix's foot on the road
            assertTrue(s[0], event.getString("photo_url").length() > 0);
        }
    }

    /** The event panel (thanks, messages, navigate to) and the user popup (close). */
    @Test
    public void eventAndUserPopupsOfferTheirActions() {
        tw.com.velrenia.ultima.model.PaEvent event = new tw.com.velrenia.ultima.model.PaEvent();
        event.paeventid = "77";
        event.type = "jam_heavy";
        event.message = "slow since the bridge";
        event.reporterid = "someone-else";
        event.reportername = "Amy";
        event.commentscount = "2";
        event.lx = 121565000;
        event.ly = 25033000;
        scene.ShowEventUpdateView(event);
        idle();
        View panel = scene.m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");
        assertNotNull(panel);
        assertEquals("Heavy traffic", ((TextView) panel.findViewById(R.id.Ultima_MyEvenets_TYPE)).getText().toString());
        assertEquals("slow since the bridge", ((TextView) panel.findViewById(R.id.Ultima_MyEvenets_Message)).getText().toString());
        panel.findViewById(R.id.Ultima_Btn_Like).performClick();
        assertFalse(panel.findViewById(R.id.Ultima_Btn_Like).isClickable());
        panel.findViewById(R.id.Ultima_Btn_Message).performClick();
        Intent messages = shadowOf(scene).getNextStartedActivity();
        assertEquals(Ultima_PPGEventMessage.class.getName(), messages.getComponent().getClassName());
        assertEquals("77", ((tw.com.velrenia.ultima.model.PaEvent) messages.getSerializableExtra("eventobj")).paeventid);
        panel.findViewById(R.id.Ultima_Btn_NaviToEvent).performClick();
        idle();
        assertEquals(null, scene.m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT"));
        assertEquals(NaviScene_Ultima.EM_NaviSceneMode.em_NaviMode, scene.m_emNameMode);

        tw.com.velrenia.ultima.model2.UserWithMileage user = new tw.com.velrenia.ultima.model2.UserWithMileage();
        user.gid = "2002";
        user.name = "Ben";
        user.motd = "on my way";
        user.profileIconId = "ultima_pa_icon_01";
        scene.ShowPAUSERINFO_PopWindows(user);
        idle();
        assertTrue(scene.remindwindow.isShowing());
        View pop = scene.remindwindow.getContentView();
        assertEquals(" Ben", ((TextView) pop.findViewById(R.id.tv_pop_username)).getText().toString());
        pop.findViewById(R.id.btn_pop_user_close).performClick();
        idle();
        assertEquals(null, scene.remindwindow);
        assertEquals(NaviScene_Ultima.EM_NaviSceneMode.em_PanMode, scene.m_emNameMode);
    }

    /** One call to the server as another driver's phone makes it; the login answer gets the token. */
    private static org.json.JSONObject call(String method, String path, String token, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + path + (token == null ? "" : "?token=" + token)).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        org.json.JSONObject answer = new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        String cookie = c.getHeaderField("Set-Cookie");
        return cookie == null ? answer : answer.put("token", cookie.split("=")[1].split(";")[0]);
    }

    /** Another driver and a report near the GPS fix come back in the periodic update as markers. */
    @Test
    public void otherUsersAndEventsNearTheFixAreShownOnTheMap() throws Exception {
        EventScreensTest.fix(25.05, 121.5);
        org.json.JSONObject other = call("POST", "/aaa/login", null, "{\"account\":\"near" + drivers + "@localhost\",\"password\":\"pw\"}");
        String gid = other.getJSONObject("user").getString("gid");
        String token = other.getString("token");
        call("POST", "/v20131201/pausers/" + gid + "/locations", token, "{\"track\":[{\"lx\":121501000,\"ly\":25050500}]}");
        String eventId = call("POST", "/v20131201/paevents", token,
                "{\"type\":\"police_visible\",\"message\":\"check point\",\"lx\":121499000,\"ly\":25049500}").getString("paeventid");
        // a jam whose message names a speed without its unit gets the plain jam marker
        String jamId = call("POST", "/v20131201/paevents", token,
                "{\"type\":\"jam\",\"message\":\"時速 : walking pace\",\"lx\":121500500,\"ly\":25049500}").getString("paeventid");

        // the app's loops: the 20 s location upload brings them, the 10 s update hands them to the screen
        for (int i = 0; i < 120 && (NaviScene_Ultima.m_Ultima_PALocation == null || NaviScene_Ultima.m_Ultima_PALocation.getEventIndexByID(eventId) < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        // two frames of the map (Robolectric draws none by itself): the first adds the markers, the second shows them
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            scene.ShareBitmapView.draw(new android.graphics.Canvas(frame));
            idle();
        }
        View user = scene.m_pauser_event_layer.findViewWithTag(gid);
        View event = scene.m_pauser_event_layer.findViewWithTag(eventId);
        assertNotNull("the other driver's marker", user);
        assertNotNull("the report's marker", event);
        assertNotNull("the jam's marker", scene.m_pauser_event_layer.findViewWithTag(jamId));
        assertEquals(View.VISIBLE, user.getVisibility());
        assertEquals(View.VISIBLE, event.getVisibility());

        user.performClick();
        idle();
        assertTrue(scene.remindwindow.isShowing());
    }

    /** A sign-in while the server is unreachable closes the "connecting" spinner and offers to try again (14814). */
    @Test
    public void signInWithTheServerUnreachableOffersToTryAgain() {
        String reachable = System.getProperty("stub.server.url");
        System.setProperty("stub.server.url", "https://127.0.0.1:1");
        Dialog spinner;
        try {
            PapagoJNI.Ultima_gid = "";
            PapagoJNI.Ultima_token = "";
            papago.startLoginFlow();
            spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            idle();
        } finally {
            System.setProperty("stub.server.url", reachable);
        }
        assertFalse("the spinner closes", spinner.isShowing());
        Dialog retry = shadowOf(papago).getDialogById(14814);
        assertNotNull("dialog 14814", retry);
        assertTrue(retry.isShowing());
        assertEquals(papago.getString(R.string.ids_native_string_ultima_tryagain),
                ((AlertDialog) retry).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Back in navigation mode asks (102); OK closes the screens. */
    @Test
    public void exitDialogAsksAndClosesEveryScreen() {
        scene.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(scene.getString(R.string.ids_native_alert_msg2), String.valueOf(shadowOf(exit).getMessage()));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scene.isFinishing());
        assertTrue(papago.isFinishing());
    }
}
