/*
 * Connectivity state: none, Wi-Fi, mobile, or both at once.
 */
package tw.com.velrenia.papago;

public enum NetworkType {
	NULL, WIFI, MOBILE, WIFI_AND_MOBILE
}
