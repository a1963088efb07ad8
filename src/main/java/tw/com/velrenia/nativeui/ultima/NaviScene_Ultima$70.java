package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$70
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$70(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  /**
   * Closes dialog 1104 without saving anything.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // removeDialog drops the cached dialog, so the next showDialog builds it fresh.
    this.this$0.removeDialog(1104);
  }
}
