package tw.com.velrenia.papago;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The Robolectric device's location service, as a device gives it to an app written for the old
 * GPS status API: Robolectric's own shadow refuses GpsStatus listeners and getGpsStatus above
 * API 30, while PapagoJNI.init registers one (GpsStatusListener), which reads the satellites with
 * getGpsStatus. Listeners are kept; the satellites a test gives the device (simulateGnssStatus)
 * are kept for getGpsStatus and announced to them. Registered for all tests in
 * robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    private final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();
    private GnssStatus satellites = new GnssStatus.Builder().build();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        synchronized (listeners) {
            return new ArrayList<GpsStatus.Listener>(listeners);
        }
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return GpsStatus.create(satellites, 0);
    }

    @Override
    public void simulateGnssStatus(GnssStatus status) {
        satellites = status;
        super.simulateGnssStatus(status);
        for (GpsStatus.Listener listener : getGpsStatusListeners()) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
