/*
 * Runs one voice prompt through PlayStreamAudio end to end. Text is queued, play() starts it, the
 * PCM reaches the shadow AudioTrack, and a completion message comes back through a Handler on the
 * main looper. The test polls that looper until the message arrives, then checks its fields and
 * the total byte count.
 */
package com.prilaren.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/** A voice prompt goes from the queue through the engine's PCM callback to the AudioTrack. */
@RunWith(RobolectricTestRunner.class)
public class PlayStreamAudioTest {

    /**
     * Total bytes written to any AudioTrack; atomic because the writes come from the player's
     * thread.
     */
    private final AtomicInteger bytesToTrack = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            new ShadowAudioTrack.OnAudioDataWrittenListener() {
                @Override
                public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                    bytesToTrack.addAndGet(data.length);
                }
            };

    @After
    public void tearDown() {
        // The listener registry is static, so it is cleared after each test, pass or fail.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void queuedTextPlaysOneToneAWordAndReportsDone() throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);
        final List<Message> done = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original once handleMessage
                // returns.
                done.add(Message.obtain(msg));
            }
        };
        PlayStreamAudio player = new PlayStreamAudio(RuntimeEnvironment.getApplication(), handler);
        // Setup must succeed before text can be queued and played.
        assertTrue(player.initPlayer(false));

        player.queueText("turn left", 0);
        int session = player.play();

        long deadline = System.currentTimeMillis() + 10000;
        // The completion is posted to the main looper, which runs only when idled here, so the
        // loop idles it every 10 ms until the message arrives or 10 s have passed.
        while (done.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, done.size());
        assertEquals(18, done.get(0).what);
        assertEquals(1, done.get(0).arg1); // played to the end
        // arg2 carries the session number play() returned, tying the message to this playback.
        assertEquals(session, done.get(0).arg2);

        // two words: two 120 ms tones with 40 ms pauses at 16 kHz, 16-bit mono
        int expectedSamples = 2 * (16000 * 160 / 1000);
        // Each tone plus its pause lasts 160 ms, which is 16000 × 160 / 1000 = 2560 samples; two
        // words give 5120 samples, and at 2 bytes a sample that is 10240 bytes.
        assertEquals(expectedSamples * 2, bytesToTrack.get());
        player.release();
    }
}
