/*
 * Runs the UltimaApi client and PapagoJNI's process-wide Ultima state against a replacement server
 * started on the app's own server port, checking each job's reply by its what, arg1 and obj.
 * Before each test the engine is started, the companion app's account gives the driver's token,
 * and its properties give the gid. The shared user and event lists are then emptied. Replies land
 * in a list through a main-looper handler, and await idles the looper until one with the wanted
 * what arrives. Other drivers sign in with direct HTTPS calls and use second clients that post to
 * the same handler.
 */
package tw.com.velrenia.ultima.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.account.contract.AppUris;
import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.pelnevan.PapagoJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.ReportDetail;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;

/**
 * The traffic-report client's server jobs, run through the objects PapagoJNI creates
 * (Ultima_OOM_API, UCR and its RestClients) against the replacement server. The app is brought up
 * to the engine's init, the companion app signs the driver in; a second driver (another phone) is
 * signed in straight at the server and drives its side through the same client.
 */
@RunWith(RobolectricTestRunner.class)
public class UltimaServerJobsTest {

    /**
     * x is the longitude and y the latitude, as the periodic upload test shows by setting
     * PapagoJNI.longitude and latitude from them; reports and queries are made around this point.
     */
    private static final Point HOME = new Point(121545000, 25031000);

    private ReplacementServer server;

    private final List<Message> messages = new ArrayList<Message>();
    private Handler handler;
    private UltimaApi api;
    /**
     * The driver's server identity and session token, read in signIn and passed to most calls.
     */
    private String gid, token;

    @Before
    public void signIn() throws Exception {
        // a free port for this JVM's server, before UCR takes the base URL
        if (System.getProperty("stub.server.url") == null) ReplacementServer.start().stop();
        EngineStart.start();
        // UCR took the server's base URL when PapagoJNI was loaded: serve on that port, afresh
        System.setProperty("stub.server.port", String.valueOf(new URL(AppUris.getServerUrl(null)).getPort()));
        server = ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Account account = CompanionApp.install();
        AccountManager manager = AccountManager.get(context);
        // The token is the text between the first = and the next ;, cut the same way as the cookie
        // in otherDriver. For example, session=abc; Path=/ gives abc.
        token = manager.peekAuthToken(account, "").split("=")[1].split(";")[0];
        Cursor cursor = context.getContentResolver().query(AppUris.ULTIMA_PROPERTIES_URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The gid comes from the JSON in the first column of the properties row.
        gid = new JSONObject(cursor.getString(0)).getString("gid");
        cursor.close();

        // what earlier tests left in the process-wide lists
        PapagoJNI.Ultima_PALocation.userList.clear();
        PapagoJNI.Ultima_PALocation.eventList.clear();
        PapagoJNI.Ultima_PANMODE_PALocation.userList.clear();
        PapagoJNI.Ultima_PANMODE_PALocation.eventList.clear();

        // All clients in a test share this handler, so awaited messages can come from any of them.
        // Each message is copied, since the looper recycles the original.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        api = new UltimaApi(handler);
    }

    @After
    public void stopServer() {
        // Stops whichever server is current, including one restarted by
        // refusedAndDroppedRequestsReachTheHandler.
        server.stop();
    }

    @Test
    public void loginGivesOwnProfile() throws Exception {
        api.sendLogin(gid, token);
        // Login replies with what 1; arg1 1 marks success, and obj holds the signed-in user's
        // profile.
        Message m = await(1);
        assertEquals(1, m.arg1);
        UserWithMileage me = (UserWithMileage) m.obj;
        assertEquals(gid, me.gid);
        assertEquals("driver", me.name);
    }

    @Test
    public void profileUpdateIsKept() throws Exception {
        api.sendProfileUpdate(gid, token, "ultima_icon_3", "false", "on my way");
        // The update's own reply is left in the list. The login reply is expected to show the new
        // icon, visibility and message, so the update must reach the server first.
        api.sendLogin(gid, token);
        UserWithMileage me = (UserWithMileage) ok(await(1)).obj;
        assertEquals("ultima_icon_3", me.profileIconId);
        assertEquals("false", me.visibility);
        assertEquals("on my way", me.motd);
    }

    @Test
    public void postedEventWithPhotoIsInMyEvents() throws Exception {
        // report returns the new event's id from the reply with what 3.
        String id = report(api, token, "jam_heavy", "slow near the park");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jam.jpg");
        OutputStream out = new FileOutputStream(photo);
        out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
        out.close();
        api.sendEventPhoto(token, id, photo.getPath());
        // sendLogout's reply, with what 2, carries the driver's own events as a list of PaEvent.
        api.sendLogout(gid, token);

        @SuppressWarnings("unchecked")
        List<PaEvent> mine = (List<PaEvent>) ok(await(2)).obj;
        assertEquals(1, mine.size());
        assertEquals(id, mine.get(0).paeventid);
        assertEquals("slow near the park", mine.get(0).message);
        // The event was reported at HOME, so its lx is HOME.x.
        assertEquals(HOME.x, mine.get(0).lx);
        // The photo is served under /photos/ followed by the event id.
        assertTrue(mine.get(0).photo_url.endsWith("/photos/" + id));
    }

    @Test
    public void recentEventsAreSortedByCategory() throws Exception {
        String jam = report(api, token, "jam_heavy", "queue");
        String police = report(api, token, "police_check", "check point");
        // The check-in replies with what 4 and refreshes PapagoJNI's recent events, which the
        // fillRecentEvents calls below read.
        api.sendCheckIn(token, 20, HOME);
        assertEquals(1, ok(await(4)).arg1);

        assertEquals(2, PapagoJNI.Ultima_RecentlyPAEvents_Info.priorityCount);
        ArrayList<PaEvent> jams = new ArrayList<PaEvent>();
        // With 256 only the jam comes back, with 1024 only the police check, and with 0 both
        // events.
        api.fillRecentEvents(jams, 256);
        assertEquals(1, jams.size());
        assertEquals(jam, jams.get(0).paeventid);
        ArrayList<PaEvent> police1024 = new ArrayList<PaEvent>();
        api.fillRecentEvents(police1024, 1024);
        assertEquals(police, police1024.get(0).paeventid);
        ArrayList<PaEvent> all = new ArrayList<PaEvent>();
        api.fillRecentEvents(all, 0);
        assertEquals(2, all.size());
    }

    @Test
    public void thanksFromAnotherDriverCountsAndCancelRemoves() throws Exception {
        String id = report(api, token, "hazard_object", "box on the road");
        String[] other = otherDriver("rider@localhost");
        UltimaApi otherApi = new UltimaApi(handler);
        // The other driver's thanks goes in under its own token. reportEvent then fetches the
        // event with what 13, showing a thanks count of "1".
        otherApi.sendEventAction(other[1], id, "thanks");
        otherApi.reportEvent(id, other[1]);
        PaEvent event = (PaEvent) ok(await(13)).obj;
        assertEquals("1", event.getthankscount);

        // Once the reporter cancels the event, fetching it gives arg1 2 and no object.
        api.sendEventAction(token, id, "cancel");
        api.reportEvent(id, token);
        Message gone = await(13);
        assertEquals(2, gone.arg1);
        assertNull(gone.obj);
    }

    @Test
    public void panModeShowsNearbyDriversAndEvents() throws Exception {
        String[] other = otherDriver("rider@localhost");
        UltimaApi otherApi = new UltimaApi(handler);
        // The other driver reports the camera, then places itself 500 units east and north of
        // HOME.
        String id = report(otherApi, other[1], "camera_fixed", "speed camera");
        // the other driver's phone uploads its position once
        upload(other[0], other[1], HOME.x + 500, HOME.y + 500);

        // The query around HOME fills PapagoJNI's pan mode lists rather than returning them in the
        // message.
        api.sendNearbyQuery(token, HOME, 5, 100);
        assertEquals("the lists were refreshed", 1, await(5).arg1);
        assertEquals(id, PapagoJNI.Ultima_PANMODE_PALocation.eventList.get(0).paeventid);
        assertEquals(1, PapagoJNI.Ultima_PANMODE_PALocation.userList.size());
        assertEquals(other[0], PapagoJNI.Ultima_PANMODE_PALocation.userList.get(0).gid);
    }

    @Test
    public void periodicUploadSendsTrackAndBreadcrumbsAndRefreshesLocation() throws Exception {
        String[] other = otherDriver("rider@localhost");
        String id = report(new UltimaApi(handler), other[1], "accident_car", "two cars");
        upload(other[0], other[1], HOME.x + 300, HOME.y);

        // sendNearbyEvents reads the driver's identity and position from these PapagoJNI fields,
        // not from the test's api.
        PapagoJNI.Ultima_gid = gid;
        PapagoJNI.Ultima_token = token;
        PapagoJNI.longitude = HOME.x;
        PapagoJNI.latitude = HOME.y;
        // The queued track point lies 900 units west of HOME, while the position set above is HOME
        // itself.
        PapagoJNI.Ultima_OOM_API.addGpsTrack(new Point(HOME.x - 900, HOME.y), new Point(HOME.x - 900, HOME.y), false, 40, 90);
        TimestampedEntry entry = new TimestampedEntry();
        entry.title = "function";
        entry.body = "navi_pauser";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
        // The breadcrumb waits in Ultima_breadcrumbs until the next upload sends it.
        assertEquals(1, PapagoJNI.Ultima_breadcrumbs.length());

        PapagoJNI.Ultima_OOM_API.sendNearbyEvents();
        // The upload runs off the test thread. It is done once the event list is filled and the
        // track queue has been emptied.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PapagoJNI.Ultima_PALocation.eventList.size() > 0 && PapagoJNI.Ultima_track.length() == 0;
            }
        });
        assertEquals(id, PapagoJNI.Ultima_PALocation.eventList.get(0).paeventid);
        assertEquals(other[0], PapagoJNI.Ultima_PALocation.userList.get(0).gid);
        // The breadcrumbs were sent and cleared along with the track.
        assertEquals(0, PapagoJNI.Ultima_breadcrumbs.length());

        // the server took the track's last point as the driver's position
        api.sendLogin(gid, token);
        UserWithMileage me = (UserWithMileage) ok(await(1)).obj;
        assertEquals(HOME.x, me.lx);
        assertEquals(HOME.y, me.ly);
    }

    @Test
    public void naviSessionIsBuiltFromReportDetailAndEndsWithoutRoute() throws Exception {
        ReportDetail detail = new ReportDetail();
        detail.title = "20261216231500";
        // The test expects title to become the session id, origin.count the source lx,
        // destination.label the destination name, note the setting, and placement.address.first
        // the shared destination's name.
        detail.origin.count = HOME.x;
        detail.origin.total = HOME.y;
        detail.destination.count = HOME.x + 1000;
        detail.destination.total = HOME.y + 1000;
        detail.destination.label = "Station";
        detail.note = "car_optimal";
        detail.placement.address.first = "Station";
        detail.placement.address.second = String.valueOf(HOME.x + 1000);
        detail.placement.address.third = String.valueOf(HOME.y + 1000);
        PapagoJNI.Ultima_OOM_API.setNaviSession(detail);

        JSONObject session = PapagoJNI.Ultima_navisession;
        assertEquals("20261216231500", session.getString("id"));
        assertEquals(HOME.x, session.getJSONObject("source").getInt("lx"));
        assertEquals("Station", session.getJSONObject("destination").getString("name"));
        assertEquals("car_optimal", session.getString("setting"));
        assertEquals("Station", session.getJSONObject("shareDest").getJSONObject("destination").getString("name"));

        detail.placement.address.first = "NoShareDest";
        PapagoJNI.Ultima_OOM_API.setNaviSession(detail);
        // With NoShareDest as the address name, shareDest becomes an empty string instead of an
        // object.
        assertEquals("", PapagoJNI.Ultima_navisession.getString("shareDest"));

        // the engine has no route, so the next upload ends the session
        PapagoJNI.Ultima_gid = gid;
        PapagoJNI.Ultima_token = token;
        PapagoJNI.Ultima_OOM_API.sendNearbyEvents();
        // waitFor fails the test if the session is still set after 20 seconds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PapagoJNI.Ultima_navisession == null;
            }
        });
    }

    @Test
    public void welcomeMessageNamesTheDriver() throws Exception {
        api.sendToken(token);
        // sendToken replies with what 6, and the welcome text uses the driver's name.
        JSONObject reply = (JSONObject) ok(await(6)).obj;
        assertTrue(reply.getJSONObject("data").getString("msgstring").startsWith("Welcome, driver!"));
    }

    @Test
    public void commentsArePostedListedAndDeleted() throws Exception {
        String id = report(api, token, "chat_talk", "anyone here?");
        // The comment mixes in Chinese characters to check that it comes back intact through the
        // UTF-8 body.
        api.postComment(id, token, "yes, me 我在");
        JSONObject posted = (JSONObject) ok(await(8)).obj;
        String commentId = posted.getJSONObject("data").getString("id");

        // Fetching from 0 with 20 returns the comments with their posters' profiles.
        api.fetchComments(id, token, 0, 20);
        JSONArray comments = ((JSONObject) ok(await(7)).obj).getJSONObject("data").getJSONArray("comments");
        assertEquals(1, comments.length());
        assertEquals("yes, me 我在", comments.getJSONObject(0).getString("content"));
        assertEquals("driver", comments.getJSONObject(0).getJSONObject("posterProfile").getJSONObject("goose").getString("fullname"));

        api.deleteComment(id, commentId, token);
        // Deleting replies with what 9, and the fetch after it finds no comments.
        ok(await(9));
        api.fetchComments(id, token, 0, 20);
        assertEquals(0, ((JSONObject) ok(await(7)).obj).getJSONObject("data").getJSONArray("comments").length());
    }

    @Test
    public void anotherDriversCommentBecomesNotification() throws Exception {
        String id = report(api, token, "police_check", "check point");
        // leaveGroup replies with what 11 and data.hasNewNotifications as a string; before any
        // comment from another driver it is "false".
        api.leaveGroup(gid, token);
        assertEquals("false", ((JSONObject) ok(await(11)).obj).getJSONObject("data").getString("hasNewNotifications"));

        String[] other = otherDriver("rider@localhost");
        new UltimaApi(handler).postComment(id, other[1], "still there");
        ok(await(8));

        api.leaveGroup(gid, token);
        assertEquals("true", ((JSONObject) ok(await(11)).obj).getJSONObject("data").getString("hasNewNotifications"));
        // joinGroup replies with what 10 and the notification list, one entry per comment on the
        // driver's event, naming the event and quoting the comment.
        api.joinGroup(gid, token);
        JSONArray list = ((JSONObject) ok(await(10)).obj).getJSONObject("data").getJSONArray("notifications");
        assertEquals(1, list.length());
        assertEquals(id, list.getJSONObject(0).getString("paeventid"));
        assertTrue(list.getJSONObject(0).getString("msgstring").contains("still there"));
    }

    @Test
    public void nearbyRestaurantsAreFound() throws Exception {
        api.fetchNearbyEvents(token, HOME, 5);
        JSONArray result = ((JSONObject) ok(await(12)).obj).getJSONArray("result");
        // the two restaurants within 5 km, nearest first
        assertEquals(2, result.length());
        assertEquals("Green Leaf Dumplings", result.getJSONObject(0).getString("name"));
        assertEquals("Harbour Noodle House", result.getJSONObject(1).getString("name"));
    }

    @Test
    public void facebookFriendsAreUploadedAndListed() throws Exception {
        String[] other = otherDriver("rider@localhost");
        UltimaApi otherApi = new UltimaApi(handler);
        // Each driver uploads its own fbid with the other's as a friend, and the other driver also
        // uploads a position.
        otherApi.sendJsonRequest(other[0], other[1], friends("fb-rider", "fb-driver"));
        upload(other[0], other[1], HOME.x, HOME.y);

        api.sendJsonRequest(gid, token, friends("fb-driver", "fb-rider"));
        api.fetchGroupMembers(gid, token);
        // fetchGroupMembers replies with what 14, listing the other driver tagged with its fbid.
        @SuppressWarnings("unchecked")
        List<UserWithMileage> all = (List<UserWithMileage>) ok(await(14)).obj;
        assertEquals(1, all.size());
        assertEquals(other[0], all.get(0).gid);
        assertEquals("fb-rider", all.get(0).tag);

        // fetchGroupInfo replies with what 15; the one driver with an uploaded position is listed.
        api.fetchGroupInfo(gid, token);
        @SuppressWarnings("unchecked")
        List<UserWithMileage> online = (List<UserWithMileage>) ok(await(15)).obj;
        assertEquals(1, online.size());
    }

    @Test
    public void togetherStartsAndStops() throws Exception {
        String[] other = otherDriver("rider@localhost");
        // Starting together with the other driver's gid replies with what 16 and a code, and sets
        // PapagoJNI.Ulitma_isTogether.
        api.fetchEventsWithGid(other[0], token);
        String code = (String) ok(await(16)).obj;
        assertTrue(code.length() > 0);
        assertTrue(PapagoJNI.Ulitma_isTogether);

        // the other driver now sees the same together code in the driver's profile
        new UltimaApi(handler).sendLogin(gid, other[1]);
        assertEquals(code, ((UserWithMileage) ok(await(1)).obj).extras.label);

        // fetchRecords ends the together session. Its reply is not awaited, so the login reply
        // that follows is expected to show an empty label and the flag cleared.
        api.fetchRecords(token);
        api.sendLogin(gid, token);
        UserWithMileage me = (UserWithMileage) ok(await(1)).obj;
        assertEquals("", me.extras.label);
        assertFalse(PapagoJNI.Ulitma_isTogether);
    }

    @Test
    public void refusedAndDroppedRequestsReachTheHandler() throws Exception {
        // A token the server refuses gives arg1 2 and no object.
        api.sendLogin(gid, "not-a-token");
        Message refused = await(1);
        assertEquals(2, refused.arg1);
        assertNull(refused.obj);

        // With the server stopped, the request cannot connect, which the client reports as arg1 5.
        server.stop();
        try {
            api.sendToken(token);
            Message dropped = await(6);
            assertEquals(5, dropped.arg1);
            assertNull(dropped.obj);
        } finally {
            // Restarted so the @After stop has a running server to stop; stub.server.port still
            // holds the app's port.
            server = ReplacementServer.start();
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    private String report(UltimaApi client, String tok, String type, String message) throws Exception {
        // Both points are HOME and the heading is 90; the remaining arguments are fixed values.
        client.sendReport(tok, HOME, HOME, type, "Road 1", "N", "Taipei", "Da-an", "p1", 90, message);
        return (String) ok(await(3)).obj;
    }

    /**
     * Builds the friends payload: the driver's own fbid and a one-item fbfriends array.
     */
    private static JSONObject friends(String own, String friend) throws Exception {
        JSONObject json = new JSONObject();
        json.put("fbid", own);
        json.put("fbfriends", new JSONArray().put(friend));
        return json;
    }

    /** Signs another phone's driver in at the server; returns gid and token. */
    private static String[] otherDriver(String account) throws Exception {
        // Logs in at /aaa/login with a JSON account and password and expects 200. The token comes
        // from the Set-Cookie header, cut like the driver's token in signIn.
        HttpsURLConnection c = (HttpsURLConnection) new URL(AppUris.getServerUrl(null) + "/aaa/login").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new JSONObject().put("account", account).put("password", "pw").toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        String cookie = c.getHeaderField("Set-Cookie");
        String otherGid = new JSONObject(read(c.getInputStream())).getJSONObject("user").getString("gid");
        return new String[] { otherGid, cookie.split("=")[1].split(";")[0] };
    }

    /** The other phone's periodic location upload (one track point). */
    private static void upload(String otherGid, String otherToken, int lx, int ly) throws Exception {
        // Posts one track point, with lx and ly as strings, and an empty navisession to the other
        // driver's locations path.
        HttpsURLConnection c = (HttpsURLConnection) new URL(AppUris.getServerUrl(null) + "/v20140310/pausers/" + otherGid
                + "/locations?token=" + otherToken + "&appid=9").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        JSONObject point = new JSONObject().put("lx", String.valueOf(lx)).put("ly", String.valueOf(ly));
        c.getOutputStream().write(new JSONObject().put("track", new JSONArray().put(point)).put("navisession", "").toString()
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until read returns -1 at the end of the stream, then closes the stream and decodes
        // the bytes as UTF-8.
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Message ok(Message m) {
        // Fails, naming the what, unless arg1 is 1 and obj is set. Returns the message so calls
        // can chain into obj.
        assertEquals("arg1 of what " + m.what, 1, m.arg1);
        assertNotNull(m.obj);
        return m;
    }

    /** Runs the main looper until the client's background thread has posted a message with this what. */
    private Message await(int what) throws Exception {
        return await(messages, what);
    }

    /** Runs the main looper until a message with this what has come into the list; takes it out. */
    static Message await(List<Message> messages, int what) throws Exception {
        // Each pass idles the main looper so the handler can add replies posted from background
        // threads, then scans the list. After 20 seconds the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                if (m.what == what) {
                    // The list is changed only right before returning, so the for-each iterator is
                    // never advanced after the removal. The handler adds messages only during
                    // idle, on this same thread.
                    messages.remove(m);
                    return m;
                }
            }
            Thread.sleep(10);
        }
        fail("no message with what " + what);
        // Never reached, since fail throws; the method still needs a return.
        return null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Polls the condition, idling the main looper between checks, and fails after 20 seconds.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
