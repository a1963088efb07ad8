package tw.com.velrenia.nativeui.ultima;

/**
 * Constant order fixes the ordinal values, so keep it stable.
 */
public enum NaviScene_Ultima$EM_NaviSceneMode
{
  em_NaviMode, em_TouchMode, em_PanMode, em_EventMode;
}
