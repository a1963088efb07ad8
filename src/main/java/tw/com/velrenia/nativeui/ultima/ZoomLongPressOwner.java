package tw.com.velrenia.nativeui.ultima;

/**
 * A map screen whose zoom buttons repeat while held: OnZoomInTouchListener and
 * OnZoomOutTouchListener set its hold state (1 in, 2 out, -1 released).
 */
interface ZoomLongPressOwner {
	void setPanModeLongPressStatus(int status);
}
