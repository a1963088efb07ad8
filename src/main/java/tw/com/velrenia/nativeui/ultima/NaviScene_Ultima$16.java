package tw.com.velrenia.nativeui.ultima;

import com.ixretix.Papago;

class NaviScene_Ultima$16
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$16(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // Refreshes user data and coin info first, then switches and hides the coin view.
    this.naviScene.updateUserDate();
    Papago.fetchCoinInfo();
    this.naviScene.switchCoin();
    this.naviScene.doHiddenCoin();
  }
}
