/*
 * Runs the first-start intro against a stub server on a free port. It checks that tapping through
 * the slides finishes the activity and stores bIntroduction as true. It also checks that the
 * sign-in, which completes on later main-looper turns, leaves a non-empty token and gid. The
 * server starts before each test and stops after it, and the engine and companion app are set up
 * before the activity is built.
 */
package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.pelnevan.PapagoJNI;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/** The intro as the app starts it the first time: its slides end in the sign-in, and it is marked as seen (bIntroduction). */
@RunWith(RobolectricTestRunner.class)
public class Ultima_FlipActivityTest {

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the OS pick a free port; the socket is closed before the server starts so
        // the server can bind that port itself.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("stub.server.port", String.valueOf(free.getLocalPort()));
        free.close();
        // Clears stub.server.url so that no earlier value of it stays set while this server runs.
        System.clearProperty("stub.server.url");
        server = ReplacementServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void introEndsInTheSignInAndIsMarkedSeen() throws Exception {
        CompanionApp.install();
        Papago papago = EngineStart.start();
        // Emptying the gid and token first means the checks at the end can pass only if the
        // sign-in after the intro sets them again.
        PapagoJNI.Ultima_gid = "";
        PapagoJNI.Ultima_token = "";
        assertFalse(papago.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getBoolean("bIntroduction", false));

        Ultima_FlipActivity intro = Robolectric.buildActivity(Ultima_FlipActivity.class,
                new Intent().setClass(papago, Ultima_FlipActivity.class)).setup().get();
        // taps on the right half page forward through the slides
        for (int i = 0; i < 4; i++) {
            // Each tap lands at x 300, y 200; four taps are enough to pass the last slide and
            // finish the activity.
            intro.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 200, 0));
        }

        assertTrue(intro.isFinishing());
        assertTrue(papago.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getBoolean("bIntroduction", false));
        // Polls up to 200 times, 25 ms apart (about 5 s), running the main looper each round,
        // until the sign-in has stored a token.
        for (int i = 0; i < 200 && PapagoJNI.Ultima_token.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(PapagoJNI.Ultima_token.length() > 0);
        assertTrue(PapagoJNI.Ultima_gid.length() > 0);
    }
}
