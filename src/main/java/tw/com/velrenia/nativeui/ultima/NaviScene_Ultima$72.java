package tw.com.velrenia.nativeui.ultima;

import android.view.View;

class NaviScene_Ultima$72
  implements View.OnClickListener
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$72(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  public void onClick(View view)
  {
    // Closes dialog 1107 with no further action.
    this.this$0.removeDialog(1107);
  }
}
