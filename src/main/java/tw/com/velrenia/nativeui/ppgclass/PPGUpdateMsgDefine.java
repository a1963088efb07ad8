/*
 * Integer codes that identify update and control messages, grouped in separate numeric blocks:
 * 3010–3024, 5000–5005, then 8001, 9001 and 10001 on their own. No two codes share a value, so a
 * receiver can switch on them without ambiguity.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class PPGUpdateMsgDefine {
	public static final int UPDATE_TOUCHEVENT_INFO = 3022;
	
	public static final int UPDATE_PUSHPINGISOBJ_INFO = 3021;
	public static final int UPDATE_STATUS_INFO = 3020;
	public static final int UPDATE_PROFILESCALE_INFO = 3019;
	public static final int UPDATE_LAYOUTMODEINFO = 3018;
	public static final int UPDATE_COMPASS_INFO = 3017;
	public static final int UPDATE_SCALEMETER_INFO = 3016;
	public static final int UPDATE_ROUTE_JCV_INFO = 3015;
	public static final int UPDATE_ROUTE_INFO = 3014;
	public static final int UPDATE_CAMERA_INFO = 3013;
	public static final int UPDATE_STICKY_INFO = 3012;
	public static final int UPDATE_GPS_INFO = 3011;
	public static final int UPDATE_REROUTE_INFO = 3010;
	
	/**
	 * 3023 and 3024 continue the 3010–3022 block, so that block has no gaps; a new code added
	 * there must not reuse any of these values.
	 */
	public static final int UPDATE_ROUTE_INFO_NOSTICKY = 3023;
	public static final int UPDATE_REROUTE_ERR = 3024;
	public static final int UPDATE_ULTIMA_TEST_INFO = 5000;
	public static final int UPDATE_ULTIMA_PA_USERINFO = 5001;
	public static final int UPDATE_ULTIMA_PA_EVNETINFO = 5002;
	public static final int UPDATE_ULTIMA_LOCATIONUPDATE = 5003;
	public static final int UPDATE_ULTIMA_PANMODEUPDATE = 5004;
	public static final int UPDATE_ULTIMA_RUNTIME_NOTIFICATION = 5005;
	/**
	 * 10001 stands apart from the 5000 block even though its name belongs to the ULTIMA group.
	 */
	public static final int CLOSE_ULTIMA_DIALOG = 10001;

    /** TTS voice */
    public static final int PLAY_TTS_SOUND = 8001;
    
    /** NAVI Just do it*/
    public static final int NAVI_JUSTDOIT = 9001;
}
