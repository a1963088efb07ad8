package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$75
  implements DialogInterface.OnCancelListener
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$75(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  /**
   * Cancel path for quick settings. It leaves the same state as the item click path: flag cleared,
   * dialog removed and the bitmap view resumed.
   */
  public void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    this.this$0.m_bIsOpenQuictSetting = false;
    this.this$0.removeDialog(1101);
    this.this$0.ShareBitmapView.Resume();
  }
}
