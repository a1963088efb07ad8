package tw.com.velrenia.nativeui.ultima;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.ixretix.letspapago.R;

class NaviScene_Ultima$20
  implements TextWatcher
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$20(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Any edit cancels the draft countdown and restores the normal button image. The countdown
    // resumes only when ReportTimerTask is posted again.
    this.naviScene.iReportTimerSec = 0;
    this.naviScene.ReportTimer.removeCallbacksAndMessages(null);
    ((ImageView)this.naviScene.view1.findViewById(R.id.Ultima_ReportStandByButton)).setImageResource(R.drawable.ultima_navi_report_draft_selector);
  }
}
