/*
 * Drives the event list, event detail list and event comment screens through Robolectric against a
 * ReplacementServer started on a free port before each test and stopped after it. The static
 * helpers are also used by the other screen tests. startServer and signIn must run first, since
 * call and report reach the server through the stub.server.url property with the token signIn
 * leaves in PapagoJNI. waitFor and started pump the main looper so that the screens' background
 * work and UI posts finish before assertions. HeldPhoto and photoComesAfterTheScreen check that an
 * event photo is fetched off the main thread.
 */
package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import tw.com.velrenia.ultima.api.UltimaServerConnection;
import tw.com.velrenia.ultima.model.PaEvent;

/**
 * The event screens against the replacement server, opened with the intents the app uses: the
 * counts per event type near the position and one type's list; one event with its comments, where
 * posting stays refused to the restricted membership the server gives, and a comment of mine is
 * deleted (the server keeps the change).
 */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

    /**
     * The server of the running test, replaced by startServer before each test and stopped after
     * it; the other screen tests that reuse these helpers read it too.
     */
    static ReplacementServer server;

    /**
     * Picks a free port by binding port 0 and releasing it, then starts a new ReplacementServer on
     * that port.
     */
    static void startServer() throws Exception {
        ServerSocket free = new ServerSocket(0);
        System.setProperty("stub.server.port", String.valueOf(free.getLocalPort()));
        // The probe socket is closed before start so that the server can bind the same port.
        free.close();
        // Cleared before start so that no URL from an earlier server is left in place; call reads
        // this property after start.
        System.clearProperty("stub.server.url");
        server = ReplacementServer.start();
    }

    /** Signs in as a new process of the app would: its server connection reaches this server. */
    static void signIn(Papago papago) throws Exception {
        // A fresh connection object replaces any left from an earlier test, and the gid and token
        // are blanked so the wait below passes only once this login has filled both in.
        PapagoJNI.UCR = new UltimaServerConnection(false);
        PapagoJNI.Ultima_gid = "";
        PapagoJNI.Ultima_token = "";
        papago.startLoginFlow();
        waitFor(() -> PapagoJNI.Ultima_token.length() > 0 && PapagoJNI.Ultima_gid.length() > 0);
    }

    /**
     * Alternates idling the main looper with 25 ms sleeps for up to 200 rounds, about 5 s, and
     * stops early once done holds. It never fails by itself, so a timeout shows up in the caller's
     * next assertion. With a supplier that is always false, it simply lets background work run for
     * the full 5 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The last idle runs posts queued by work that ended during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started (by any screen) of this class; the others are passed over. */
    static Intent started(Class<?> screen) throws InterruptedException {
        // Lets pending work run first, so the activity has been started before the queue is read.
        waitFor(() -> false);
        Intent it;
        // Drains the application's queue of started activities, dropping intents for other
        // classes, and returns null when none of the wanted class is left. Dropped intents can't
        // be read afterwards.
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !screen.getName().equals(it.getComponent().getClassName())) {
        }
        return it;
    }

    /** One call to the server as another client would make it; returns the JSON answer. */
    static JSONObject call(String method, String path, String token, String body) throws Exception {
        // The token goes in as a query parameter, joined with & when the path already has a query.
        // For example, /x?query=a becomes /x?query=a&token=T.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server.url") + path + (token == null ? "" : (path.contains("?") ? "&" : "?") + "token=" + token)).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // getInputStream throws for an error status, so a refused call fails the test here rather
        // than returning a JSON body.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        in.close();
        // The login answer carries its token only in a cookie, so the token is added to the
        // returned JSON. For a header such as session=abc; Path=/, the text between the first =
        // and the first ; gives abc.
        if (path.equals("/aaa/login")) {
            String cookie = c.getHeaderField("Set-Cookie");
            return new JSONObject(bytes.toString("UTF-8")).put("token", cookie.split("=")[1].split(";")[0]);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /**
     * Coordinates are in millionths of a degree, so 121500000 with the fixed latitude 25050000
     * puts the event exactly at fix(25.05, 121.5).
     */
    static String report(String type, String message) throws Exception {
        return report(type, message, 121500000);
    }

    /**
     * Posts a new event as the signed-in user at the given longitude and a fixed latitude, and
     * returns the server's paeventid. Type and message are placed into the JSON text as they are.
     */
    static String report(String type, String message, long lx) throws Exception {
        return call("POST", "/v20131201/paevents", PapagoJNI.Ultima_token,
                "{\"type\":\"" + type + "\",\"message\":\"" + message + "\",\"lx\":" + lx + ",\"ly\":25050000}").getString("paeventid");
    }

    /**
     * An event photo's address whose answer (a PNG) waits until the test lets one go, or five
     * seconds at most, so a download made on the main thread shows as an answer given too soon.
     */
    static class HeldPhoto {
        /**
         * Port 0 lets the system choose a free port, and url() builds the photo address from it.
         */
        final ServerSocket socket = new ServerSocket(0);
        /**
         * Each permit releases one held answer. The semaphore starts with none, so every request
         * waits until the test calls release or the timeout passes.
         */
        final Semaphore letGo = new Semaphore(0);
        /**
         * Counts answers fully written; the test compares this count before and after each
         * release.
         */
        final AtomicInteger answers = new AtomicInteger();

        HeldPhoto() throws Exception {
            Thread serve = new Thread(() -> {
                try {
                    // Serves one connection at a time until the socket is closed; accept then
                    // throws and the catch ends the thread.
                    while (true) {
                        Socket s = socket.accept();
                        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Reads the request headers up to the blank line that ends them; the
                        // request itself is never examined.
                        while (!request.readLine().isEmpty()) {
                        }
                        // Waits for a permit for 5 s at most, so a request that is never let go is
                        // still answered and the test doesn't hang.
                        letGo.tryAcquire(5, TimeUnit.SECONDS);
                        OutputStream out = s.getOutputStream();
                        out.write("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        // A blank 300 by 200 image follows the headers; with HTTP/1.0 and no
                        // length, closing the socket marks the end of the body.
                        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
                        answers.incrementAndGet();
                        s.close();
                    }
                } catch (Exception closed) {
                }
            });
            // A daemon thread, so a server left blocked in accept does not keep the JVM running.
            serve.setDaemon(true);
            serve.start();
        }

        String url() {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/photo.png";
        }
    }

    /**
     * The photo of an event screen: the screen opens before its photo comes, and a tap on the
     * photo opens the popup once the full photo is here.
     */
    static void photoComesAfterTheScreen(HeldPhoto photo, ImageView icon) throws Exception {
        // No answer yet means the screen finished setting up without waiting for the download,
        // which would have taken the 5 s fallback.
        assertEquals("answers before the screen was up", 0, photo.answers.get());
        // The placeholder drawable is kept so the wait can tell when the photo replaces it.
        Drawable loading = icon.getDrawable();
        photo.letGo.release();
        waitFor(() -> icon.getDrawable() != loading);
        assertTrue(icon.getDrawable() != loading);
        // The tap asks for the full photo. A count still at 1 afterwards shows the tap returned
        // before that second download was answered.
        icon.performClick();
        assertEquals("answers before the tap returned", 1, photo.answers.get());
        photo.letGo.release();
        // The second release lets the popup's download through, and the wait lasts until the popup
        // holds its image view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.jcv_popwindows_testimg) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.jcv_popwindows_testimg)).getDrawable());
        // Closing the socket ends the serving thread.
        photo.socket.close();
    }

    /** A GPS fix as the app receives it: from the GPS provider through PapagoJNI's listener. */
    static void fix(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Registers the app's own listener, so the fix takes the path of a real GPS update.
        PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        // Idling runs the listener callbacks posted on the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every test gets a new server and a new sign-in, so events and comments from one test don't
     * show up in another.
     */
    @Before
    public void signIn() throws Exception {
        startServer();
        CompanionApp.install();
        signIn(EngineStart.start());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void countsPerTypeNearThePositionAndOneTypesList() throws Exception {
        // The position that distances are measured from; the reports below use its coordinates.
        fix(25.05, 121.5);
        report("jam_heavy", "queue at the bridge");
        // 5000 millionths of a degree east of the fix. At latitude 25.05 that is 0.005 × 111.32 km
        // × cos 25.05° ≈ 504 m, the distance asserted for this event below.
        report("jam_moderate", "slow lane", 121505000);
        report("police_visible", "check point");
        report("chat_message", "hello");

        PPGUltima_EventList types = Robolectric.buildActivity(PPGUltima_EventList.class,
                new Intent().putExtra("LIST_TYPE", "NearByEventList")).setup().get();
        // One row per type, eight in all; the counts come from the server, so the wait also covers
        // its answer.
        waitFor(() -> types.mylist.size() == 8);
        // Row 1 is Traffic jam and counts 2, because both jam_heavy and jam_moderate fall under
        // it.
        int[] counts = { 4, 2, 0, 0, 1, 0, 0, 1 };
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], types.mylist.get(i).get("typecount"));
        }
        assertEquals("Traffic jam", types.mylist.get(1).get("typename"));

        ((ListView) types.findViewById(R.id.lv_event_list)).performItemClick(null, 1, 1);
        Intent detail = started(PPGUltima_EventDetailList.class);
        // The clicked position, 1, arrives as the type extra of the detail list.
        assertEquals(1, detail.getIntExtra("type", -1));

        PPGUltima_EventDetailList jams = Robolectric.buildActivity(PPGUltima_EventDetailList.class, detail).setup().get();
        assertEquals(2, jams.mylist.size());
        // sorted by distance from the fix: the older event at the fix before the newer one 500 m east
        assertEquals("queue at the bridge", jams.mylist.get(0).get("Ultima_MyEvenets_Message"));
        assertEquals("0 m", jams.mylist.get(0).get("Ultima_MyEvenets_DIST"));
        assertEquals("Slow traffic", jams.mylist.get(1).get("Ultima_MyEvenets_TYPE"));
        assertEquals("504 m", jams.mylist.get(1).get("Ultima_MyEvenets_DIST"));
        ((ListView) jams.findViewById(R.id.lv_event_detail_list)).performItemClick(null, 1, 1);
        // Row 1 is the second nearest event, the moderate jam, so the map receives that PaEvent.
        Intent map = started(MapView_Event.class);
        assertEquals("slow lane", ((PaEvent) map.getSerializableExtra("eventobj")).message);
    }

    @Test
    public void eventCommentsPostAndDelete() throws Exception {
        String pid = report("hazard_drops", "boxes on the road");
        JSONObject buddy = call("POST", "/aaa/login", null, "{\"account\":\"buddy@localhost\",\"password\":\"pw\"}");
        // The buddy's comment is posted before mine, which is the row order asserted below.
        call("POST", "/v20131201/paevents/" + pid + "/comments", buddy.getString("token"), "{\"content\":\"seen it\"}");
        call("POST", "/v20131201/paevents/" + pid + "/comments", PapagoJNI.Ultima_token, "{\"content\":\"on my way\"}");
        PaEvent event = new PaEvent();
        event.paeventid = pid;
        event.type = "hazard_drops";
        event.message = "boxes on the road";
        event.commentscount = "1";
        HeldPhoto photo = new HeldPhoto();
        // Points the event's photo at the held server, so its download can be timed against the
        // screen.
        event.photo_url = photo.url();

        Ultima_PPGEventMessage screen = Robolectric.buildActivity(Ultima_PPGEventMessage.class,
                new Intent().putExtra("eventobj", event)).setup().get();
        photoComesAfterTheScreen(photo, (ImageView) screen.findViewById(R.id.Ultima_MyEvenets_ICON));
        // The comment list is static, so it is read through the class rather than the screen.
        waitFor(() -> Ultima_PPGEventMessage.MessageList.size() == 2);
        assertEquals("buddy", Ultima_PPGEventMessage.MessageList.get(0).get("Reporter"));
        assertEquals("seen it", Ultima_PPGEventMessage.MessageList.get(0).get("Message"));
        assertEquals("on my way", Ultima_PPGEventMessage.MessageList.get(1).get("Message"));

        // a long press opens the menu on any row: only my comment offers the delete item
        ListView comments = (ListView) screen.findViewById(R.id.Ultima_MessageListView);
        ContextMenuBuilder buddys = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(buddys, comments, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        // Row 0 is the buddy's comment and gets no item; row 1 is mine and gets the single delete
        // item.
        assertEquals(0, buddys.size());
        ContextMenuBuilder mine = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(mine, comments, new AdapterView.AdapterContextMenuInfo(null, 1, 1));
        assertEquals(1, mine.size());

        // posting: the membership the server gives is the restricted one, so the post is refused
        ((EditText) screen.findViewById(R.id.Ultima_MessageText)).setText("thanks");
        Button post = (Button) screen.findViewById(R.id.Ultima_btn_postMessage);
        // The button is enabled, so the refusal has to come after the click rather than from the
        // button state.
        assertTrue(post.isEnabled());
        post.performClick();
        // Lets the post request and its answer run before the dialog is read.
        waitFor(() -> false);
        assertEquals(screen.getString(R.string.ids_string_ultima_RestrictedUserIPOI),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two comments still on the server confirm that nothing was posted.
        assertEquals(2, call("GET", "/v20131201/paevents/" + pid + "/comments", PapagoJNI.Ultima_token, null)
                .getJSONObject("data").getJSONArray("comments").length());

        // delete my comment from its context menu
        screen.onContextItemSelected(new RoboMenuItem(0) {
            // Only the menu info is overridden; it places the chosen item on row 1, my comment, as
            // a long press there would.
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 1);
            }
        });
        // The list shrinks only after the server answers, and the server's own count is then
        // checked as well.
        waitFor(() -> Ultima_PPGEventMessage.MessageList.size() == 1);
        assertEquals("seen it", Ultima_PPGEventMessage.MessageList.get(0).get("Message"));
        assertEquals(1, call("GET", "/v20131201/paevents/" + pid + "/comments", PapagoJNI.Ultima_token, null)
                .getJSONObject("data").getJSONArray("comments").length());

        // The back key returns to the caller with this fixed result code and the count of comments
        // left, 1.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(789654, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("MessageCount", -1));
    }
}
