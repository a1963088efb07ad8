/*
 * Shows a long toast with the connect-failed message string, padded by blank lines, on
 * BluetoothGpsReader's activity; GpsPollTask runs it on the UI thread.
 */
package tw.com.velrenia.papago;

import android.widget.Toast;

import com.ixretix.letspapago.R;

class ConnectFailedToast implements Runnable {
	
	final GpsPollTask poller;
	
	ConnectFailedToast(GpsPollTask poller) {
	
		super();
		
		this.poller = poller;
	}
	
	@Override
	public void run() {
			
		Toast.makeText(BluetoothGpsReader.activity,  "\n" + BluetoothGpsReader.activity.getResources().getString(R.string.ids_java_setting_bluegpsconnectfailed) + "\n", Toast.LENGTH_LONG).show();
	}
	
}
