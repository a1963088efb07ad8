package tw.com.velrenia.nativeui.ultima;

import com.pelnevan.PapagoJNI;

/**
 * Hands the current PapagoJNI.location to the GPS listener, then marks network location as
 * initialised.
 */
class NaviScene_Ultima$7
  implements Runnable
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$7(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  public void run()
  {
    PapagoJNI.gpsListener.onLocationChanged(PapagoJNI.location);
    // The flag is set only after the listener has had the location, so code that checks it sees a
    // delivered fix.
    PapagoJNI.isNetworkLocationInitialed = true;
  }
}
