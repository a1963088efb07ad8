package tw.com.velrenia.nativeui.ultima;

/**
 * Constant order fixes the ordinal values, so keep it stable.
 */
enum NaviScene_Ultima$EM_RouteInfoLayoutMode
{
  em_RouteInfo_detail, em_RouteInfo_simple;
}
