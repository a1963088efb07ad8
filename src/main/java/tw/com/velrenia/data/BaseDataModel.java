package tw.com.velrenia.data;

/**
 * Common base of the plain data models (PlaceItem, GeoPoint) that travel as JSON.
 */
public class BaseDataModel {
}
