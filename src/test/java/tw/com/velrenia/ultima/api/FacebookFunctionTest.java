/*
 * Starts Facebook_Function with a Command extra, runs the main looper until the activity finishes
 * itself, and checks the result code and the JSON in its result intent's obj extra. Before each
 * test the replacement server is started afresh on the app's server port, and it is stopped after
 * each test. A run that does not finish within 20 seconds fails the test.
 */
package tw.com.velrenia.ultima.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.account.contract.AppUris;
import com.facebook.Session;
import com.ixretix.EngineStart;

import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ReplacementServer;

/**
 * Facebook_Function as the screens start it for a result ("Command" extra), against the Facebook
 * SDK stand-in and the replacement server's Graph paths.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookFunctionTest {

    private ReplacementServer server;

    @Before
    public void startApp() throws Exception {
        // a free port for this JVM's server, before UCR takes the base URL
        if (System.getProperty("stub.server.url") == null) ReplacementServer.start().stop();
        // The engine must be up before the port is read, since the server URL comes from the app.
        EngineStart.start();
        // The server listens on the port of the URL the app already took, so the activity's
        // requests reach it.
        System.setProperty("stub.server.port", String.valueOf(new URL(AppUris.getServerUrl(null)).getPort()));
        server = ReplacementServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void meCommandLogsInAndReturnsIdAndToken() throws Exception {
        ShadowActivity result = run(new Intent().putExtra("Command", 5481));
        // 5479 is the result code every successful run here expects, and the JSON echoes the
        // command number in Action.
        assertEquals(5479, result.getResultCode());
        JSONObject obj = new JSONObject(result.getResultIntent().getStringExtra("obj"));
        assertEquals(5481, obj.getInt("Action"));
        assertEquals("OK", obj.getString("Result"));
        // The expected ID is the facebook.user.id property when it is set, else 100001.
        assertEquals(System.getProperty("facebook.user.id", "100001"), obj.getString("ID"));
        assertTrue(obj.getString("Token").length() > 0);
    }

    @Test
    public void friendsCommandListsOtherFacebookUsers() throws Exception {
        // another Facebook user asks for friends on another phone first
        String me = System.getProperty("facebook.user.id");
        // A second user signs in first so the server has a friend to list. The finally block puts
        // the property back, clearing it if it was unset.
        System.setProperty("facebook.user.id", "200002");
        try {
            assertEquals(5479, run(new Intent().putExtra("Command", 5482)).getResultCode());
            // that phone's session is not this one's
            Session.getActiveSession().closeAndClearTokenInformation();
        } finally {
            if (me == null) {
                System.clearProperty("facebook.user.id");
            } else {
                System.setProperty("facebook.user.id", me);
            }
        }
        // Runs again as the original user after the other session was cleared, so this run signs
        // in anew; the first entry in the friend list is the other user.
        ShadowActivity result = run(new Intent().putExtra("Command", 5482));
        assertEquals(5479, result.getResultCode());
        JSONObject obj = new JSONObject(result.getResultIntent().getStringExtra("obj"));
        assertEquals("OK", obj.getString("Result"));
        assertEquals("200002", obj.getJSONArray("FriendList").getString(0));
    }

    @Test
    public void publishCommandPostsToFeedAndReturnsPostId() throws Exception {
        JSONObject para = new JSONObject();
        // para carries the post's fields as a JSON string.
        para.put("name", "My mileage");
        para.put("description", "12.5 km today");
        ShadowActivity result = run(new Intent().putExtra("Command", 5483).putExtra("para", para.toString()));
        assertEquals(5479, result.getResultCode());
        assertTrue(result.getResultIntent().getStringExtra("obj").length() > 0);
    }

    @Test
    public void missingCommandIsReported() throws Exception {
        ShadowActivity result = run(new Intent().putExtra("para", "{}"));
        // Without a Command extra, the activity finishes with 5480 and the text CommandNotFound
        // instead of JSON.
        assertEquals(5480, result.getResultCode());
        assertEquals("CommandNotFound", result.getResultIntent().getStringExtra("obj"));
    }

    private static ShadowActivity run(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), Facebook_Function.class);
        // Only create() is run; the activity does its work from there and calls finish, which the
        // loop waits for.
        Facebook_Function activity = Robolectric.buildActivity(Facebook_Function.class, intent).create().get();
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing()) {
            if (System.currentTimeMillis() > end) {
                fail("Facebook_Function did not finish");
            }
            // Each pass idles the looper to run the callbacks that the activity's background work
            // posts to the main thread; the short sleep lets that work progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(activity);
    }
}
