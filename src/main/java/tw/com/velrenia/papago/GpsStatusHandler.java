/*
 * Passes GPS status events to the native engine through PapagoJNI. A satellite-status event calls
 * updateGpsSatellite with first argument 0 and then 2, records elapsed realtime in GPS_TIMER, sets
 * loc_status to 2 and reports it. Every other event, and every event during recorded-track
 * playback, is ignored.
 */
package tw.com.velrenia.papago;

import android.location.GpsStatus;
import android.os.SystemClock;

import com.pelnevan.PapagoJNI;

public class GpsStatusHandler implements GpsStatus.Listener {

	// Implement GpsStatus.Listener
	@Override
	public void onGpsStatusChanged(int event) {
		
		// While a recorded track is played back, live GPS status is ignored.
		if( PapagoJNI.gpsRecorder.isPlayingBack ) {
			return;
		}
		
		switch (event) {				
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				PapagoJNI.updateGpsSatellite(0, 0, 0, 0, 0, 0);					
				PapagoJNI.GPS_TIMER = SystemClock.elapsedRealtime();					
				PapagoJNI.loc_status = 2;
				PapagoJNI.updateGpsSatellite(2, 0, 0, 0, 0, 0);
				PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);
				break;
				
			default:
				break;
		}
	}
}
