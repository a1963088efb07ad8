package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The next-junction distance, road name and image start null until bound.
 */
class NaviScene_Ultima$Navi_RouteJCV_Holder
{
  final NaviScene_Ultima this$0;

  TextView tv_next_dist = null;
  TextView tv_next_roadname = null;
  ImageView iv_next_jcv = null;

  public NaviScene_Ultima$Navi_RouteJCV_Holder(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }
}
