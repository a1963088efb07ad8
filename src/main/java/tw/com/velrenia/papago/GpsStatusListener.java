/*
 * Reacts to platform GPS status events by rebuilding the shared satellite list and the count of
 * satellites used in the fix, and decides when to report the fix as lost (loc_status 1). A count
 * below al_gps_simulate_max starts a timer in al_gps_simulate_Lasttime. Once
 * al_gps_simulate_Endtime passes, loss is reported unless network location with connectivity is
 * available. Without connectivity, a ResetStatusTask is posted to fire at that deadline. Enough
 * satellites, or any unhandled event code, clears the timer and cancels the task.
 */
package tw.com.velrenia.papago;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;

import java.util.Iterator;

import com.pelnevan.PapagoJNI;

public class GpsStatusListener implements GpsStatus.Listener {

	/**
	 * Created once per listener, so removeCallbacks cancels the same task instance that was
	 * posted.
	 */
	public final Handler handler;
	public final Runnable resetTask;

	public GpsStatusListener() {
		handler = new GpsStatusHandler2(this);
		resetTask = new ResetStatusTask(this);
	}

	@Override
	public void onGpsStatusChanged(int event) {
		if (PapagoJNI.gpsRecorder.isPlayingBack == true)
			return;

		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			break;
		case GpsStatus.GPS_EVENT_STARTED:
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			if (PapagoJNI.isShowsatellitesAtNaviScene) {
				// Cycle the spinner shown with the satellites view at the navi scene
				if (PapagoJNI.satelliteschangecount.equalsIgnoreCase("-")) {
					PapagoJNI.satelliteschangecount = "/";
				} else if (PapagoJNI.satelliteschangecount.equalsIgnoreCase("/")) {
					PapagoJNI.satelliteschangecount = "|";
				} else if (PapagoJNI.satelliteschangecount.equalsIgnoreCase("|")) {
					PapagoJNI.satelliteschangecount = "\\";
				} else {
					PapagoJNI.satelliteschangecount = "-";
				}
			}
			
			// With a Bluetooth receiver connected, only the spinner advances and platform
			// satellites are not read.
			if (PapagoJNI.BluetoothGPS != null && PapagoJNI.BluetoothGPS.connected) {
				break;
			}

			GpsStatus gstatus = PapagoJNI.locationManager.getGpsStatus(null);

			Iterable<GpsSatellite> satellites_list = gstatus.getSatellites();

			PapagoJNI.satelliteList.clear();

			for (GpsSatellite gsapk : satellites_list) {
				PapagoJNI.satelliteList.add(gsapk);
			}

			int used = 0;
			Iterator<GpsSatellite> it = satellites_list.iterator();
			while (it.hasNext()) {
				GpsSatellite Satellite = it.next();
				if (Satellite.usedInFix()) {
					used++;
				}
			}
			PapagoJNI.fix_satellite_number = used;

			// Too few satellites in fix: once al_gps_simulate_Endtime has passed, report the fix
			// as lost unless a network location is available
			if (used < PapagoJNI.al_gps_simulate_max) {
				// The timer starts at the first low-count event and is kept across later ones.
				if (PapagoJNI.al_gps_simulate_Lasttime == 0L){
					PapagoJNI.al_gps_simulate_Lasttime = System.nanoTime() / PapagoJNI.al_nano2milli;
				}
				
				// For example, with Lasttime 1000 and Endtime 5000, an event at 7000 ms is past
				// the deadline.
				if (System.nanoTime() / PapagoJNI.al_nano2milli - PapagoJNI.al_gps_simulate_Lasttime > PapagoJNI.al_gps_simulate_Endtime) {
					if (PapagoJNI.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
							&& (PapagoJNI.checkWifiStatus() || PapagoJNI.check3GStatus())){
						// When network location is usable, the timer restarts instead of the fix
						// being reported as lost.
						PapagoJNI.al_gps_simulate_Lasttime = 0;
						break;
					}
					
					PapagoJNI.loc_status = 1;
					PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);
					
					break;
				}
				if (!PapagoJNI.checkWifiStatus() && !PapagoJNI.check3GStatus()) {
					handler.removeCallbacks(resetTask);
					// The delay is the time left to the deadline, e.g. 5000 - (4000 - 1000) = 2000
					// ms; removing first keeps only one task pending.
					handler.postDelayed(resetTask, PapagoJNI.al_gps_simulate_Endtime
							- (System.nanoTime() / PapagoJNI.al_nano2milli - PapagoJNI.al_gps_simulate_Lasttime));
				}
			} else {
				PapagoJNI.al_gps_simulate_Lasttime = 0;
				handler.removeCallbacks(resetTask);
			}
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			break;
		// Code 99 comes from GpsLocationListener and reports the fix as lost at once.
		case 99:
			PapagoJNI.loc_status = 1;
			PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);
			break;
		default:
			// Also reached by code 0, which GpsLocationListener sends after each accepted fix.
			PapagoJNI.al_gps_simulate_Lasttime = 0;
			handler.removeCallbacks(resetTask);

			break;
		}

	}
}
