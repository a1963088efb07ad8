package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$21
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$21(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The popup is closed before the dialog goes away. Items 0 to 4 set DETAIL_BUTTON_STATUS to
    // the item plus 3, and other items leave it unchanged.
    this.naviScene.ClosePopDetailWindow(false);
    paramDialogInterface.dismiss();
    switch (paramInt)
    {
    case 0:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 3;
      break;
    case 1:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 4;
      break;
    case 2:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 5;
      break;
    case 3:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 6;
      break;
    case 4:
      this.naviScene.UltimaReportNow.DETAIL_BUTTON_STATUS = 7;
      break;
    default:
      break;
    }
    this.naviScene.ShowPopDetail(this.naviScene.UltimaReportNow.Message);
  }
}
