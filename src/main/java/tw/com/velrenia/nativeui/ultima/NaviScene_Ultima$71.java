package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class NaviScene_Ultima$71
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$71(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Same preferences file and private mode (0) as the Bluetooth GPS address lookup.
    SharedPreferences.Editor editor = this.this$0.getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit();
    editor.putBoolean("bShowComment", true);
    // commit writes synchronously, so the flag is stored before the dialog goes away.
    editor.commit();
    dialog.dismiss();
    this.this$0.removeDialog(1104);
  }
}
