package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.os.Process;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

import java.util.Iterator;

import tw.com.velrenia.log.Logger;

class NaviScene_Ultima$15
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$15(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // Removes any other pending run first. Everything after this ends with killing the process, so
    // the log line is written just before that.
    this.naviScene.JustDoIthandler.removeCallbacks(this.naviScene.JustDoItAgain);
    Iterator localIterator = Papago.activities.iterator();
    while (localIterator.hasNext())
      ((Activity)localIterator.next()).finish();
    Papago.activities.clear();
    PapagoJNI.mActivity.finish();
    PapagoJNI.Jni_UnInitQPinIme();
    if (this.naviScene.ShareBitmapView != null)
      this.naviScene.ShareBitmapView = null;
    if (PapagoJNI.bmp_buffer != null)
      PapagoJNI.bmp_buffer = null;
    Logger.log(this.naviScene.LogTag, "JustDoIt!!");
    Process.killProcess(Process.myPid());
  }
}
