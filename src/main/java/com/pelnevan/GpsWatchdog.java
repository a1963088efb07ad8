package com.pelnevan;

import android.os.SystemClock;

/**
 * Checks the GPS once a second. A fix (status 2) that has had no update from the location or
 * satellite listeners for 3 s drops to status 1 (searching); otherwise the current level is sent
 * to the engine again. Recorded playback sets the fix itself and is left alone.
 */
class GpsWatchdog implements Runnable {

	@Override
	public void run() {
		if (!PapagoJNI.gpsRecorder.isPlayingBack) {
			if (PapagoJNI.loc_status == 2 && SystemClock.elapsedRealtime() - PapagoJNI.GPS_TIMER > 3000) {
				PapagoJNI.UpdateGPSStatus(1);
			} else {
				PapagoJNI.UpdateGPS();
			}
		}
		PapagoJNI.handler.postDelayed(this, 1000);
	}
}
