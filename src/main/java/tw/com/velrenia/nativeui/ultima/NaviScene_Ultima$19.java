package tw.com.velrenia.nativeui.ultima;

import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixretix.letspapago.R;

class NaviScene_Ultima$19
  implements View.OnClickListener
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$19(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(View paramView)
  {
    ((InputMethodManager)this.naviScene.getSystemService("input_method")).hideSoftInputFromWindow(((EditText)this.naviScene.view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getWindowToken(), 0);
    // Any earlier wait dialog is dismissed before it is replaced, so at most one stays referenced.
    if (this.naviScene.progressDialog_WaitingConnection != null)
    {
      this.naviScene.progressDialog_WaitingConnection.dismiss();
      this.naviScene.progressDialog_WaitingConnection = null;
    }
    this.naviScene.progressDialog_WaitingConnection = new ProgressDialog(this.naviScene);
    this.naviScene.progressDialog_WaitingConnection.setIcon(R.drawable.icon_logo);
    this.naviScene.progressDialog_WaitingConnection.setTitle(R.string.app_name);
    this.naviScene.progressDialog_WaitingConnection.setMessage(this.naviScene.getResources().getString(R.string.ids_onlineshop_plz_waiting));
    // Not cancelable, so Back cannot dismiss it; 0 is the spinner style.
    this.naviScene.progressDialog_WaitingConnection.setCancelable(false);
    this.naviScene.progressDialog_WaitingConnection.setProgressStyle(0);
    this.naviScene.progressDialog_WaitingConnection.show();
    // The keyboard is hidden and the dialog is showing before request 5 is sent.
    this.naviScene.UltimaAPI(5);
  }
}
