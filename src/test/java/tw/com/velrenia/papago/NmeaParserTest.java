/*
 * Feeds NMEA sentences to one NmeaParser and checks the PositionInfo it returns. The parser keeps
 * that object and updates it sentence by sentence, so a GGA and a later RMC fill one fix. Degrees
 * come from the ddmm.mmmm fields, S and W give negative values, and bad input throws instead of
 * being skipped.
 */
package tw.com.velrenia.papago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NmeaParserTest {

    @Test
    public void ggaThenRmcBuildOneFix() {
        NmeaParser parser = new NmeaParser();
        PositionInfo fix = parser.parse("$GPGGA,123519,2503.0000,N,12130.0000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        assertTrue(fix.hasFix);
        // 2503.0000 is 25 degrees plus 3.0 minutes, 25 + 3/60 = 25.05; 12130.0000 gives 121 +
        // 30/60 = 121.5.
        assertEquals(25.05f, fix.latitude, 1e-4);
        assertEquals(121.5f, fix.longitude, 1e-4);
        // accuracy takes the GGA's 0.9 field as given.
        assertEquals(0.9f, fix.accuracy, 1e-4);
        assertEquals(545.4f, fix.altitude, 1e-3);

        fix = parser.parse("$GPRMC,123520,A,2230.0000,S,07400.0000,W,022.4,084.4,230394,003.1,W*6A");
        assertTrue(fix.locate);
        // 2230.0000,S gives -(22 + 30/60) = -22.5, and 07400.0000,W gives -74.0.
        assertEquals(-22.5f, fix.latitude, 1e-4);
        assertEquals(-74.0f, fix.longitude, 1e-4);
        assertEquals(22.4f, fix.speed, 1e-4);
        assertEquals(84.4f, fix.angle, 1e-4);
        assertEquals(764426120000L, fix.time); // 1994-03-23 12:35:20 UTC
        assertEquals(545.4f, fix.altitude, 1e-3); // kept from the GGA sentence
    }

    @Test
    public void ggaJustAfterMidnightIsOnTheNextDay() {
        NmeaParser parser = new NmeaParser();
        // These sentences carry no checksum and are still parsed.
        parser.parse("$GPRMC,235959.50,A,2503.0000,N,12130.0000,E,0.0,0.0,150324,,");
        PositionInfo fix = parser.parse("$GPGGA,000000.50,2503.0000,N,12130.0000,E,1,08,0.9,10.0,M");
        assertEquals(1710547200500L, fix.time); // 2024-03-16 00:00:00.500 UTC
    }

    @Test
    public void emptyFieldsKeepEarlierValuesAndVoidStatusClearsLocate() {
        NmeaParser parser = new NmeaParser();
        parser.parse("$GPRMC,1,A,2503.0000,N,12130.0000,E,10.0,90.0,230394,,");
        // V marks the fix void. The empty fields leave latitude and speed at the earlier
        // sentence's values, and after RMC sentences alone hasFix is expected to be false.
        PositionInfo fix = parser.parse("$GPRMC,2,V,,,,,,,230394");
        assertFalse(fix.locate);
        assertEquals(25.05f, fix.latitude, 1e-4);
        assertEquals(10.0f, fix.speed, 1e-4);
        assertFalse(fix.hasFix);
    }

    @Test
    public void lineWithoutDollarOrUnknownNameLeavesFixAlone() {
        NmeaParser parser = new NmeaParser();
        PositionInfo before = parser.parse("$GPGGA,1,2503.0000,N,12130.0000,E,1,08,0.9,10.0,M");
        PositionInfo after = parser.parse("GPGGA,2,0000.0000,N,00000.0000,E,0,00,0.0,0.0,M");
        // The same object comes back, and a line without the leading $ changed none of its fields.
        assertSame(before, after);
        assertEquals(25.05f, after.latitude, 1e-4);
        // An unknown sentence name such as GSV leaves the fix as it was.
        parser.parse("$GPGSV,3,1,11,03,03,111,00");
        assertEquals(121.5f, after.longitude, 1e-4);
        assertTrue(after.hasFix);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void shortGgaSentenceThrows() {
        // A GGA with too few fields reads past the end of the split fields instead of being
        // rejected.
        new NmeaParser().parse("$GPGGA,123519,2503.0000,N");
    }

    @Test(expected = NumberFormatException.class)
    public void malformedNumberThrows() {
        new NmeaParser().parse("$GPRMC,12x,A,2503.0000,N,12130.0000,E,0,0");
    }
}
