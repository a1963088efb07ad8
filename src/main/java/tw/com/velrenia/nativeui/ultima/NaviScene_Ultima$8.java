package tw.com.velrenia.nativeui.ultima;

class NaviScene_Ultima$8
  implements Runnable
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$8(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
  }

  /**
   * Runs on whatever thread or handler posts it.
   */
  public void run()
  {
    this.this$0.updateLastLocation();
  }
}
