package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.view.View;

class NaviScene_Ultima$73
  implements View.OnClickListener
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$73(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.this$0, Ultima_MileageList.class);
    // FLAG_ACTIVITY_SINGLE_TOP: an existing mileage list on top is reused instead of stacked
    // again.
    intent.addFlags(536870912);
    this.this$0.startActivity(intent);
    // Runs only after startActivity has returned without throwing.
    this.this$0.removeDialog(1107);
  }
}
