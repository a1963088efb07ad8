package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets start null and must be bound before use.
 */
class NaviScene_Ultima$Navi_Move_Toolbar
{
  final NaviScene_Ultima this$0;

  ImageView bt_BackMainMenu = null;
  TextView tv_RoadName = null;
  ImageView iv_Compass = null;

  public NaviScene_Ultima$Navi_Move_Toolbar(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }
}
