package tw.com.velrenia.poi;

import tw.com.velrenia.data.BaseDataModel;

/**
 * Coordinates in millionths of a degree.
 */
public class GeoPoint extends BaseDataModel {
  /**
   * Example: 25499917 means 25.499917 degrees. PlaceItem treats 0,0 as no location.
   */
  public int longitude = 0;
  public int latitude = 0;
}
