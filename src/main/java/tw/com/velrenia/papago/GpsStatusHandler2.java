/*
 * Handler that only keeps a reference to its GpsStatusListener, using Handler's default message
 * handling.
 */
package tw.com.velrenia.papago;

import android.os.Handler;

class GpsStatusHandler2 extends Handler {

    final GpsStatusListener listener;

    GpsStatusHandler2(GpsStatusListener listener) {
        super();
        this.listener = listener;
    }
}
