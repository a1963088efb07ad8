package com.pelnevan;

/**
 * The Ultima update timer (ultimaupdate_Timer): asks the server for the events near the current
 * position. The reply's handler, LocationUpdateRunnable, posts this timer again 20 s later.
 */
class OutOfMemoryTask implements Runnable {

	@Override
	public void run() {
		PapagoJNI.Ultima_OOM_API.sendNearbyEvents();
	}
}
