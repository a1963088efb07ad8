/*
 * Empty final class with no members; it cannot be subclassed.
 */
package tw.com.velrenia;

public final class VelreNiaMarker {
}
