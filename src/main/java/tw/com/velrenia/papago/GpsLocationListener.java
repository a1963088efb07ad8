/*
 * Receives Android location fixes and publishes them into shared static fields of PapagoJNI.
 * onLocationChanged first filters by provider: network fixes pass only under the connectivity and
 * recency rule below, while Bluetooth or platform GPS fixes pass and stamp the last-GPS time that
 * rule checks. An accepted fix is scaled to integers, reported as status 2, added to the route
 * distance, stored as the previous location, and then sent to the track API and the recorder when
 * those are active. The provider callbacks report event 99 to the status listener or register
 * again for updates.
 */
package tw.com.velrenia.papago;

import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;

public class GpsLocationListener implements LocationListener {

	@Override
	public void onLocationChanged(Location location) {

		boolean gpsOK = true;
		// Live fixes are dropped entirely while the recorder is playing back.
		if (PapagoJNI.gpsRecorder.isPlayingBack == true)
			return;

		if (location == null)
			return;

		// A network fix is rejected outright when the network provider is disabled.
		if (location.getProvider().toString().equalsIgnoreCase("network")) {
			if (!PapagoJNI.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				return;
			}
			// Once initialised, network fixes are used only with a data connection and no GPS fix in the last 6 seconds
			if (!PapagoJNI.isNetworkLocationInitialed
					|| (PapagoJNI.checkWifiStatus() || PapagoJNI.check3GStatus())
					&& System.nanoTime() / PapagoJNI.al_nano2milli - PapagoJNI.location_using_GPS_TimeStamp > 6000) {
				// Times are compared in milliseconds, e.g. with the last GPS fix at 10000 a
				// network fix at 15000 is rejected (5000 is not over 6000), while one at 17000 is
				// accepted.
				gpsOK = true;
			} else {
				gpsOK = false;
			}

			// With no Wi-Fi, no mobile data and GPS off, event 99 makes the status listener set
			// loc_status to 1, but this fix can still be accepted below if gpsOK is true.
			if (!PapagoJNI.checkWifiStatus() && !PapagoJNI.check3GStatus()
					&& !PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				PapagoJNI.gpsStatusListener.onGpsStatusChanged(99);
		} else if (location.getProvider().toString().equalsIgnoreCase("BT_GPS")
				|| (!(PapagoJNI.BluetoothGPS != null && PapagoJNI.BluetoothGPS.connected)
				&& PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			// Non-network fixes pass when the provider is BT_GPS, or when no Bluetooth GPS is
			// connected and platform GPS is enabled; a platform fix while a Bluetooth receiver is
			// connected is dropped.
			gpsOK = true;
			// This timestamp is what the network branch compares against.
			PapagoJNI.location_using_GPS_TimeStamp = System.nanoTime() / PapagoJNI.al_nano2milli;
		} else {
			gpsOK = false;
		}

		if (!gpsOK)
			return;

		// Degrees are stored as integer millionths, e.g. 25.033964 becomes 25033964; the cast
		// truncates toward zero, and missing bearing, altitude, speed or accuracy become 0.
		PapagoJNI.latitude = (int) (location.getLatitude() * 1E6);
		PapagoJNI.longitude = (int) (location.getLongitude() * 1E6);
		PapagoJNI.utctime = (long) (location.getTime());

		PapagoJNI.angle = (int) (location.hasBearing() ? location.getBearing() : 0.0);
		PapagoJNI.altitude = (int) (location.hasAltitude() ? location.getAltitude() : 0.0);
		// getSpeed is in metres per second, so multiplying by 3.6 gives km/h: 10 m/s becomes 36.
		PapagoJNI.speedkm = (int) (location.hasSpeed() ? 3.6 * location.getSpeed() : 0.0);
		PapagoJNI.accuracy = (int) (location.hasAccuracy() ? location.getAccuracy() : 0.0);

		// Status 2 is set only for an accepted fix; event 99 and ResetStatusTask set 1 instead.
		PapagoJNI.loc_status = 2;
		PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);

		// Add the distance from the previous location to the route total, ignoring jumps over 50
		if(PapagoJNI.isRoute() && PapagoJNI.location != null){
			
			javaSPoint p1 = new javaSPoint();
			p1.Pntx = (int) (PapagoJNI.location.getLatitude() * 1E6);
			p1.Pnty = (int) (PapagoJNI.location.getLongitude() * 1E6);

			javaSPoint p2 = new javaSPoint();
			p2.Pntx = PapagoJNI.latitude;
			p2.Pnty = PapagoJNI.longitude;

			// PapagoJNI.location still holds the previous fix here; a previous latitude of 0 adds
			// nothing, and a step of 12 is added while one of 80 adds 0.
			PapagoJNI.routetotaldist += (p1.Pntx==0)?0:PapagoJNI.Jni_GetDistance(p1, p2)>50?0:PapagoJNI.Jni_GetDistance(p1, p2);
		}
		// Must come after the distance step, which reads the previous location from this field.
		PapagoJNI.location = location;
		PapagoJNI.GPS_TIMER = SystemClock.elapsedRealtime();
		// Code 0 is not one of the platform GpsStatus event constants, so the status listener
		// takes its default branch and cancels its low-satellite timer.
		PapagoJNI.gpsStatusListener.onGpsStatusChanged(0);

		//	Ultima 
		if(PapagoJNI.mActivity.getLoginStatus()>0) {
			
			javaSNaviStickyResult stickyResult = PapagoJNI.Jni_NaviGetStickyResult();
			
			// These points use x for longitude and y for latitude, the reverse of the javaSPoint
			// route points above; ptFixed stays at (0,0) when no sticky result is returned.
			Point ptOrg=new Point();
			Point ptFixed=new Point();  
			ptOrg.x=PapagoJNI.longitude; 
			ptOrg.y=PapagoJNI.latitude; 
			if(stickyResult!=null){
				ptFixed.x=stickyResult.nPntfixGis_X; 
				ptFixed.y=stickyResult.nPntfixGis_Y;
			}
			// In simulation the original point is replaced by the native current position.
			if(PapagoJNI.Jni_IsSimulation()){
				javaSPoint PntNow=PapagoJNI.Jni_GetGpsNowFromPPG();
				ptOrg.x=PntNow.Pntx;
				ptOrg.y=PntNow.Pnty;
			}
			PapagoJNI.Ultima_OOM_API.setLogEnabled(false);
			PapagoJNI.Ultima_OOM_API.addGpsTrack(ptOrg, ptFixed, false, PapagoJNI.speedkm, PapagoJNI.angle);
			
		}
		
		// The recorder receives the same integer values that were just published.
		if (PapagoJNI.gpsRecorder.isRecording) {			
			PapagoJNI.gpsRecorder.record(PapagoJNI.loc_status, PapagoJNI.angle, PapagoJNI.latitude, PapagoJNI.longitude,
					PapagoJNI.altitude, PapagoJNI.speedkm, PapagoJNI.accuracy, PapagoJNI.utctime);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Losing GPS clears the satellite list and reports 99 unless the network provider is
		// enabled and Wi-Fi or mobile data is up; losing any other provider reports 99 only when
		// GPS is also off.
		if (provider.equalsIgnoreCase("GPS")) {
			PapagoJNI.satelliteList.clear();
			if (!PapagoJNI.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				PapagoJNI.gpsStatusListener.onGpsStatusChanged(99);
			} else {
				if (!PapagoJNI.checkWifiStatus() && !PapagoJNI.check3GStatus()) {
					PapagoJNI.gpsStatusListener.onGpsStatusChanged(99);
				}
			}
		} else {
			if (!PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				PapagoJNI.gpsStatusListener.onGpsStatusChanged(99);
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {

		// Registers the shared gpsListener again with no minimum time or distance, and treats any
		// provider name other than GPS as network.
		if (provider.equalsIgnoreCase("GPS"))
			PapagoJNI.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, PapagoJNI.gpsListener);
		else
			PapagoJNI.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, PapagoJNI.gpsListener);

		// With no position yet, the last known location seeds it and goes through
		// onLocationChanged, which returns at once if it is null.
		if (PapagoJNI.location == null) {
			PapagoJNI.location = PapagoJNI.locationManager.getLastKnownLocation(provider.equalsIgnoreCase("GPS") ? LocationManager.GPS_PROVIDER
					: LocationManager.NETWORK_PROVIDER);
			onLocationChanged(PapagoJNI.location);
		}
	}

	/**
	 * Provider status changes are ignored.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
