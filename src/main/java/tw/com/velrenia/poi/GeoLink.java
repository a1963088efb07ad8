package tw.com.velrenia.poi;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Provides a way to share place/POI description to any map application that can handle GEO intents.
 * <p/>
 * Syntax with query label: geo:latitude,longitude?q=name+address+tel
 * <p/>
 * Syntax with custom parameters: geo:latitude,longitude;name=...&address=...&tel=...&photoUrl=...
 *
 */
public class GeoLink {
    private GeoLink() {
    }

  /**
   * Creates a link for the given place.
   *
   * @param placeItem
   * @return
   */
  public static GeoLink of(PlaceItem placeItem) {
    // Needs a location with no -1 coordinate, or any of name, tel or address. This is checked only
    // when assertions are enabled.
    assert (placeItem.location != null && (placeItem.location.longitude != -1 && placeItem.location.latitude != -1) || placeItem.name != null
        || placeItem.tel != null || placeItem.address != null);

    GeoLink link = new GeoLink();
    link.place = placeItem;
    return link;
  }

  /**
   * Formats coordinates given in millionths of a degree as "latitude,longitude" in decimal degrees
   * with six decimals.
   *
   * @param latitude_b4_divide_by_1M
   * @param longitude_b4_divide_by_1M
   * @return
   */
  public static String formatCoordinates(double latitude_b4_divide_by_1M,
      double longitude_b4_divide_by_1M) {
    String result = null;
    // Divides by 1,000,000 and keeps six decimals: 25499917 gives "25.499917".
    result = String.format("%.06f", latitude_b4_divide_by_1M / 1000000) + ","
        + String.format("%.06f", longitude_b4_divide_by_1M / 1000000);
    return result;
  }

  /**
   * Same as {@link #formatCoordinates(double, double)}, returned as a builder.
   *
   * @param latitude_b4_divide_by_1M
   * @param longitude_b4_divide_by_1M
   * @return
   */
  public static StringBuilder formatCoordinatesBuilder(double latitude_b4_divide_by_1M,
      double longitude_b4_divide_by_1M) {
    StringBuilder result = null;
    result = new StringBuilder().append(
        String.format("%.06f", latitude_b4_divide_by_1M / 1000000) + ","
            + String.format("%.06f", longitude_b4_divide_by_1M / 1000000));
    return result;
  }

    private static Pattern namePattern = null;
    private static Pattern addressPattern = null;
    private static Pattern phonePattern = null;

  protected PlaceItem place = null;
  protected HashMap<String, String> extras = null;
  protected String name = null;

    // geo: URI with name, address, tel and photoUrl as named parameters after ';'.
    // Parameter values were escaped by URLEncoder.
    protected String geoUri = null;
    // geo: URI with name, address and tel joined by '+' in the q= query.
    // Parameter values were escaped by URLEncoder.
    protected String mapUrl = null;


  /**
   * Builds geoUri, mapUrl and name once, on the first call. Later changes to place are not picked
   * up. A missing location or a -1 coordinate gives 0,0, the geo: form that finds the place by its
   * q= text alone. A 0,0 location, unlike in PlaceItem, still yields URIs.
   */
  private void buildUris() {
    if (geoUri == null) {
      assert (mapUrl == null);

      boolean located = place.location != null && place.location.longitude != -1 && place.location.latitude != -1;
      StringBuilder geoString = located ? formatCoordinatesBuilder(place.location.latitude, place.location.longitude) : formatCoordinatesBuilder(0, 0);
      StringBuilder mapUrlString = new StringBuilder(geoString);

      geoString.insert(0, "geo:");
      mapUrlString.insert(0, "geo:");

      geoString.append(";");
      mapUrlString.append("?q=");

      // Index just after ';', where the first field's leading '&' lands. mapUrl's first '+' sits
      // two characters later.
      final int qFieldTail = geoString.length();

      if (place.name != null) {
        // URLEncoder form-encodes, so a space becomes '+', the same character that separates
        // fields in q=.
        String placeName = URLEncoder.encode(place.name);
        geoString.append("&name=").append(placeName);
        mapUrlString.append("+").append(placeName);
        // name takes the first non-null of name, address and tel. This is the reverse of
        // PlaceItem.toString's priority.
        if (name == null) name = place.name;
      }

      if (place.address != null) {
        String placeAddress = URLEncoder.encode(place.address);
        geoString.append("&address=").append(placeAddress);
        mapUrlString.append("+").append(placeAddress);
        if (name == null) name = place.address;
      }

      if (place.tel != null) {
        String placeTel = URLEncoder.encode(place.tel);
        geoString.append("&tel=").append(placeTel);
        mapUrlString.append("+").append(placeTel);
        if (name == null) name = place.tel;
      }

      // photoUrl goes only into geoUri, never into the q= query.
      if (place.photoUrl != null) {
        String placePhotoUrl = URLEncoder.encode(place.photoUrl);
        geoString.append("&photoUrl=").append(placePhotoUrl);
      }

      // Drop the separator in front of the first parameter, if any was added.
      if (geoString.length() > qFieldTail) {
        geoString.deleteCharAt(qFieldTail);
        // "?q=" is two characters longer than ";"
        if (mapUrlString.length() > qFieldTail + 2) mapUrlString.deleteCharAt(qFieldTail + 2);
      }

      // Example: geo:25.499917,121.500000;name=Cafe&tel=123 and
      // geo:25.499917,121.500000?q=Cafe+123.
      geoUri = geoString.toString();
      mapUrl = mapUrlString.toString();
    }
  }

  /**
   * Yields the geo: URI with the q= query, without any markup.
   *
   */
  @Override
  public String toString() {
    buildUris();
    return mapUrl.toString();
  }

    public String getName () {
        buildUris();
        return name;
    }

  /**
   * HTML anchor to the geo: URI with the q= query, labelled with the place's name.
   *
   * @return
   */
  public String toMapLink() {
    buildUris();
    return "<a href=\"" + mapUrl.toString() + "\">" + name + "</a>";
  }

  /**
   * HTML anchor to the geo: URI with named parameters, labelled with the place's name.
   *
   * @return
   */
  public String toGeoLink() {
    buildUris();
    return "<a href=\"" + geoUri.toString() + "\">" + name + "</a>";
  }
}
