package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$18
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$18(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // Resumes the draft countdown one second later. The tick count is not reset, so it continues
    // from where it was.
    this.naviScene.ReportTimer.postDelayed(this.naviScene.ReportTimerTask, 1000L);
  }
}
