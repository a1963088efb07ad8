package tw.com.velrenia.nativeui.ultima;

import android.os.Handler;
import android.os.Message;

class NaviScene_Ultima$14 extends Handler
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$14(NaviScene_Ultima paramNaviScene_Ultima)
  {
    super();
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // Message 9001 schedules JustDoItAgain after 3 seconds; all other messages are ignored.
    switch (paramMessage.what)
    {
    default:
      return;
    case 9001:
    }
    this.naviScene.JustDoIthandler.postDelayed(this.naviScene.JustDoItAgain, 3000L);
  }
}
