/*
 * Polls the Bluetooth GPS link on the reader's handler. While connected, each run reads one NMEA
 * line if input is buffered, copies the parsed fix into a Location for the app's listener and the
 * status handler, and reposts itself at once. Without input it retries every 100 ms; after more
 * than 200 empty polls it reports GPS stopped, shows the connect-failed toast and disconnects.
 * Once connected is false nothing reposts, so the loop ends.
 */
package tw.com.velrenia.papago;

import android.location.GpsStatus;
import android.location.Location;
import android.util.Log;

import com.pelnevan.PapagoJNI;

class GpsPollTask implements Runnable {

	final BluetoothGpsReader owner;
	
	GpsPollTask(BluetoothGpsReader owner) {

		super();
		
		this.owner = owner;
	}
	
	@Override
	public void run() {

		try {															
			
			if ( owner.connected ) {			    			    
		
				// ready() only means some bytes are buffered; readLine() still waits for a whole
				// line.
				if ( BluetoothGpsReader.reader.ready() ) {					
					
					BluetoothGpsReader.currentFix = BluetoothGpsReader.parser.parse(BluetoothGpsReader.reader.readLine());
					
					Log.e("NMEA String", BluetoothGpsReader.currentFix.describe());
					
					Location location = new Location(BluetoothGpsReader.providerName);
					
					location.setLatitude(BluetoothGpsReader.currentFix.latitude);
					
					location.setLongitude(BluetoothGpsReader.currentFix.longitude);
						  										
					location.setAltitude(BluetoothGpsReader.currentFix.altitude);										
					location.setTime((long)BluetoothGpsReader.currentFix.time);					
					location.setBearing(BluetoothGpsReader.currentFix.angle);					
					// knots to metres per second
					location.setSpeed((float)( (double)BluetoothGpsReader.currentFix.speed * 0.5144 ));										
					location.setAccuracy(BluetoothGpsReader.currentFix.accuracy);
					
					// Only a fix with locate set is forwarded; otherwise the fix is reset and GPS
					// stopped is reported.
					if ( BluetoothGpsReader.currentFix.locate ) {
						
						PapagoJNI.gpsListener.onLocationChanged(location);
					}
					
					if ( BluetoothGpsReader.currentFix.locate ) {
						
						BluetoothGpsReader.statusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
					}
					else {
						
					    BluetoothGpsReader.currentFix.reset();					   
		        	    
						BluetoothGpsReader.statusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);		        	    		        	    		        	   
					}
					
					owner.idleCount = 0;
					
					BluetoothGpsReader.handler.postDelayed(owner.pollTask, 0);
				}
				else {						
						
					owner.idleCount++;
					
					// That is 201 consecutive empty polls, about 20 s at 100 ms apart.
					if( owner.idleCount > 200 ) {
						
						owner.idleCount = 0;
						
	        	    	BluetoothGpsReader.statusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
	        	    	
	        	    	BluetoothGpsReader.activity.runOnUiThread(new ConnectFailedToast(this));
	        	    			        	    	
		  				owner.disconnect();																
					}
					else {
						
						BluetoothGpsReader.handler.postDelayed(owner.pollTask, 100);
					}
				}
			}
		}
		catch (Exception e) {										
			
			// Any failure, such as a read error or a malformed sentence, reports GPS stopped and
			// disconnects without reposting.
			BluetoothGpsReader.statusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
			
			owner.disconnect();					
		}	
	}	
}
