/*
 * Shows the group's friends with a status light, destination and arrival text, and opens a map for
 * the tapped friend. initUI picks a layout by whether Facebook props load, binds an adapter to
 * FriendList and asks UltimaApi for the group info. mRequestHandler receives the reply, rebuilds
 * FriendList and FriendArrayList in the same order and refreshes the adapter. The click listener
 * relies on that shared order to map a row position back to its user.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tw.com.velrenia.nativeui.MyImageLoader;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;

public class Ultima_FriendList extends PPGBaseActivity {

	/**
	 * Display maps read by FriendListAdapter, one per row; index i matches index i of
	 * FriendArrayList.
	 */
	ArrayList<HashMap<String,Object>> FriendList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Users behind the rows, replaced wholesale by each successful reply and read by the click
	 * listener.
	 */
	ArrayList<UserWithMileage> FriendArrayList = new ArrayList<UserWithMileage>();

    FriendListAdapter ResultAdapter;    
    ProgressDialog pDialog = null;   
    ListView lv1 = null;
    private UltimaApi Ulitma_API = null; 
    
    /**
     * Avatar loader used by FriendListAdapter.getView; it is created in onCreate after initUI, and
     * rows only appear once mRequestHandler fills FriendList.
     */
    public MyImageLoader  MyimageLoader = null;
	
    private void initUI(){
    	// Without Facebook props only the no-Facebook layout is shown; no adapter, dialog or
    	// request is set up.
    	if (PapagoJNI.mActivity.loadFacebookProps() != null)
    	{
           setContentView(R.layout.ultima_friends_listview);   
     	   
		   ResultAdapter = new FriendListAdapter(this, Ultima_FriendList.this,FriendList,
		            R.layout.ultima_friends_list_item);
     	   lv1 = (ListView)findViewById(R.id.lv_friends_list);
     	   lv1.setAdapter(ResultAdapter);  
     	    
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
    				TimestampedEntry T = new TimestampedEntry();
            		T.title = "function";
            		T.body = "mainmenu_mygolife_myfriends_mapview";
            		PapagoJNI.Ultima_OOM_API.addBreadcrumb(T);
    					
    				// position indexes FriendArrayList directly, which holds because both lists
    				// are filled in the same loop order.
    				UserWithMileage mpa = FriendArrayList.get(position);
    				// lx and ly are whole millionths of a degree, so the int cast keeps them whole.
    				PapagoJNI.Jni_UltimaEventBrowserMap((int)mpa.lx, (int)mpa.ly);
    				
    				Intent intent = new Intent();
    				intent.setClass(Ultima_FriendList.this,
    						MapView_User.class);
    				// putExtra takes an object only as a Parcelable or Serializable, so
    				// UserWithMileage must be one of them.
    				intent.putExtra("userobj", mpa);
            		startActivity(intent);
    				
    			}});
    	    
           // The dialog stays up until mRequestHandler handles its next message.
           pDialog = new ProgressDialog(this);
		   pDialog.setTitle(getResources().getString(R.string.ids_onlineshop_getting_saledata));
		   pDialog.setMessage(getResources().getString(R.string.ids_onlineshop_plz_waiting));
		   pDialog.setIndeterminate(false);
		   pDialog.setCancelable(true); 
		   pDialog.show();
		   
		  
		   // The API object is created once and posts its replies to mRequestHandler.
		   if (Ulitma_API == null) {

			   Ulitma_API = new UltimaApi(mRequestHandler);

			   Ulitma_API.setLogEnabled(false);

		   }
		   
		   Ulitma_API.fetchGroupInfo(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);

          } else {
          	setContentView(R.layout.friendlist_nofb);
          }
	
    }

    private Handler mRequestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		    // One reference time for the whole reply, so every row's elapsed text is measured from
		    // the same instant.
		    Date today = new Date();
		    
			switch (msg.what) {

			case 15: {

				// arg1 of 1 marks a successful reply; any other value leaves the current rows as
				// they are.
				if (msg.arg1 == 1) {
					FriendList.clear();
					FriendArrayList.clear();
					// The reply's list replaces the old one, so FriendArrayList becomes whatever
					// object the API posted.
					FriendArrayList= (ArrayList<UserWithMileage>) msg.obj;
					if(FriendArrayList.size()>0){
					   for(int i=0; i<FriendArrayList.size(); i++){
						   	HashMap<String, Object> map = new HashMap<String,Object>();
						   	
			        		map.put("Name", FriendArrayList.get(i).name);
			        		// A non-empty tag yields an f-prefixed GID for a Facebook picture,
			        		// otherwise a g-prefixed group id; the adapter strips the prefix
			        		// again.
			        		if(FriendArrayList.get(i).tag.length()>0)
			        		   map.put("GID", "f"+FriendArrayList.get(i).tag);
			        		else
			        		   map.put("GID", "g"+FriendArrayList.get(i).gid);
			        		
			        		
			        		// Empty second and third address parts select the green light, with
			        		// Target showing the connect-time text built from the time since
			        		// lastUpdateTime. Otherwise the red light and a destination line are
			        		// used.
			        		if(FriendArrayList.get(i).extras.placement.address.second.length()==0 &&  FriendArrayList.get(i).extras.placement.address.third.length()==0){
			        			map.put("Status", R.drawable.ultima_myfriend_green_light);
			        			map.put("Target", String.format(getString(R.string.ids_string_golife_connect_time), PapagoJNI.mActivity.formatElapsed(today,FriendArrayList.get(i).lastUpdateTime)));
			        		}
			        		else{
			        			map.put("Status", R.drawable.ultima_myfriend_red_light);
			        			// Names the destination when the first address part is present,
			        			// else falls back to the generic going text.
			        			if(FriendArrayList.get(i).extras.placement.address.first.length()!=0)
			        			  map.put("Target", String.format(getString(R.string.ids_string_golife_gototarget), FriendArrayList.get(i).extras.placement.address.first));
			        			else
			        			  map.put("Target",  getString(R.string.ids_string_golife_goto));

			        			
			        		}
			        		
			        		
			        		if(FriendArrayList.get(i).extras.placement.description.length()>0)
			        			map.put("LeftTime", String.format(getString(R.string.ids_string_golife_arrival_time), FriendArrayList.get(i).extras.placement.description));
			        		else
			        			map.put("LeftTime", "");
			        		
				        	FriendList.add(map);
						   
					   }
					   
					   ResultAdapter.notifyDataSetChanged();
					   
					}
					else{
						// An empty reply swaps in the no-friends layout instead of notifying the
						// adapter, so the list view leaves the screen.
						setContentView(R.layout.friendlist_nofriend); 
					}
						

				}

				break;
			}}
			
			 // Runs after every message, whatever its what or arg1, so a failed reply still closes
			 // the dialog.
			 if (pDialog != null) {
				   pDialog.dismiss();
				   pDialog = null;
			  }  		

		  }

    };
    
    
	public void onConnectFB(View v) {
			// Message 1028 goes to Ultima_PPGTabMyGoLife's static handler; this activity stays
			// open.
			Ultima_PPGTabMyGoLife.mRequestHandler.sendEmptyMessage(1028);
	}
	
	public void onInvite(View v) {
	        // ACTION_SEND with text/plain lets the user pick any app that shares plain text,
	        // prefilled with subject and body.
	        Intent sendIntent = new Intent(Intent.ACTION_SEND);

			sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.ids_string_ultima_email_subject));
		    sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.ids_string_ultima_email_message));
		    sendIntent.setType("text/plain");
		    startActivity(sendIntent);

	}
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        // The breadcrumb is recorded before initUI starts the request.
        TimestampedEntry T = new TimestampedEntry();
		T.title = "function";
		T.body = "mainmenu_mygolife_myfriends";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(T);
		
        initUI();
        
        MyimageLoader = new MyImageLoader(this);

    } 

}
