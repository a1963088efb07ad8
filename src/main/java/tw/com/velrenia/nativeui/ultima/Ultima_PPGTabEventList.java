/*
 * Hosts two tabs of traffic events, nearby and along the current route, each tab's content set by
 * an intent to its own list screen. The tab indicators are plain image views whose backgrounds are
 * swapped so the selected tab uses the "2" drawable. An intent extra picks the starting tab, and
 * each tab change logs a breadcrumb. The menu key is swallowed, and a single action bar item opens
 * the highway CCTV list.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.CCTV_List_Version2;
import tw.com.velrenia.nativeui.PPGBaseTabActionBarActivity;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class Ultima_PPGTabEventList extends PPGBaseTabActionBarActivity implements TabHost.OnTabChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TimestampedEntry tsEntry = new TimestampedEntry();
		tsEntry.title="function";
		tsEntry.body="mainmenu_realtimeevent_around";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getSupportActionBar().setTitle(R.string.ids_native_tmctitle);

		/* first tabs, show nearby traffic */
		TabHost mTabHost = getTabHost();
		ivAll = new ImageView(this);
		ivRoute = new ImageView(this);
		
		Intent it;
		// The "LIST_TYPE" extra tells the shown list which set of events it holds.
		it = new Intent().setClass(this, PPGUltima_EventList.class).putExtra("LIST_TYPE", "NearByEventList");
		mTabHost.addTab(mTabHost.newTabSpec("NearByEventList").setIndicator(ivAll).setContent(it));
		
		/* second tabs, show current route traffic */
		it = new Intent().setClass(this, Ultima_PPGRouteEventOnRoad.class).putExtra("LIST_TYPE", "RouteEventList");
		mTabHost.addTab(mTabHost.newTabSpec("RouteEventList").setIndicator(ivRoute).setContent(it));
		
		// Set before the start tab is chosen, so setCurrentTab(1) below also runs onTabChanged and
		// logs the on-route breadcrumb after the nearby one.
		mTabHost.setOnTabChangedListener(this);
		if (getIntent().getStringExtra("TabStartPage") != null) {
			// The match ignores case; any other value keeps the first tab, which the first addTab
			// already selected.
			if (getIntent().getStringExtra("TabStartPage").equalsIgnoreCase("RouteEventList")) {
				mTabHost.setCurrentTab(1);
				ivAll.setBackgroundResource(R.drawable.ultima_btn_surround_road);
				ivRoute.setBackgroundResource(R.drawable.ultima_btn_path_road2);				
			} else {
				ivAll.setBackgroundResource(R.drawable.ultima_btn_surround_road2);
				ivRoute.setBackgroundResource(R.drawable.ultima_btn_path_road);
			}
		} else {
			mTabHost.setCurrentTab(0);
			ivAll.setBackgroundResource(R.drawable.ultima_btn_surround_road2);
			ivRoute.setBackgroundResource(R.drawable.ultima_btn_path_road);		
		}		
	}

	@Override
	public void onTabChanged(String tabId) {
		if ("NearByEventList".equals(tabId))
		{
			TimestampedEntry tsEntry = new TimestampedEntry();
			tsEntry.title="function";
			tsEntry.body="mainmenu_realtimeevent_around";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
			
			ivAll.setBackgroundResource(R.drawable.ultima_btn_surround_road2);
			ivRoute.setBackgroundResource(R.drawable.ultima_btn_path_road);
		} else			
		{
			TimestampedEntry tsEntry = new TimestampedEntry();
			tsEntry.title="function";
			tsEntry.body="mainmenu_realtimeevent_onroute";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
			
			ivAll.setBackgroundResource(R.drawable.ultima_btn_surround_road);
			ivRoute.setBackgroundResource(R.drawable.ultima_btn_path_road2);		
		}
	}
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Returning false without calling super drops the menu key, so it does nothing on this
    	// screen.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_MENU ) {
    		return false;
    	}
    	return super.dispatchKeyEvent(event);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Cleared first so repeated calls do not add the CCTV item twice.
		menu.clear();	  	
		menu.add(1, 0, 0, getString(R.string.ids_native_highway_cctv)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case 0:
			TimestampedEntry tsEntry = new TimestampedEntry();
			tsEntry.title="function";
			tsEntry.body="mainmenu_realtimeevent_cctv";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
			
			Intent it = new Intent();
			it.setClass(Ultima_PPGTabEventList.this, CCTV_List_Version2.class);
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			return true;
		}
		// Items other than 0 report as unhandled and never reach the base class.
		return false;
	}
	String TabStartPage = "";
	/**
	 * Set in onCreate and reused by onTabChanged to mark which tab is selected.
	 */
	ImageView ivAll = null;
	ImageView ivRoute = null;
}
