/*
 * Checks conversion in both directions between decimal-degree strings and the integer millionths
 * of a degree held in an engine point, through javaSPoint and CoordinateConverter.
 */
package tw.com.velrenia.geo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.velrenia.nativeui.ppgclass.javaSPoint;

@RunWith(RobolectricTestRunner.class)
public class CoordinateConverterTest {

    @Test
    public void gpsStringsBecomeMillionthsOfADegree() {
        // POI records carry decimal degrees; the engine point is built from them
        javaSPoint point = new javaSPoint("121.574494", "25.075904");
        assertEquals(121574494, point.Pntx);
        assertEquals(25075904, point.Pnty);

        // Negative values keep their sign: -74.006 becomes -74006000 and -22.5 becomes -22500000.
        assertArrayEquals(new int[] { -74006000, -22500000 }, CoordinateConverter.toGisPoint("-74.006", "-22.5"));
    }

    @Test
    public void serverCoordinatesAreAlreadyMillionths() {
        // user and event positions from the server are longs in millionths, passed as strings
        assertArrayEquals(new int[] { 121574494, 25075904 },
                CoordinateConverter.toGisPoint(String.valueOf(121574494L), String.valueOf(25075904L)));
    }

    @Test
    public void gisIntsBecomeSixDecimalStringsAndBack() {
        String[] gps = CoordinateConverter.toGpsStrings(121574494, 25075904);
        assertArrayEquals(new String[] { "121.574494", "25.075904" }, gps);
        // Output has six decimals, and a value under one degree keeps its sign and leading zero:
        // -500000 becomes -0.500000.
        assertArrayEquals(new String[] { "-0.500000", "-22.500000" }, CoordinateConverter.toGpsStrings(-500000, -22500000));

        // Parsing the strings back yields the starting integers, so the round trip loses nothing
        // at six decimals.
        javaSPoint back = new javaSPoint(gps[0], gps[1]);
        assertEquals(121574494, back.Pntx);
        assertEquals(25075904, back.Pnty);
    }
}
