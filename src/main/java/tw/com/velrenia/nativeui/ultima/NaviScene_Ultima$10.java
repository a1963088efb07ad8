package tw.com.velrenia.nativeui.ultima;

class NaviScene_Ultima$10
  implements Runnable
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$10(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void run()
  {
    // 4 is View.INVISIBLE, so the coin icon and its hint keep their layout space.
    this.naviScene.iv_coin.setVisibility(4);
    this.naviScene.tv_coin_hint.setVisibility(4);
  }
}
