/*
 * An empty public class with no fields or methods.
 */
package tw.com.velrenia.papago;

public class EmptyMarker {
}
