/*
 * Hosts a four-tab screen (point list, friend list, notifications, settings) and drives its
 * action-bar menu and an UltimaApi instance. onCreate builds the API around
 * ULTIMA_PAREQUEST_Handler, whose replies fill shared fields: the own user record, the
 * new-notification flag and the list of friends sharing the user's label. Tab changes swap
 * indicator images, toggle menu groups 0 and 1 and persist the page index under "iMyGoLigePage",
 * which onCreateOptionsMenu reads back to reselect the tab. Menu actions post messages to the
 * static handler registered through SetHandler or store a sort type. The account dialog can start
 * Facebook_Function, whose result is saved before LoginUltima requests a fresh auth token.
 */
package tw.com.velrenia.nativeui.ultima;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.data.FacebookPropertiesData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.PPGBaseTabActionBarActivity;
import tw.com.velrenia.ultima.api.Facebook_Function;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;

/**
 * KEYMAINMENU and KEYSUBMENU come from the base class and are assigned in onCreateOptionsMenu
 * before setCurrentTab, which can fire onTabChanged, and onTabChanged dereferences KEYMAINMENU.
 */
public class Ultima_PPGTabMyGoLife extends PPGBaseTabActionBarActivity implements TabHost.OnTabChangeListener{

	/**
	 * Handler case 1028 uses the same literal value to open this dialog.
	 */
	public static final int DIALOG_ULTIMA_ACCOUNT = 1028;
	
	/**
	 * Reassigned on each onCreate, because API starts null on every new instance; all UltimaApi
	 * replies arrive here.
	 */
	public static ULTIMA_PAREQUEST_Handler mRequestHandler = null;
	
	/**
	 * Preference key under which the sort menu stores 147, 148 or 149.
	 */
	String _KEY_SORT_IPOI_TYPE_ = "iSortIPOIType";
	
	/**
	 * Registered by another screen through SetHandler; the sync, account and sort menu items post
	 * to it directly, so it must be set before those items are used.
	 */
	static Handler hIPOIList =  null;
	ImageView iviPOI = null;
	ImageView ivGoLifeData = null;
	ImageView ivNotifucation = null;
	ImageView ivMyFriends = null;
	
	UltimaApi API = null;	
	ProgressDialog pdWaitSync = null;
	TabHost tabHost = null;
	/**
	 * Set when the server reports new notifications while another tab is saved as current; it
	 * selects the "_new" notification image.
	 */
	boolean bNewMessage = false;
	
	/**
	 * Filled by handler case 1; its extras.label is the filter key for case 15.
	 */
	UserWithMileage MyPauserInfo = null;
	/**
	 * Friends whose label matches the own label; passed to MapView_PAUser_TG.
	 */
	ArrayList<UserWithMileage>  FriendArrayList = new ArrayList<UserWithMileage>();
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
        
        this.getSupportActionBar().setTitle(R.string.ids_native_string_ultima_mygolife);
        
        // API is an instance field that starts null, so this block runs on every creation.
        if (API == null){
			mRequestHandler = new ULTIMA_PAREQUEST_Handler();
			API = new UltimaApi(mRequestHandler);
			API.setLogEnabled(false);
		}
        
        // The spinner stays up until showProgressDialog(false, ...) runs in handler case 11, the
        // auth callback or onActivityResult.
        showProgressDialog(true , getString(R.string.alert_dialog_connecting));
        API.leaveGroup(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);       
    
	    tabHost = getTabHost();
	    
	    iviPOI = new ImageView(this);
	    iviPOI.setBackgroundResource(  R.drawable.ultima_btn_golife_my_poi);
	    ivMyFriends = new ImageView(this);
	    ivMyFriends.setBackgroundResource(  R.drawable.ultima_btn_golife_myfriend);
	    ivNotifucation = new ImageView(this);
	    ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message);
	    ivGoLifeData = new ImageView(this);
	    ivGoLifeData.setBackgroundResource(  R.drawable.ultima_btn_golife_personal);
	        
	    Intent intent = new Intent().setClass(this, Ultima_PPGiPOIList.class).putExtra("LIST_TYPE", 201);				    
	    TabHost.TabSpec spec = tabHost.newTabSpec("iPOIList").setIndicator(iviPOI ).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, Ultima_FriendList.class);
	    spec = tabHost.newTabSpec("MyFriendsList").setIndicator(ivMyFriends).setContent(intent);	    
	    tabHost.addTab(spec);
	    
	    
	    intent = new Intent().setClass(this, Ultima_NotifcationList.class);
	    spec = tabHost.newTabSpec("Notifycation").setIndicator(ivNotifucation ).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, PPGUltima_Setting.class);
	    spec = tabHost.newTabSpec("GoLifeData").setIndicator(ivGoLifeData ).setContent(intent);
	    tabHost.addTab(spec);
	    // Attached after all tabs are added, so adding them doesn't invoke onTabChanged before the
	    // menu exists.
	    tabHost.setOnTabChangedListener(this);
	    
	    
	    // Login and group-info requests are asynchronous; their replies are routed to
	    // mRequestHandler.
	    API.sendLogin(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);	    		
		API.fetchGroupInfo(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
		
	    
	}
	/**
	 * Posts to the UI thread so worker threads can call it. Any current dialog is dismissed first,
	 * so at most one spinner exists; bShow false only dismisses. The spinner can't be cancelled by
	 * the user.
	 */
	void showProgressDialog(final boolean bShow, final String message)
	{
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (pdWaitSync != null){
					pdWaitSync.dismiss();
					pdWaitSync = null;
				}
				if( bShow)
				{
					pdWaitSync = new ProgressDialog(Ultima_PPGTabMyGoLife.this);
					pdWaitSync.setIcon(R.drawable.icon_logo);
					pdWaitSync.setTitle( R.string.app_name);
					pdWaitSync.setMessage(message);
					pdWaitSync.setCancelable(false);
					pdWaitSync.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pdWaitSync.show();		 	
				}
			}
		});
	}

	public static void SetHandler(Handler h)
	{
		Ultima_PPGTabMyGoLife.hIPOIList = h;
	}
   
	/**
	 * Each branch highlights the chosen tab, resets the others and toggles menu groups: group 0
	 * only for the point list, group 1 only for friends. Opening notifications clears bNewMessage;
	 * elsewhere the notification image reflects the flag. The stored index 0 to 3 matches the
	 * order tabs were added, e.g. choosing "MyFriendsList" shows group 1 and stores 1.
	 */
	@Override
	public void onTabChanged(String tabId) {
		
		if ("iPOIList".equalsIgnoreCase(tabId))
		{
			KEYMAINMENU.setGroupVisible(0, true);
			KEYMAINMENU.setGroupVisible(1, false);
			
		    iviPOI.setBackgroundResource(  R.drawable.ultima_btn_golife_my_poi2);
		    ivGoLifeData.setBackgroundResource(  R.drawable.ultima_btn_golife_personal);
		    ivMyFriends.setBackgroundResource(  R.drawable.ultima_btn_golife_myfriend);
		    
		    if( bNewMessage)
		    	ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message_new);
		    else
		    	ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message);
		    
		    // Saved so onCreateOptionsMenu reopens this tab next time.
		    SharedPreferences preferences = this.getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putInt("iMyGoLigePage", 0);
			editor.commit();
		}
		else if ("MyFriendsList".equalsIgnoreCase(tabId))
		{
			KEYMAINMENU.setGroupVisible(0, false);
			KEYMAINMENU.setGroupVisible(1, true);
			
			iviPOI.setBackgroundResource(  R.drawable.ultima_btn_golife_my_poi);			
		    ivGoLifeData.setBackgroundResource(  R.drawable.ultima_btn_golife_personal);
		    ivMyFriends.setBackgroundResource(  R.drawable.ultima_btn_golife_myfriend2);
		    
		    if( bNewMessage)
		    	ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message_new);
		    else
		    	ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message);
		    
		    SharedPreferences preferences = this.getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putInt("iMyGoLigePage", 1);
			editor.commit();
		}
		else if ("Notifycation".equalsIgnoreCase(tabId))
		{
			KEYMAINMENU.setGroupVisible(0, false);
			KEYMAINMENU.setGroupVisible(1, false);
			
			bNewMessage = false;			
			iviPOI.setBackgroundResource(  R.drawable.ultima_btn_golife_my_poi);
		    ivGoLifeData.setBackgroundResource(  R.drawable.ultima_btn_golife_personal);
		    ivMyFriends.setBackgroundResource( R.drawable.ultima_btn_golife_myfriend);
		    ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message2);
		    
		    SharedPreferences preferences = this.getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putInt("iMyGoLigePage", 2);
			editor.commit();
		}else
		{
			KEYMAINMENU.setGroupVisible(0, false);
			KEYMAINMENU.setGroupVisible(1, false);
			
			iviPOI.setBackgroundResource(  R.drawable.ultima_btn_golife_my_poi);
		    ivGoLifeData.setBackgroundResource(  R.drawable.ultima_btn_golife_personal2);
		    ivMyFriends.setBackgroundResource( R.drawable.ultima_btn_golife_myfriend);
		    if( bNewMessage)
		    	ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message_new);
		    else
		    	ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message);
		    
		    
		    SharedPreferences preferences = this.getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putInt("iMyGoLigePage", 3);
			editor.commit();
		}
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Returning false before super swallows the Menu key; all other keys proceed normally.
		if( event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			return false;
		}else
		{
			return super.dispatchKeyEvent(event);
		}		
	}
	
	
	/**
	 * Group 0 holds account, sync and the sort submenu; group 1 holds one item. Top-level items
	 * all use id 0, so onOptionsItemSelected tells them apart by title, while submenu items use
	 * ids 1, 3, 4 and 5.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();	//let menu.size() == 0         
        
        menu.add(0, 0, 0, "account").setIcon(R.drawable.account).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 0, 0, "sync").setIcon(R.drawable.sync).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        SubMenu  subMenuPage = menu.addSubMenu(0,0,0,"").setIcon(R.drawable.option);
        subMenuPage.add(0, 1, 0, R.string.ids_native_mypoi_sortrec).setIcon(R.drawable.icon_option_time);
        subMenuPage.add(0, 3, 0, R.string.ids_native_mypoi_sortdist).setIcon(R.drawable.icon_option_distance);
        subMenuPage.add(0, 4, 0, R.string.ids_native_mypoi_sortlayer).setIcon(R.drawable.icon_option_classify);
        subMenuPage.add(0, 5, 0, R.string.ids_ipoi_ClearAllData).setIcon(R.drawable.icon_option_trashcan);
        subMenuPage.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // Group 1 item, hidden below until the friends tab is selected.
        menu.add(1, 0, 0, "同行的好友").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        KEYSUBMENU = subMenuPage;
        KEYMAINMENU  = menu;
        KEYMAINMENU.setGroupVisible(1, false);
        
		// Restores the saved page, default 0. Tab 0 is already current after addTab, so page 0
		// fires no tab change and relies on the visibility set above; e.g. a saved 2 makes
		// setCurrentTab(2) call onTabChanged("Notifycation"), which hides both groups.
		SharedPreferences preferences  = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
		int iCurrPage = preferences.getInt("iMyGoLigePage", 0);
		switch(iCurrPage)
		{
		case 0:
			iviPOI.setBackgroundResource(  R.drawable.ultima_btn_golife_my_poi2);
		    break;
		case 1:
			ivMyFriends.setBackgroundResource( R.drawable.ultima_btn_golife_myfriend2);
		    break;
		case 2:
			ivNotifucation.setBackgroundResource( R.drawable.ultima_btn_golife_message2);
		    break;
		case 3:
			ivGoLifeData.setBackgroundResource( R.drawable.ultima_btn_golife_personal2);
		    break;
		}
		tabHost.setCurrentTab(iCurrPage);
		return super.onCreateOptionsMenu(menu);
    }
	

	/**
	 * Titles are checked first because the top-level items share id 0. Sync and account post what
	 * 0 and 1 to hIPOIList. The group-1 item logs a breadcrumb, then opens the map or shows a
	 * toast. Remaining items with a positive id come from the submenu; the submenu parent itself
	 * has id 0 and does nothing.
	 */
	@Override    
	public boolean onOptionsItemSelected(MenuItem item) {
        String szCMD = item.getTitle().toString();;
        if( szCMD.equalsIgnoreCase("sync"))
        {
        	hIPOIList.sendEmptyMessage(0);        	
        }
        else if( szCMD.equalsIgnoreCase("account"))
        {
        	hIPOIList.sendEmptyMessage(1);
        }
        else if (szCMD.equalsIgnoreCase("同行的好友"))
        {
        	
        	TimestampedEntry te = new TimestampedEntry();
            te.title = "function";
            te.body = "mainmenu_mygolife_myfriends_checktogether";
            PapagoJNI.Ultima_OOM_API.addBreadcrumb(te);
        	
        	// An empty list, e.g. before case 15 has matched anyone, shows a toast instead of the
        	// map.
        	if (FriendArrayList.size() > 0){
        		PapagoJNI.Jni_GoBrowserMap();
        		Intent intent=new Intent(); 
	            intent.setClass(this, MapView_PAUser_TG.class); 
	            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            // An ArrayList resolves to the Serializable overload of putExtra, so its elements
	            // must be serializable when the intent is sent.
	            intent.putExtra("userobj", FriendArrayList);
	            startActivity(intent);
        	}
        	else{
        		Toast.makeText(this, "無同行中好友!!!", Toast.LENGTH_LONG).show();
        	}
        }else
        {
        	int  itemId = item.getItemId();
        	if( itemId  > 0)
	        {        		        	        
	        	// Ids 1, 3 and 4 store sort values 147, 149 and 148; id 5 clears stored point
	        	// data.
	        	switch( itemId)
	        	{
	        		case 1:
		        {
		        	getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).edit().putInt(_KEY_SORT_IPOI_TYPE_, 147).commit();
		        }
		        break;
	        		case 3:
		        {
		        	getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).edit().putInt(_KEY_SORT_IPOI_TYPE_, 149).commit();
		        }
		        break;
	        		case 4:
		        {
		        	getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).edit().putInt(_KEY_SORT_IPOI_TYPE_, 148).commit();
		        }
		        break;
	        		case 5:
		        {
		        	ipoiController.ClearIPOIData(this);
		        }
		        break;
	        	}
	        	// Every positive id, including ones with no case, posts what 2 to hIPOIList.
	        	hIPOIList.sendEmptyMessage(2);
	        }
        }
        
		return true;
	}
	
	/**
	 * Builds only DIALOG_ULTIMA_ACCOUNT, and only when a stored user loads; otherwise, including
	 * when loadUltimaUser throws a RuntimeException, it returns null. The view shows name and
	 * registration date, the account name and an avatar loaded in the background.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		UserWithMileage _obj = null;
		AlertDialog.Builder builder;
		
		if( id == DIALOG_ULTIMA_ACCOUNT)
		{		
			try {
				_obj = PapagoJNI.mActivity.loadUltimaUser();
			} catch (RuntimeException e1) {				
				e1.printStackTrace();
			}
			if( _obj != null)
			{
				LayoutInflater inflater= LayoutInflater.from(Ultima_PPGTabMyGoLife.this);				
				View v=inflater.inflate(R.layout.account_dialog, null);
				String szDisplay = getString(R.string.ids_native_mypoiedit_name);
				
				if( _obj.name != null)
				{
					szDisplay +=    _obj.name;
				}
				szDisplay +="\n" + getString(R.string.ids_string_ultima_reg_date);
				if( _obj.createTime != null)
				{
					szDisplay += _obj.createTime.toString();
				}
				TextView tvUserData =  (TextView) v.findViewById(R.id.user_data);
                tvUserData.setText(szDisplay );
                
                final ImageView ulhead = (ImageView) v.findViewById(R.id.user_head);
                // The URL is read on the UI thread; the download runs on a separate thread because
                // Android forbids network access on the main thread.
                final String szPhotoUrl = PapagoJNI.mActivity.loadProfile().showPhotoUrl;
                new Thread(new Runnable() {
                	@Override
                	public void run() {
                		URLConnection conn = null;
                		InputStream is = null;
		                try {
		                	conn = new URL(szPhotoUrl).openConnection();
		                	is = conn.getInputStream();
		                	// decodeStream returns null for data it can't decode, and
		                	// setImageBitmap(null) then leaves the view without an image.
		                	final Bitmap bitmap = BitmapFactory.decodeStream(is);
		                	// Views may only be touched on the UI thread, so the bitmap is handed
		                	// back through runOnUiThread.
		                	runOnUiThread(new Runnable() {
		                		@Override
		                		public void run() {
		                			ulhead.setImageBitmap(bitmap);
		                		}
		                	});
						} catch (MalformedURLException e) {
							e.printStackTrace();
							
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// The finally block closes the stream and disconnects HTTP connections
							// whether the download succeeded or threw.
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (conn instanceof HttpURLConnection) {
								((HttpURLConnection) conn).disconnect();
							}
						}
                	}
                }).start();
                
                Account _accout = PapagoJNI.mActivity.getGoLifeAccount();
                if( _accout != null)
                {   
                	TextView tvAccount = (TextView) v.findViewById(R.id.account);
                	tvAccount.setText(_accout.name.toString() );
                }
                else
                {
                	((TextView) v.findViewById(R.id.account)).setText("No Account");
                }
                
                Button btnFB = (Button) v.findViewById(R.id.btn_whichuser_fb);
                // Starts Facebook_Function with command and request code 5481, then removes the
                // dialog so its cached instance is discarded and rebuilt on the next showDialog.
                btnFB.setOnClickListener(new View.OnClickListener() {										
					@Override
					public void onClick(View v) {
						showProgressDialog(true, getString(R.string.alert_dialog_connecting));
						Intent in = new Intent();
					    in.setClass(Ultima_PPGTabMyGoLife.this, Facebook_Function.class);
					    in.putExtra("Command", 5481);
					    startActivityForResult(in,    5481 );
					    Ultima_PPGTabMyGoLife.this.removeDialog(DIALOG_ULTIMA_ACCOUNT);
					}							
				});
               
                // Once Facebook properties are stored, the connect section is hidden.
                if( PapagoJNI.mActivity.loadFacebookProps() != null)
                {
                	((LinearLayout) v.findViewById(R.id.llAccountDialogConnectToFB)).setVisibility(View.GONE);
                }
                
                
                builder  = new AlertDialog.Builder(this)
                		.setIcon(R.drawable.icon_logo)
                		.setView(v)
                		.setTitle(R.string.ids_string_golife_account)
                		.setCancelable(true);
                
                dialog = builder.create();				
            }
		}
		return dialog;
	}
	
	/**
	 * Only request 5481 is handled. Result 5479 carries a JSON reply under "obj"; 5485 and 5480
	 * call loginWithFacebook with null, 5480 after a toast; any other code only shows the toast.
	 * The spinner started by the button click is dismissed at the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( requestCode == 5481)
	    {
	    	if( resultCode != 5479) 
	    	{

	    		if( resultCode == 5485)
	    		{
	    			PapagoJNI.mActivity.loginWithFacebook( (FacebookPropertiesData) null);
	    			
	    		}else if( resultCode == 5480)
	    		{
	    			Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
	    			
	    			PapagoJNI.mActivity.loginWithFacebook( (FacebookPropertiesData) null);
	    		}else
	    		{
	    			Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
	    				
        			assert( false);
	    		}    		   			
	    	}
	    	else
	    	{
	    	
		    	Bundle bundle = data.getExtras();
		    	String szRespond = bundle.getString("obj");
		    	JSONObject jObj = null;
		    	
		    	try {		    		
		    		jObj = new JSONObject(szRespond);
		    		// Only an "Action" of 5481 is accepted; "ID" and "Token" become the stored
		    		// properties together with the profile's gid.
		    		if( jObj.getInt("Action")  == 5481 )
		    		{		   		    			    	
		    			FacebookPropertiesData  _FB =  new FacebookPropertiesData();
		    			_FB.facebookID = jObj.getString("ID");
		    			_FB.facebookAccessToken = jObj.getString("Token");
		    			_FB.gid = PapagoJNI.mActivity.loadProfile().gid;
		    			PapagoJNI.mActivity.saveFacebookProps(_FB);
		    			
		    			//clear Ultima ID & Token so that a new login is made
		    			PapagoJNI.Ultima_gid= "";
		    			PapagoJNI.Ultima_token = "";
		    			// LoginUltima only requests a token while gid or token is empty, so the
		    			// clearing above forces a new request.
		    			LoginUltima();
		    			
		    		}
		    		else
		    		{
		    			Toast.makeText(this, szRespond, Toast.LENGTH_SHORT).show();
		    			assert( false);
		    		}
		    	} catch (JSONException e) {
		    		assert( false);
					
				}
	    	}
	    	showProgressDialog(false, "");
	    	
	    }
	}
	/**
	 * Runs only with a GoLife account whose stored gid or token is empty. The cached token is
	 * invalidated before getAuthToken so AccountManager has to fetch a new one instead of
	 * returning the cached value. With a null Handler the callback runs on the main thread, and
	 * passing false means no notification is raised on auth failure.
	 */
	public void LoginUltima()
	{
		if( PapagoJNI.mActivity.hasGoLifeAccount())
        {
        	AccountManager mAM = AccountManager.get(this);  
        	Account _Account = PapagoJNI.mActivity.getGoLifeAccount();
        	if( _Account != null)
        	{
        		if( (PapagoJNI.Ultima_token == null) || (PapagoJNI.Ultima_token.length() == 0) ||
        				( PapagoJNI.Ultima_gid == null) || ( PapagoJNI.Ultima_gid.length() == 0) )
        		{
        			String szToken = mAM.peekAuthToken(_Account, "");  
        			mAM.invalidateAuthToken("com.goyourlife.wsfms", szToken);  
        			mAM.getAuthToken(_Account, "", false,GetCookieCallBack, null );
	        	}
        	}
        }
	}
	
	/**
	 * Clears gid and token, takes gid from the stored user and parses the token from the returned
	 * cookie string. The screen finishes only when both are non-empty. A null token shows an
	 * alert, with special text for HTTP 403, and removes the account. Any exception, including a
	 * failed getResult, is printed, and the spinner is dismissed in every case.
	 */
	AccountManagerCallback<Bundle> GetCookieCallBack = new AccountManagerCallback<Bundle>() {
	
		@Override
	    public void run(AccountManagerFuture<Bundle> future) {  
			
	        Bundle bnd = null; 
	        try {
	        	PapagoJNI.Ultima_gid = "";
	        	PapagoJNI.Ultima_token = "";
	        	
	        	// When the stored user has no gid, Ultima_gid stays empty and the screen doesn't
	        	// finish.
	        	if( PapagoJNI.mActivity.loadUltimaUser().gid != null)
	        		PapagoJNI.Ultima_gid = PapagoJNI.mActivity.loadUltimaUser().gid;
	        	
	        	
	            bnd = future.getResult();  
	            String stoken = bnd.getString(AccountManager.KEY_AUTHTOKEN);
	            if (stoken != null) {
	                // the token is the cookie value between '=' and ';'
	                String[] szToken= stoken.split("=");
	                // E.g. "sid=abc; Path=/" splits on '=' into "sid", "abc; Path" and "/", and
	                // cutting at ';' gives "abc"; a string without '=' throws
	                // ArrayIndexOutOfBoundsException, caught below, with the token left empty.
	                PapagoJNI.Ultima_token = szToken[1].split(";")[0];
	                if( ( PapagoJNI.Ultima_gid.length() > 0) && (PapagoJNI.Ultima_token.length() > 0) )
	                {	                
	                	Ultima_PPGTabMyGoLife.this.finish();
	                }
	            } else {	            	
	            	if (bnd.getInt("com.goyourlife.wsfms.auth.result.httpStatusCode") == 403){
	            		Papago.buildAlertDialog(Ultima_PPGTabMyGoLife.this, null, getString(R.string.ids_ultima_server_resp_403) + bnd.getString("com.goyourlife.wsfms.auth.result.detailMessage")).show();
	            	}else{
	            		Papago.buildAlertDialog(Ultima_PPGTabMyGoLife.this, "Failed Code:" + bnd.getInt("com.goyourlife.wsfms.auth.result.httpStatusCode"), bnd.getString("com.goyourlife.wsfms.auth.result.detailMessage")).show();
	            	}
	            	PapagoJNI.mActivity.removeUltimaAccount();
	            }  
	        } catch (Exception e) {  
        		e.printStackTrace();  
	        }  
	        showProgressDialog(false,"");
	    }  
	};
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views. Each case uses msg.obj only when arg1 is 1.
	 */
	public final class ULTIMA_PAREQUEST_Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			
			// own user info
			case 1:
			{
				// The record is kept only when extras exist, so case 15 can read its label.
				if (msg.arg1 == 1 && ((UserWithMileage) msg.obj).extras != null){
					MyPauserInfo = (UserWithMileage) msg.obj;
				}
			}
			break;
			// notifications state
			case 11:
			{
				// Reset before parsing, so a failed or "false" reply clears the flag, though the
				// image is left as it is.
				bNewMessage =  false;
				if (msg.arg1 == 1){
					try {
						String szResponse = ((JSONObject) msg.obj).getJSONObject("data").getString("hasNewNotifications");
						if( szResponse.equalsIgnoreCase("true") )
						{
							// When the saved page is 2 the notifications tab is open, so no badge
							// is set.
							if( Ultima_PPGTabMyGoLife.this.getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).getInt("iMyGoLigePage", 0)!=2)
							{
								ivNotifucation.setBackgroundResource(  R.drawable.ultima_btn_golife_message_new);
								bNewMessage = true;	
							}
													    
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				showProgressDialog(false, "");
				
			}
			break;
			// keep the friends that share the own group
			case 15:
			{
				if (msg.arg1 == 1){
					// Rebuilt on each successful reply. With no own label every friend is dropped;
					// e.g. own label "A" with friend labels "A", "B" and "a" keeps the first and
					// third, because the comparison ignores case.
					FriendArrayList.clear();
					ArrayList<UserWithMileage> aObj = (ArrayList<UserWithMileage>) msg.obj;
					
					for (int i=0;i<aObj.size();i++){
						if (MyPauserInfo != null && MyPauserInfo.extras != null && MyPauserInfo.extras.label.length() > 0){
								if (aObj.get(i).extras.label.equalsIgnoreCase(MyPauserInfo.extras.label) ){
									FriendArrayList.add(aObj.get(i));
								}
						}
					}
				}
				
			}
			break;
			// Same value as DIALOG_ULTIMA_ACCOUNT; showDialog calls onCreateDialog on first use or
			// after removeDialog.
			case 1028:
			{
				bNewMessage = false;
				showDialog(Ultima_PPGTabMyGoLife.DIALOG_ULTIMA_ACCOUNT);				
			}
			break;
			}	
		}
	}

}
