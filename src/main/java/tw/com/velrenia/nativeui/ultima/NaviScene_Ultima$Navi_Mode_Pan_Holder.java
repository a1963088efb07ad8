package tw.com.velrenia.nativeui.ultima;

/**
 * Has its own toolbar, JCV, route-info and status holders, separate from the normal-mode ones.
 */
class NaviScene_Ultima$Navi_Mode_Pan_Holder
{
  final NaviScene_Ultima this$0;

  NaviScene_Ultima$Navi_ZoomBtn_Holder h_zoombtn = null;
  NaviScene_Ultima$Navi_ToolBar_Holder h_def_toolbar = null;
  NaviScene_Ultima$Navi_RouteJCV_Holder h_route_jcv = null;
  NaviScene_Ultima$Navi_RouteInfo_Holder h_route_info = null;
  NaviScene_Ultima$Navi_Status_Holder h_Status = null;

  public NaviScene_Ultima$Navi_Mode_Pan_Holder(NaviScene_Ultima ultima)
  {
    this.this$0 = ultima;
    this.h_def_toolbar = new NaviScene_Ultima$Navi_ToolBar_Holder(ultima);
    this.h_zoombtn = new NaviScene_Ultima$Navi_ZoomBtn_Holder(ultima);
    this.h_route_jcv = new NaviScene_Ultima$Navi_RouteJCV_Holder(ultima);
    this.h_route_info = new NaviScene_Ultima$Navi_RouteInfo_Holder(ultima);
    this.h_Status = new NaviScene_Ultima$Navi_Status_Holder(ultima);
  }
}
