package tw.com.velrenia.nativeui.ultima;

/**
 * Widget groups for this mode. All four sub-holders are made here, so none is null after
 * construction, though their widgets are.
 */
class NaviScene_Ultima$Navi_Mode_Move_Holder
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$Navi_ZoomBtn_Holder h_zoombtn = null;
  NaviScene_Ultima$Navi_Rotate_Holder h_rotate = null;
  NaviScene_Ultima$Navi_Move_Toolbar h_move_toolbar = null;
  NaviScene_Ultima$Navi_function_Holder h_func = null;

  public NaviScene_Ultima$Navi_Mode_Move_Holder(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
    this.h_move_toolbar = new NaviScene_Ultima$Navi_Move_Toolbar(ultima);
    this.h_zoombtn = new NaviScene_Ultima$Navi_ZoomBtn_Holder(ultima);
    this.h_rotate = new NaviScene_Ultima$Navi_Rotate_Holder(ultima);
    this.h_func = new NaviScene_Ultima$Navi_function_Holder(ultima);
  }
}
