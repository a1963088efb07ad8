package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;

/**
 * The map mode and rotate buttons start null until they are bound.
 */
class NaviScene_Ultima$Navi_Rotate_Holder
{
  final NaviScene_Ultima this$0;

  ImageView bt_MapMode = null;
  ImageView bt_Rotate_L = null;
  ImageView bt_Rotate_R = null;

  public NaviScene_Ultima$Navi_Rotate_Holder(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }
}
