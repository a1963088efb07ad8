package tw.com.velrenia.papago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.pelnevan.PapagoJNI;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Bluetooth GPS (the device's RFCOMM socket, fed by the test) streams NMEA; the reader hands
 * each fix to the location path, so it reaches PapagoJNI's position as a BT_GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGpsReaderTest {

    @Test
    public void nmeaFromSocketReachesEnginePosition() throws Exception {
        Papago papago = EngineStart.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // as the settings screen connects the paired receiver
        PapagoJNI.BluetoothGPS = new BluetoothGpsReader(PapagoJNI.locationManager, "BT_GPS", PapagoJNI.bgpsl, papago);
        assertTrue(PapagoJNI.BluetoothGPS.connect("00:11:22:33:44:55"));
        OutputStream gps = shadowOf(BluetoothGpsReader.socket).getInputStreamFeeder();

        send(gps, "$GPGGA,123519,2503.0000,N,12130.0000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        send(gps, "$GPRMC,123519,A,2503.0000,N,12130.0000,E,010.0,084.4,230394,003.1,W*6A");
        assertEquals(25050000, PapagoJNI.latitude, 1);
        assertEquals(121500000, PapagoJNI.longitude, 1);
        assertEquals(18, PapagoJNI.speedkm); // 10 knots
        assertEquals(2, PapagoJNI.loc_status);
        assertEquals("BT_GPS", PapagoJNI.location.getProvider());
        assertEquals(764426119000L, PapagoJNI.location.getTime()); // the fix's own time: 1994-03-23 12:35:19 UTC

        // the reader does not check the checksum: a sentence with a wrong one is taken as it is
        send(gps, "$GPRMC,123520,A,2506.0000,N,12133.0000,E,010.0,084.4,230394,003.1,W*00");
        assertEquals(25100000, PapagoJNI.latitude, 1);
        assertEquals(121550000, PapagoJNI.longitude, 1);

        // status V: the receiver has lost its fix, so its position is not taken
        send(gps, "$GPRMC,123521,V,2509.0000,N,12136.0000,E,000.0,000.0,230394,003.1,W*71");
        assertEquals(25100000, PapagoJNI.latitude, 1);
        assertEquals(121550000, PapagoJNI.longitude, 1);

        // a sentence it cannot read ends the link
        send(gps, "$GPRMC,12x,A,2503.0000,N,12130.0000,E,0,0");
        assertFalse(PapagoJNI.BluetoothGPS.connected);
    }

    private static void send(OutputStream gps, String sentence) throws Exception {
        gps.write((sentence + "\r\n").getBytes(StandardCharsets.US_ASCII));
        gps.flush();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
