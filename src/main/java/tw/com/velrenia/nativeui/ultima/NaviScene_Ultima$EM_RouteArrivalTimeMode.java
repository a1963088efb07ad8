package tw.com.velrenia.nativeui.ultima;

/**
 * Constant order fixes the ordinal values, so keep it stable.
 */
enum NaviScene_Ultima$EM_RouteArrivalTimeMode
{
  em_ArrTime_total, em_ArrTime_arrival;
}
