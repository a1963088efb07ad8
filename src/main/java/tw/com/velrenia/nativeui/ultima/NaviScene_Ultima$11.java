package tw.com.velrenia.nativeui.ultima;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import java.util.Arrays;
import java.util.List;

import tw.com.velrenia.ultima.model.EventBundle;

class NaviScene_Ultima$11
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$11(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // A refresh in progress makes this return without reposting itself. The on-road check in the
    // 5-second task also skips while this flag is set.
    if (this.naviScene.m_bUltimaUpdateLock)
      return;
    this.naviScene.m_bUltimaUpdateLock = true;
    // Only modes ordered after em_TouchMode send message 5004.
    if ((this.naviScene.m_emNameMode.ordinal() > NaviScene_Ultima$EM_NaviSceneMode.em_TouchMode.ordinal()) && (this.naviScene.ProcessHandler != null))
    {
      Message localMessage = this.naviScene.ProcessHandler.obtainMessage();
      localMessage.what = 5004;
      this.naviScene.ProcessHandler.sendMessage(localMessage);
    }
    if (NaviScene_Ultima.m_Ultima_PALocation == null)
      NaviScene_Ultima.m_Ultima_PALocation = new EventBundle();
    // Each list is replaced only when the native list has entries, so an empty native list leaves
    // the previous entries in place.
    if (PapagoJNI.Ultima_PALocation.userList.size() > 0)
    {
      NaviScene_Ultima.m_Ultima_PALocation.userList.clear();
      for (int k = 0; k < PapagoJNI.Ultima_PALocation.userList.size(); k++)
        NaviScene_Ultima.m_Ultima_PALocation.userList.add(PapagoJNI.Ultima_PALocation.userList.get(k).copy());
    }
    if (PapagoJNI.Ultima_PALocation.eventList.size() > 0)
    {
      NaviScene_Ultima.m_Ultima_PALocation.eventList.clear();
      for (int j = 0; j < PapagoJNI.Ultima_PALocation.eventList.size(); j++)
        NaviScene_Ultima.m_Ultima_PALocation.eventList.add(PapagoJNI.Ultima_PALocation.eventList.get(j).clone());
    }
    // The summary is always replaced, unlike the two lists.
    NaviScene_Ultima.m_Ultima_PALocation.summary = PapagoJNI.Ultima_PALocation.summary.copy();
    // Outside navigation, or without route events, the pan-mode data is used instead.
    if ((this.naviScene.m_emNameMode != NaviScene_Ultima$EM_NaviSceneMode.em_NaviMode) || (NaviScene_Ultima.m_Ultima_PALocation.eventList.size() == 0))
    {
      if (PapagoJNI.Ultima_PANMODE_PALocation.userList.size() > 0)
      {
        NaviScene_Ultima.m_Ultima_PALocation.userList.clear();
        for (int i3 = 0; i3 < PapagoJNI.Ultima_PANMODE_PALocation.userList.size(); i3++)
          NaviScene_Ultima.m_Ultima_PALocation.userList.add(PapagoJNI.Ultima_PANMODE_PALocation.userList.get(i3).copy());
      }
      if (PapagoJNI.Ultima_PANMODE_PALocation.eventList.size() > 0)
      {
        NaviScene_Ultima.m_Ultima_PALocation.eventList.clear();
        for (int i2 = 0; i2 < PapagoJNI.Ultima_PANMODE_PALocation.eventList.size(); i2++)
          NaviScene_Ultima.m_Ultima_PALocation.eventList.add(PapagoJNI.Ultima_PANMODE_PALocation.eventList.get(i2).clone());
      }
      NaviScene_Ultima.m_Ultima_PALocation.summary = PapagoJNI.Ultima_PANMODE_PALocation.summary.copy();
    }
    if (this.naviScene.m_pauser_event_layer != null)
      this.naviScene.m_pauser_event_layer.removeAllViews();
    // Users whose fbId is not found in m_FBArrayList keep their entry, but with an empty fbId.
    for (int i = 0; i < NaviScene_Ultima.m_Ultima_PALocation.userList.size(); i++)
    {
      List localList = Arrays.asList(new String[] { NaviScene_Ultima.m_Ultima_PALocation.userList.get(i).fbId });
      if (!this.naviScene.isSubsetOf(localList, NaviScene_Ultima.m_FBArrayList))
        NaviScene_Ultima.m_Ultima_PALocation.userList.get(i).fbId = "";
    }
    // Reposts itself every 10 seconds. The lock is cleared only after the repost.
    this.naviScene.handler_UpdatePAEvent.postDelayed(this.naviScene.runnable_UpdatePAEventTimer, 10000L);
    this.naviScene.m_bUltimaUpdateLock = false;
    System.gc();
  }
}
