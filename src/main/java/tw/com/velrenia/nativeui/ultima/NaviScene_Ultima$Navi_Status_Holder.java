package tw.com.velrenia.nativeui.ultima;

import android.widget.Button;

/**
 * Holds only the volume button, which is null until bound.
 */
class NaviScene_Ultima$Navi_Status_Holder
{
  final NaviScene_Ultima this$0;

  Button bt_Volume = null;

  public NaviScene_Ultima$Navi_Status_Holder(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }
}
