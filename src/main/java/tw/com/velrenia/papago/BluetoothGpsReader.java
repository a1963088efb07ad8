/*
 * Connects to a Bluetooth serial GPS receiver by address and starts a loop that reads NMEA lines
 * from it. connect() closes any earlier link, opens an RFCOMM socket, wraps its input in an ASCII
 * line reader and posts GpsPollTask on the static handler. The task reads through the static
 * reader, parser and currentFix, and calls disconnect() on errors or long silence. Apart from
 * connected, pollTask and idleCount, all state is static and shared by every instance.
 */
package tw.com.velrenia.papago;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class BluetoothGpsReader implements LocationListener {
	
	/**
	 * Recreated by each constructor call; GpsPollTask feeds it every line read.
	 */
	static NmeaParser parser = null;

	/**
	 * Null until the first line is parsed, then the parser's own fix object, which disconnect()
	 * resets.
	 */
	public static PositionInfo currentFix = null;
	
	static BufferedReader reader = null;
	
	private static LocationManager locationManager;

	static String providerName;
	
	public boolean connected = false;
	
	static GpsStatusHandler statusListener = null;
	
	/**
	 * Bound to the looper of the thread that first initializes this class, so the poll loop runs
	 * on that thread.
	 */
	static Handler handler = new Handler();
	
	static BluetoothAdapter bluetoothAdapter = null;
	
	static BluetoothSocket socket = null;
	
	static String deviceAddress = "";
	
	static Activity activity = null;
	
	Runnable pollTask = new GpsPollTask(this);
	
	/**
	 * Counts consecutive polls that found no input; it is reset whenever a line is read or a
	 * connection opens.
	 */
	int idleCount = 0;

	public BluetoothGpsReader(LocationManager manager, String settingsIdentifier, GpsStatusHandler statusHandler, Activity parentActivity) {
		
		locationManager = manager;
		
		providerName = settingsIdentifier;
		
		statusListener = statusHandler;
		
		activity = parentActivity;
		
		parser = new NmeaParser();
	}
	
	public boolean connect(String address) {
		
		try {
			
			disconnect();
			
			deviceAddress = address;
			
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			// An address in the wrong format skips the rest and returns false, since disconnect()
			// already cleared connected.
			if ( BluetoothAdapter.checkBluetoothAddress(deviceAddress) ) {		
				
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
				
				// Serial Port Profile service UUID
				socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				
				if ( bluetoothAdapter.isEnabled() ) {		
					
					socket.connect();
					
				}
				else {
					throw new IOException("Bluetooth adapter is disabled");
				}
				
				InputStream is = socket.getInputStream();
				
				reader = new BufferedReader(new InputStreamReader(is, "US-ASCII"));
				
				handler.postDelayed(pollTask, 0);
				
				connected = true;
				
				idleCount = 0;
			}
		}
		catch (Exception e) {	
			// Any failure, including a disabled or missing adapter, closes what was opened and
			// leaves connected false.
			disconnect();
		}
		return connected;
	}

	public void disconnect() {

		try {
			
			connected = false;
			
			if ( currentFix != null ) {
				
				currentFix.reset();
			}
			if ( socket != null ) {
				
				socket.close();
				
				socket = null;
			}
			if ( bluetoothAdapter != null ) {
				
				bluetoothAdapter.cancelDiscovery();
				
				bluetoothAdapter = null;
			}
		}
		catch (IOException e) {			
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {	
	}
	
	@Override
	public void onProviderDisabled(String provider) {	
	}
	
	@Override
	public void onProviderEnabled(String provider) {		
	}
	
	@Override
	public void onStatusChanged(String provider, int statusUpdate, Bundle extras) {		
	}
	
}
