package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.Utility;

/**
 * Ticks once a second while the report draft is open. Tick 1 shows navi_btn_draft_10 and tick 10
 * shows navi_btn_draft_01, because the image is 11 minus the tick.
 */
class NaviScene_Ultima$1
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$1(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  // Counts the draft button down once a second; after ten seconds the report is put on stand-by.
  @Override
  public void run()
  {
    this.naviScene.iReportTimerSec++;
    if (this.naviScene.iReportTimerSec > 10)
    {
      if ((this.naviScene.mPopupDetail != null) && (this.naviScene.mPopupDetail.isShowing()))
      {
        this.naviScene.onStandByButton(null);
        this.naviScene.iReportTimerSec = 0;
      }
      // The countdown stops here either way. The counter is reset only when the popup was still
      // showing.
      this.naviScene.ReportTimer.removeCallbacksAndMessages(null);
      return;
    }
    String str = String.format("navi_btn_draft_%02d", new Object[] { Integer.valueOf(11 - this.naviScene.iReportTimerSec) });
    ((ImageView)this.naviScene.view1.findViewById(R.id.Ultima_ReportStandByButton)).setImageBitmap(Utility.readBmp(this.naviScene, this.naviScene.getResources().getIdentifier(str, "drawable", this.naviScene.getPackageName()), Bitmap.Config.ARGB_8888, 1));
    this.naviScene.ReportTimer.postDelayed(this.naviScene.ReportTimerTask, 1000L);
  }
}
