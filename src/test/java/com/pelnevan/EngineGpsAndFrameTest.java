/*
 * Starts the engine with EngineStart and follows its outputs on the Android side. A GPS fix
 * simulated through the shadow LocationManager should reach PapagoJNI's static position fields and
 * then the GPS status screen. The frame held in the engine's bitmap should be drawn by BitmapView
 * onto a canvas. A blocking sound prompt runs on its own thread while the bytes the shadow
 * AudioTrack receives are counted. Each test calls EngineStart.start() itself before touching
 * PapagoJNI.
 */
package com.pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.TextView;

import com.ixretix.EngineStart;
import com.ixretix.letspapago.R;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import tw.com.velrenia.nativeui.ultima.Ultima_PPGGPSStatusView;

@RunWith(RobolectricTestRunner.class)
public class EngineGpsAndFrameTest {

    /** A fix from the GPS provider reaches PapagoJNI's position fields and the GPS status screen. */
    @Test
    public void providerFixReachesEngineAndStatusScreen() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider in the shadow service before the engine registers its listener
        // for it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        EngineStart.start();
        assertTrue(PapagoJNI.init);
        // Registers the engine's own listener with the location service; the simulated fix below
        // is delivered to it.
        PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.033);
        fix.setLongitude(121.5645);
        fix.setSpeed(10f);
        fix.setTime(1700000000000L);
        shadowOf(lm).simulateLocation(fix);
        // Runs pending main-looper tasks so the listener callback has finished before the fields
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, PapagoJNI.loc_status);
        // Coordinates are held in millionths of a degree: 25.033 × 1,000,000 = 25,033,000 and
        // 121.5645 × 1,000,000 = 121,564,500.
        assertEquals(25033000, PapagoJNI.latitude);
        assertEquals(121564500, PapagoJNI.longitude);
        // Speed in m/s becomes km/h: 10 × 3.6 = 36.
        assertEquals(36, PapagoJNI.speedkm);

        Ultima_PPGGPSStatusView screen = Robolectric.buildActivity(Ultima_PPGGPSStatusView.class).setup().get();
        // Advances the main looper's clock by 200 ms so anything posted to run within that time
        // has run before the labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(screen.getString(R.string.ids_native_gps_status_on_GPS), text(screen, R.id.gpsstatus_txt_gpsstatus));
        // FORMAT_DEGREES renders decimal degrees, so the screen is expected to show the value the
        // fix carried, not the integer millionths.
        assertEquals(Location.convert(121.5645, Location.FORMAT_DEGREES), text(screen, R.id.gpsstatus_txt_corr_x));
        assertEquals(Location.convert(25.033, Location.FORMAT_DEGREES), text(screen, R.id.gpsstatus_txt_corr_y));
    }

    /** The map view draws the frame the engine leaves in bmp_buffer (one plain RGB 565 colour). */
    @Test
    public void mapViewDrawsEngineFrame() {
        EngineStart.start();
        BitmapView view = PapagoJNI.ShareBitmapView;
        // An ARGB_8888 target the size of the engine's bitmap, to capture what draw() produces.
        Bitmap screen = Bitmap.createBitmap(view.bitmap.getWidth(), view.bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        view.draw(new Canvas(screen));

        // the stand-in's colour, RGB 565 (30, 59, 28), widened to 8 bits a channel
        assertEquals(0xFFF7EFE7, view.bitmap.getPixel(0, 0));
        assertEquals(0xFFF7EFE7, view.bitmap.getPixel(view.bitmap.getWidth() - 1, view.bitmap.getHeight() - 1));
        // The centre pixel of the result is split into red (bits 16–23), green (8–15) and blue
        // (0–7), and each channel may differ by 2 from the source colour.
        int drawn = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
        assertEquals(0xF7, (drawn >> 16) & 0xFF, 2);
        assertEquals(0xEF, (drawn >> 8) & 0xFF, 2);
        assertEquals(0xE7, drawn & 0xFF, 2);
    }

    /** A blocking prompt (the arrival chime of the map data) returns once the player thread has played it to the AudioTrack. */
    @Test
    public void blockingPromptReturnsOncePlayed() throws Exception {
        EngineStart.start();
        // A WAV file under the app's data path; its length less the 44-byte WAV header is the PCM
        // the player is expected to write.
        File chime = new File(com.ixretix.Papago.sdCardPath, "Sound/Arrival.wav");
        AtomicInteger bytes = new AtomicInteger();
        // Adds up the bytes of every AudioTrack write; the counter is an AtomicInteger because the
        // writes come from the player thread.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (AudioTrack track, byte[] data, android.media.AudioFormat format) -> bytes.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // PlaySoundBlock does not return until the sound is played, so it runs on its own
            // thread and the test waits with a bounded join.
            Thread engine = new Thread(() -> PapagoJNI.PlaySoundBlock(chime.getPath()));
            engine.start();
            engine.join(5000);
            // join gives up after 5 s even if the prompt has not finished, so a thread still alive
            // here means the call never returned.
            assertTrue("the prompt returned", !engine.isAlive());
            assertEquals(chime.length() - 44, bytes.get());
        } finally {
            // The listener registry in ShadowAudioTrack is static, so the listener is removed even
            // on failure and later tests don't count into it.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    /**
     * Reads the text of the TextView with the given id in the given activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
