package tw.com.velrenia.nativeui.ultima;

/**
 * Constant order fixes the ordinal values, so keep it stable.
 */
public enum NaviScene_Ultima$EM_NaviBtnLongPressMode
{
  em_LongPress_None, em_LongPress_RotateRight, em_LongPress_RotateLeft, em_LongPress_ZoomIn, em_LongPress_ZoomOut;
}
