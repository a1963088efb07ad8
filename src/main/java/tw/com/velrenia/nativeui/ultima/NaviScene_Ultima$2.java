package tw.com.velrenia.nativeui.ultima;

import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.log.Logger;

class NaviScene_Ultima$2 extends Handler
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$2(NaviScene_Ultima paramNaviScene_Ultima)
  {
    super();
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      super.handleMessage(paramMessage);
      return;
    // Message 18 ends playback: it drops the head of TTSListArray if there is one and clears
    // m_bPlaying. Other messages go to Handler.
    case 18:
    }
    Logger.log(this.naviScene.LogTag, "MSG_PLAY_END");
    if (PapagoJNI.TTSListArray.size() > 0)
      PapagoJNI.TTSListArray.remove(0);
    this.naviScene.m_bPlaying = false;
  }
}
