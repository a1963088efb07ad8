package tw.com.velrenia.poi;

import tw.com.velrenia.data.BaseDataModel;

/**
 * Represents a place with its geo-location and more human-understandable descriptions.
 *
 */
public class PlaceItem extends BaseDataModel {
  public GeoPoint location = new GeoPoint();
  public String name;
  public String address;
  public String tel;
  public String photoUrl;

/**
 * Displays the geo-point location as lat,long if nothing else is present.
 */
@Override
  public String toString() {
      // auto generates label by priority: tel > address > place name > lat/long
      String result = null;
      // The first non-null of tel, address and name wins, even if it is empty. If none is set and
      // the location is 0,0, the result is null; the assert fires only when assertions are
      // enabled.
      if (tel != null) {
          result = tel;
      } else if (address != null)
          result = address;
      else if (name != null) {
        result = name;
      } else if (location.longitude != 0 || location.latitude != 0) {
        // e.g. 25.499917,166.589709
        result = GeoLink.formatCoordinates(location.latitude, location.longitude);
      } else {
        assert false;
      }
    
      return result;
  }
}
