package tw.com.velrenia.nativeui.ultima;

import com.pelnevan.PapagoJNI;

import java.util.Comparator;

import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.PaEvent;

/**
 * Sorts events by the native result, smallest first. While routing this is the distance along the
 * route, limited by the scene's current nM. Otherwise it is the result of the 60-degree angle
 * test.
 */
class NaviScene_Ultima$12$1
  implements Comparator<PaEvent>
{
  final NaviScene_Ultima$12 checkEventTask;

  NaviScene_Ultima$12$1(NaviScene_Ultima$12 param12)
  {
    this.checkEventTask = param12;
  }

  @Override
  public int compare(PaEvent paramPaEvent1, PaEvent paramPaEvent2)
  {
    javaSPoint localjavaSPoint1 = new javaSPoint();
    javaSPoint localjavaSPoint2 = new javaSPoint();
    // Snapped coordinates are used only when both are non-zero; otherwise the raw position is
    // used.
    if ((paramPaEvent1.snaplx != 0L) && (paramPaEvent1.snaply != 0L))
    {
      localjavaSPoint1.Pntx = (int)paramPaEvent1.snaplx;
      localjavaSPoint1.Pnty = (int)paramPaEvent1.snaply;
    }
    else
    {
      localjavaSPoint1.Pntx = (int)paramPaEvent1.lx;
      localjavaSPoint1.Pnty = (int)paramPaEvent1.ly;
    }
    if ((paramPaEvent2.snaplx != 0L) && (paramPaEvent2.snaply != 0L))
    {
      localjavaSPoint2.Pntx = (int)paramPaEvent2.snaplx;
      localjavaSPoint2.Pnty = (int)paramPaEvent2.snaply;
    }
    else
    {
      localjavaSPoint2.Pntx = (int)paramPaEvent2.lx;
      localjavaSPoint2.Pnty = (int)paramPaEvent2.ly;
    }
    long l1;
    long l2;
    if (PapagoJNI.isRoute())
    {
      l1 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(paramPaEvent1.pathid), localjavaSPoint1, this.checkEventTask.naviScene.nM);
      l2 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(paramPaEvent2.pathid), localjavaSPoint2, this.checkEventTask.naviScene.nM);
    }
    else
    {
      l1 = PapagoJNI.Jni_IsPointInAngle(localjavaSPoint1, 60);
      l2 = PapagoJNI.Jni_IsPointInAngle(localjavaSPoint2, 60);
    }
    if (l1 > l2)
      return 1;
    if (l1 < l2)
      return -1;
    // This is reached only when the values are equal, so it returns 0. Comparing first avoids
    // overflow from casting a long difference to int.
    return (int)(l1 - l2);
  }
}
