/*
 * Calls the app's RestClient against one replacement server shared by the whole class. The token
 * and gid come from the companion app's account and provider. A report is posted and then read
 * back through the reporter's event list, and a camera preview stream is read for one frame.
 */
package tw.com.velrenia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.account.contract.AppUris;
import com.goyourlife.services.CompanionApp;
import com.pelnevan.MjpegInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * The app's REST client against the replacement server, signed in through the companion app:
 * a report it posts comes back in the reporter's event list.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * Static and shared by both tests; it starts once before the class and stops once after it.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void postedReportIsListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = CompanionApp.install();

        // The token as AuthCallback takes it from the account's auth token, the gid from the
        // companion app's Ultima properties.
        AccountManager manager = AccountManager.get(context);
        // Invalidating the cached auth token makes blockingGetAuthToken fetch a fresh one.
        manager.invalidateAuthToken("com.goyourlife.wsfms", manager.peekAuthToken(account, ""));
        // Takes the text between the first "=" and the next ";" of the auth token; a value shaped
        // like "k=abc;rest" yields "abc".
        String token = manager.blockingGetAuthToken(account, "", false).split("=")[1].split(";")[0];
        Cursor cursor = context.getContentResolver().query(AppUris.ULTIMA_PROPERTIES_URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The gid is read from the first row, first column, of the Ultima properties, which holds
        // a JSON object.
        String gid = new JSONObject(cursor.getString(0)).getString("gid");

        RestClient client = new RestClient(context);
        client.setUrl(AppUris.getServerUrl(context));
        JSONObject report = new JSONObject();
        report.put("lx", "121545000");
        report.put("ly", "25031000");
        report.put("type", "jam_heavy");
        report.put("message", "slow near the park");
        client.postJson("v20130719/paevents?token=" + token + "&appid=9", report);
        assertEquals(200, client.getResponseCode());
        String id = new JSONObject(client.getBody2()).getString("paeventid");

        // A new client is built for the second request rather than reusing the first one.
        client = new RestClient(context);
        client.setUrl(AppUris.getServerUrl(context));
        client.get("v20130719/pausers/" + gid + "/paevents?token=" + token + "&appid=9");
        assertEquals(200, client.getResponseCode());
        JSONArray events = new JSONObject(client.getBody2()).getJSONArray("paevents");
        // Exactly one event is expected because this is the only test in the class that posts a
        // report.
        assertEquals(1, events.length());
        assertEquals(id, events.getJSONObject(0).getString("id"));
        assertEquals("slow near the park", events.getJSONObject(0).getString("message"));
    }

    @Test
    public void cameraStreamGivesFrames() throws Exception {
        // The stream URL comes from the papago.cctv.previewUrl system property, and the test reads
        // a single frame, expecting it to be 320 pixels wide.
        MjpegInputStream stream = MjpegInputStream.fetch(System.getProperty("papago.cctv.previewUrl"));
        assertNotNull(stream);
        Bitmap frame = stream.readFrame();
        stream.close();
        assertNotNull(frame);
        assertEquals(320, frame.getWidth());
    }
}
