package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Slots 0 and 1 hold the next two turns. Each slot has an icon, a distance, a road name and a
 * container view.
 */
class NaviScene_Ultima$Navi_RouteInfo_Holder
{
  final NaviScene_Ultima this$0;

  ImageView iv_next_turn_0 = null;
  ImageView iv_next_turn_1 = null;
  View v_route_info_turn_0 = null;
  View v_route_info_turn_1 = null;
  TextView tv_next_dist_0 = null;
  TextView tv_next_roadname_0 = null;
  TextView tv_next_roadname_1 = null;
  TextView tv_next_dist_1 = null;

  public NaviScene_Ultima$Navi_RouteInfo_Holder(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }
}
