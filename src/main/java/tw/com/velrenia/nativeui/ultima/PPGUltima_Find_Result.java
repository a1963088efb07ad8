/*
 * Shows search results for the keyword and ID passed in the launching intent, inside a one-tab
 * TabHost whose tab holds an Ultima_Find_GoLife fragment managed by TabManager. The screen stays
 * on, and the back key is ignored while the static isStillSearch flag is true; each onCreate
 * resets it to true.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixretix.letspapago.R;

public class PPGUltima_Find_Result extends FragmentActivity{

	private TabHost mTabHost;
	private TabManager mTabManager;
	/**
	 * Public and static and read in onKeyDown; nothing in this class sets it to false.
	 */
	public  static boolean isStillSearch = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isStillSearch = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(  R.layout.ultima_find_result );

		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);

		mTabHost.setCurrentTab(0);
		//Add tabs
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.custom_find_tabwidget, null);
		TextView title = (TextView) tabIndicator.findViewById(R.id.text);
		
		title.setText("GoLife搜尋引擎");

		mTabManager.addTab(mTabHost.newTabSpec("GoLife搜尋引擎").setIndicator(tabIndicator),Ultima_Find_GoLife.class, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)PPGUltima_Find_Result.this).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;

		TabWidget widget = mTabHost.getTabWidget();
		// Each tab gets an equal share of the screen width: one tab on a 1080-pixel screen gets a
		// minimum width of 1080.
		int count = widget.getChildCount();
		for (int j = 0; j < count; j++) {
			View ChildTabView = widget.getChildTabViewAt(j);
			ChildTabView.setMinimumWidth(width/count);
		}
		
	}
	
	public String getKeyword(){
		final Bundle extras = getIntent().getExtras();	
		// Assumes the intent carries extras; the values come from the keyword screen's putExtra
		// calls.
		return extras.getString("keyword");
	}
	public String getID(){
		final Bundle extras = getIntent().getExtras();	
		return extras.getString("ID");
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning false without calling super leaves the back key unhandled, so the screen
			// stays open during a search.
			if(isStillSearch)
				return false;
		}
		
		return super.onKeyDown( keyCode, event);
	}

}
