package tw.com.velrenia.nativeui.ultima;

import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.papago.BluetoothGpsReader;

/**
 * One Bluetooth GPS connect attempt. It posts itself again through updatehandler until it connects
 * or the count runs out.
 */
class NaviScene_Ultima$9
  implements Runnable
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$9(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  public void run()
  {
    try
    {
      // Disconnects and drops any earlier reader, so only one reader holds the link.
      if (null != PapagoJNI.BluetoothGPS)
      {
        PapagoJNI.BluetoothGPS.disconnect();
        PapagoJNI.BluetoothGPS = null;
      }
      // The count goes up before connecting. It is never reset here, so it must be zeroed before
      // the first run.
      this.this$0.iRetryBlueGPSConnectCount = (1 + this.this$0.iRetryBlueGPSConnectCount);
      PapagoJNI.BluetoothGPS = new BluetoothGpsReader(PapagoJNI.locationManager, "BT_GPS", PapagoJNI.bgpsl, this.this$0);
      // If no address is saved, an empty string is passed.
      boolean connected = PapagoJNI.BluetoothGPS.connect(this.this$0.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getString("strBlueGPSAddress", ""));
      if (connected)
      {
        // The waiting dialog is dismissed and nulled on success and on final failure, so later
        // runs won't dismiss it twice.
        if (this.this$0.progressDialog_WaitingConnection != null)
        {
          this.this$0.progressDialog_WaitingConnection.dismiss();
          this.this$0.progressDialog_WaitingConnection = null;
        }
        // Toast length 1 is LENGTH_LONG, 0 below is LENGTH_SHORT.
        Toast.makeText(this.this$0, R.string.ids_java_setting_bluegpsconnectOK, 1).show();
        return;
      }
      // retry up to 3 attempts, one second apart
      if (this.this$0.iRetryBlueGPSConnectCount < 3)
      {
        this.this$0.updatehandler.postDelayed(this.this$0.BlueGPS, 1000L);
        return;
      }
      if (this.this$0.progressDialog_WaitingConnection != null)
      {
        this.this$0.progressDialog_WaitingConnection.dismiss();
        this.this$0.progressDialog_WaitingConnection = null;
      }
      Toast.makeText(this.this$0, R.string.ids_java_setting_bluegpsconnectError, 0).show();
      return;
    }
    catch (Exception e)
    {
      // An exception ends the chain: no retry is posted and the waiting dialog stays as it is.
      e.printStackTrace();
    }
  }
}
