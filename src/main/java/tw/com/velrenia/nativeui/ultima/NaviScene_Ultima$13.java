package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

import java.util.Iterator;

class NaviScene_Ultima$13 extends Handler
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$13(NaviScene_Ultima paramNaviScene_Ultima)
  {
    super();
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // Only message 0 acts. It finishes every tracked activity and the main one, releases the input
    // method and bitmap references, then kills the process.
    switch (paramMessage.what)
    {
    default:
      return;
    case 0:
    }
    Iterator localIterator = Papago.activities.iterator();
    while (localIterator.hasNext())
      ((Activity)localIterator.next()).finish();
    Papago.activities.clear();
    PapagoJNI.mActivity.finish();
    PapagoJNI.Jni_UnInitQPinIme();
    if (PapagoJNI.ShareBitmapView != null)
      PapagoJNI.ShareBitmapView = null;
    if (PapagoJNI.bmp_buffer != null)
      PapagoJNI.bmp_buffer = null;
    Process.killProcess(Process.myPid());
  }
}
