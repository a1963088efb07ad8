package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.util.Collections;

import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.PaEvent;

/**
 * In navigation mode, gathers new events ahead on the route into m_al_Ahead_paEvents. Otherwise it
 * checks again every 5 seconds.
 */
class NaviScene_Ultima$12
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$12(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    String[] arrayOfString = { "restaurant_longqueue", "restaurant_vacant", "restaurant_intermission", "chat_message", "mapissue", "mapissue_poi", "mapissue_addr", "mapissue_routesuggest" };
    // While the 10-second refresh holds the lock, this pass is skipped and retried in 5 seconds.
    if ((NaviScene_Ultima.m_Ultima_PALocation != null) && (!this.naviScene.m_bUltimaUpdateLock))
    {
      if (this.naviScene.m_emNameMode == NaviScene_Ultima$EM_NaviSceneMode.em_NaviMode)
      {
        boolean added = false;
        for (int j = 0; j < NaviScene_Ultima.m_Ultima_PALocation.eventList.size(); j++)
        {
          // The clone, not the shared entry, is what gets added to the ahead list.
          PaEvent localPaEvent4 = NaviScene_Ultima.m_Ultima_PALocation.eventList.get(j).clone();
          // Event types that are never announced as ahead on the route
          boolean excluded = false;
          for (int m = 0; m < arrayOfString.length; m++)
          {
            if (localPaEvent4.type.equalsIgnoreCase(arrayOfString[m]))
            {
              excluded = true;
              break;
            }
          }
          if (excluded)
            continue;
          // Events already in history are never added again; ids are matched ignoring case.
          boolean inHistory = false;
          for (int m = 0; m < NaviScene_Ultima.m_al_history_paEvents.size(); m++)
          {
            if (NaviScene_Ultima.m_al_history_paEvents.get(m).paeventid.equalsIgnoreCase(localPaEvent4.paeventid))
            {
              inHistory = true;
              break;
            }
          }
          if (inHistory)
            continue;
          long l1 = -1L;
          javaSPoint localjavaSPoint2 = new javaSPoint();
          if ((localPaEvent4.snaplx != 0L) && (localPaEvent4.snaply != 0L))
          {
            localjavaSPoint2.Pntx = (int)localPaEvent4.snaplx;
            localjavaSPoint2.Pnty = (int)localPaEvent4.snaply;
          }
          else
          {
            localjavaSPoint2.Pntx = (int)localPaEvent4.lx;
            localjavaSPoint2.Pnty = (int)localPaEvent4.ly;
          }
          if (PapagoJNI.isRoute())
          {
            // An empty pathid leaves the distance at -1, so the event is not added. pathid must be
            // numeric text for Long.valueOf.
            if (localPaEvent4.pathid.length() > 0)
            {
              // Look-ahead distance depends on the event type and the road class
              if ((this.naviScene.m_PPGNaviStickyResult != null) && (this.naviScene.m_PPGNaviStickyResult.gisObj != null))
              {
                // Road classes 0 to 2 get the longer look-ahead. For example, a jam is searched
                // within 5000 on class 2 but within 1000 on class 3. nM is a scene field, so it
                // keeps its last value for unmatched types or when there is no sticky result.
                byte n = this.naviScene.m_PPGNaviStickyResult.gisObj.byLayerClassCode;
                if (localPaEvent4.type.indexOf("jam") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 5000;
                  else
                    this.naviScene.nM = 1000;
                }
                else if (localPaEvent4.type.indexOf("accident") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 2000;
                  else
                    this.naviScene.nM = 1000;
                }
                else if (localPaEvent4.type.indexOf("hazard") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 1500;
                  else
                    this.naviScene.nM = 700;
                }
                else if (localPaEvent4.type.indexOf("police") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 700;
                  else
                    this.naviScene.nM = 500;
                  // police_spot_check overrides both road-class values with 1000.
                  if (localPaEvent4.type.equalsIgnoreCase("police_spot_check"))
                    this.naviScene.nM = 1000;
                }
                else if (localPaEvent4.type.indexOf("camera") != -1)
                {
                  if (n <= 2)
                    this.naviScene.nM = 500;
                  else
                    this.naviScene.nM = 300;
                }
              }
              l1 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(localPaEvent4.pathid), localjavaSPoint2, this.naviScene.nM);
            }
          }
          else
          {
            l1 = -1L;
          }
          // An event is added only when its distance is strictly between 50 and nM. For example,
          // with nM 700, a distance of 50 or 700 is ignored.
          if ((l1 != -1L) && (l1 > 50L) && (l1 < this.naviScene.nM))
          {
            boolean alreadyAhead = false;
            for (int i4 = 0; i4 < NaviScene_Ultima.m_al_Ahead_paEvents.size(); i4++)
            {
              if (NaviScene_Ultima.m_al_Ahead_paEvents.get(i4).paeventid.equalsIgnoreCase(localPaEvent4.paeventid))
              {
                alreadyAhead = true;
                break;
              }
            }
            if (!alreadyAhead)
            {
              NaviScene_Ultima.m_al_Ahead_paEvents.add(localPaEvent4);
              added = true;
            }
          }
        }
        // After an addition, both info panels are hidden and UpdatePAEventOnRoadTimer takes over.
        // The return skips the 5-second repost.
        if (added)
        {
          // The comparator reads nM as left by the last event checked, not each event's own limit.
          Collections.sort(NaviScene_Ultima.m_al_Ahead_paEvents, new NaviScene_Ultima$12$1(this));
          View localView = this.naviScene.findViewById(R.id.rl_navi_root_route_eventinfo);
          if (localView != null)
            localView.setVisibility(4);
          View localView2 = this.naviScene.findViewById(R.id.rl_navi_root_ahead_eventinfo);
          if (localView2 != null)
            localView2.setVisibility(4);
          this.naviScene.UpdatePAEventOnRoadTimer();
          return;
        }
      }
    }
    // Pending checks are cleared first so only one is ever queued.
    this.naviScene.handler_CheckEventOnTheRoad.removeCallbacksAndMessages(null);
    this.naviScene.handler_CheckEventOnTheRoad.postDelayed(this.naviScene.runnable_CheckEventOnTheRoad, 5000L);
  }
}
