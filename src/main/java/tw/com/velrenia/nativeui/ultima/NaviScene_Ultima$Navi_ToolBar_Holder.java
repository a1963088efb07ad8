package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the navigation toolbar views for one scene. Every view field starts null and has to be
 * assigned before it is used.
 */
class NaviScene_Ultima$Navi_ToolBar_Holder {
	final NaviScene_Ultima	scene;
	LinearLayout     ll_remain                       = null;//剩餘距離與時間的布局
	TextView			tv_City							= null;//市
	TextView			tv_Town							= null;//鎮
	TextView			tv_RoadName						= null;//目前行至道路
	TextView			tv_NowSpeed						= null;//目前的速度
	TextView			tv_Dest_Dist					= null;//距離目的地的距離
	TextView			tv_Dest_Time					= null;//距離目的地的剩餘時間
	ImageView		iv_CameraSpeed					= null;//目前所在路段限速
	
	ImageView		bt_BackMainMenu					= null;//回主畫面
	ImageView		bt_quictsetup					= null;//快速設定
	ImageView		bt_roadswitch					= null;//路線比較
	ImageView		bt_together						= null;//同行者
	TextView			tv_navi_togethercount			= null;
	
	ImageButton bt_ultima_standby				= null;
	
	/**
	 * Only the owning scene is kept. Each view is reset to null, so nothing is bound until the
	 * scene assigns it.
	 */
	public NaviScene_Ultima$Navi_ToolBar_Holder(NaviScene_Ultima scene_ultima){
		scene = scene_ultima;
		ll_remain                       = null;//剩餘距離與時間的布局
		tv_City							= null;//市
		tv_Town							= null;//鎮
		tv_RoadName						= null;//目前行至道路
		tv_NowSpeed						= null;//目前的速度
		tv_Dest_Dist					= null;//距離目的地的距離
		tv_Dest_Time					= null;//距離目的地的剩餘時間
		iv_CameraSpeed					= null;//目前所在路段限速
		bt_BackMainMenu					= null;
		bt_quictsetup					= null;
		bt_roadswitch					= null;
		bt_together						= null;
		tv_navi_togethercount			= null;
		
		bt_ultima_standby			= null;
	}
	
}
