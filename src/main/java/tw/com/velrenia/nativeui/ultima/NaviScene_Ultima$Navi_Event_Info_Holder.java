package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the event-info widgets. Every field stays null until it is bound from a layout.
 */
class NaviScene_Ultima$Navi_Event_Info_Holder
{
  final NaviScene_Ultima this$0;

  ImageView iv_event_icon = null;

  TextView tv_event_addr = null;
  TextView tv_event_city = null;
  TextView tv_event_dist = null;
  TextView tv_event_town = null;
  TextView tv_event_type = null;

  public NaviScene_Ultima$Navi_Event_Info_Holder(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }
}
