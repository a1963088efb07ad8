/*
 * Declares three plain constants with no fields or methods of their own.
 */
package tw.com.velrenia.nativeui.ultima;

enum enumAfterRouteState {
	None,
	PostFB,	
	RouteEventList
}
