package tw.com.velrenia.nativeui.ultima;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class NaviScene_Ultima$74
  implements View.OnClickListener
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$74(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  public void onClick(View view)
  {
    try
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.navivendor.example/move_android"));
      // FLAG_ACTIVITY_NEW_TASK lets the viewer open in its own task.
      intent.setFlags(268435456);
      this.this$0.startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
      Intent retryIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.navivendor.example/move_android"));
      retryIntent.setFlags(268435456);
      this.this$0.startActivity(retryIntent);
    }
    // Reached only if neither start attempt throws.
    this.this$0.removeDialog(1107);
  }
}
