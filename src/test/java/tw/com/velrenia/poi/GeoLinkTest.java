package tw.com.velrenia.poi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The links a shared place is sent with. */
public class GeoLinkTest {

    /** A named place whose location has a -1 coordinate is found by its name alone. */
    @Test
    public void placeWithoutALocationIsLinkedByItsName() {
        PlaceItem place = new PlaceItem();
        place.name = "Harbor Cafe";
        place.location.longitude = -1;
        place.location.latitude = -1;
        GeoLink link = GeoLink.of(place);
        assertEquals("geo:0.000000,0.000000?q=Harbor+Cafe", link.toString());
        assertEquals("<a href=\"geo:0.000000,0.000000;name=Harbor+Cafe\">Harbor Cafe</a>", link.toGeoLink());
    }
}
