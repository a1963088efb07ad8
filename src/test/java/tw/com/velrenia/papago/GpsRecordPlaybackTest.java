package tw.com.velrenia.papago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.pelnevan.PapagoJNI;

import java.io.File;
import java.io.FilenameFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Engineering mode records a drive of live fixes to a file and plays it back: the playback timer
 * feeds the recorded fixes, one a second, through PapagoHandler (message 9999) to PapagoJNI's
 * position while live fixes stand aside.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsRecordPlaybackTest {

    @Test
    public void recordedDrivePlaysBackIntoEnginePosition() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Environment.getExternalStorageDirectory().mkdirs();
        Papago papago = EngineStart.start();
        PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
        AlertDialog dialog = new AlertDialog.Builder(papago).create();

        Papago.papagoEngine.onClick(dialog, 4); // [GPS] Enable recording
        drive(lm, 25.01, 121.51);
        drive(lm, 25.02, 121.52);
        drive(lm, 25.03, 121.53);
        Papago.papagoEngine.onClick(dialog, 3); // [GPS] Disable recording
        assertFalse(PapagoJNI.gpsRecorder.isRecording);

        File[] files = Environment.getExternalStorageDirectory().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("GPS_") && name.endsWith(".txt");
            }
        });
        assertEquals(1, files.length);

        drive(lm, 10.0, 100.0); // a live fix elsewhere
        assertEquals(10000000, PapagoJNI.latitude);

        // the engineering mode's file chooser sets the path and starts playback
        PapagoJNI.gpsRecorder.gpsFilePath = files[0].getPath();
        EngineeringModeDialog.setGpsPlayback(true);
        assertTrue(PapagoJNI.gpsRecorder.isPlayingBack);
        assertEquals(3, PapagoJNI.gpsRecorder.records.size());

        waitForTick();
        assertEquals(25010000, PapagoJNI.latitude);
        assertEquals(121510000, PapagoJNI.longitude);
        drive(lm, 10.0, 100.0); // ignored while playing back
        assertEquals(25010000, PapagoJNI.latitude);
        waitForTick();
        assertEquals(25020000, PapagoJNI.latitude);
        assertEquals(2, PapagoJNI.loc_status);

        Papago.papagoEngine.onClick(dialog, 5); // [GPS] Disable playback
        assertFalse(PapagoJNI.gpsRecorder.isPlayingBack);
        drive(lm, 10.0, 100.0);
        assertEquals(10000000, PapagoJNI.latitude);
    }

    private static void drive(LocationManager lm, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The playback timer runs on its own thread once a second; its message then runs on the main looper. */
    private static void waitForTick() throws InterruptedException {
        int before = Papago.downloadState;
        long deadline = System.currentTimeMillis() + 3000;
        while (Papago.downloadState == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
