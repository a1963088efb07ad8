/*
 * Shows the user's own mileage and coin count above a ranked list of group members' mileage.
 * initUI builds the layout, fills the two totals, binds a MileageListAdapter to FriendList and
 * calls fetchGroupMembers. mRequestHandler turns the reply into numbered rows and refreshes the
 * adapter. initUI also reruns on every configuration change, rebuilding the views while FriendList
 * keeps its rows.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model2.UserWithMileage;

public class Ultima_MileageList extends PPGBaseActivity {
     
	/**
	 * Row maps read by MileageListAdapter; kept across initUI reruns, so a rebuilt list shows the
	 * last rows until a new reply arrives.
	 */
	ArrayList<HashMap<String,Object>> FriendList = new ArrayList<HashMap<String,Object>>();
    MileageListAdapter ResultAdapter;    
    ProgressDialog pDialog = null;   
    ListView lv1 = null;
  
    private UltimaApi Ulitma_API = null; 
	
    private void initUI(){
    	if (PapagoJNI.mActivity.loadFacebookProps() != null)
    	{
           setContentView(R.layout.ultima_mileage_list);   
        	
        	if(PPGUltima_Setting.MyPauserInfoOnLine != null){
        		
        		String mStr = PPGUltima_Setting.MyPauserInfoOnLine.mileage;
        		// An empty mileage shows as 0.
        		if(PPGUltima_Setting.MyPauserInfoOnLine.mileage.length()<=0){
        		   mStr = "0";
        		}
        		else{
        			
        			// show only the integer part
        			String[] mArray = mStr.split("\\.");
			        // split drops trailing empty strings, so 12.75 gives [12, 75] and shows 12; a
			        // string of only dots gives an empty array and is shown unchanged.
			        if(mArray.length!=0)
			    	  mStr = mArray[0];
        		}
        		((TextView)findViewById(R.id.tv_MyMileage)).setText(mStr);
        	}
        	else
        		((TextView)findViewById(R.id.tv_MyMileage)).setText("0");
        	
        	((TextView)findViewById(R.id.tv_MyCoins)).setText(String.valueOf(Papago.coinCount));
        	
     	    ResultAdapter = new MileageListAdapter(this, Ultima_MileageList.this, FriendList,R.layout.ultima_friends_mileage_item);
     	    
     	    lv1 = (ListView)findViewById(R.id.lv_AllFriendsMileage);
     	    lv1.setAdapter(ResultAdapter);
     	    
     	    // initUI can run again on a configuration change, so an earlier dialog is closed
     	    // before a new one replaces it.
     	    if (pDialog != null)
     	    	pDialog.dismiss();
     	    pDialog = new ProgressDialog(this);
		    pDialog.setTitle(getResources().getString(R.string.ids_onlineshop_getting_saledata));
		    pDialog.setMessage(getResources().getString(R.string.ids_onlineshop_plz_waiting));
		    pDialog.setIndeterminate(false);
		    pDialog.setCancelable(true); 
		    pDialog.show();
		   
		  
		   // Created once; later initUI calls reuse it and just issue another request, whose reply
		   // mRequestHandler takes as message 14.
		   if (Ulitma_API == null) {

			   Ulitma_API = new UltimaApi(mRequestHandler);

			   Ulitma_API.setLogEnabled(false);

		   }
		   
		   String accesstoken = PapagoJNI.Ultima_token;
		   String gid = PapagoJNI.Ultima_gid;
		   
		   Ulitma_API.fetchGroupMembers(gid, accesstoken);
		   
          } else {
        	  setContentView(R.layout.mileagelist_nofb);
          }
	
    }

    private Handler mRequestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 14: {

				// Only a reply with arg1 of 1 replaces the rows; an empty list just clears them,
				// with no alternate layout.
				if (msg.arg1 == 1) {
					FriendList.clear();
					ArrayList<UserWithMileage> FriendArrayList= (ArrayList<UserWithMileage>) msg.obj;
					
					for(int i=0; i<FriendArrayList.size(); i++){
					   	HashMap<String, Object> map = new HashMap<String,Object>();
					   	
					   	String mStr = FriendArrayList.get(i).mileage;
					   	
					   	// Same integer-part trimming as the user's own total: 8.4 becomes 8 before
					   	// the unit suffix is appended.
					   	String[] mArray = mStr.split("\\.");
					    if(mArray.length!=0)
					    	  mStr = mArray[0];
					    
		        		map.put("Mileage", mStr+"公里");
		        		map.put("Name", FriendArrayList.get(i).name);
		        		// Rank is the 1-based position in the reply, so the reply order decides
		        		// the ranking; the third member gets 3.
		        		map.put("Order",String.valueOf(i+1));
		        		
			        	FriendList.add(map);
					   
					}
					ResultAdapter.notifyDataSetChanged();

				}

				break;
			}}
			
			 // Closes the dialog after any handled message, successful or not.
			 if (pDialog != null) {
				   pDialog.dismiss();
				   pDialog = null;
			  }  		

		  }

    };
    
    @Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Rebuilds the layout, totals and adapter and sends a fresh member request.
		initUI();
	}
    
	public void onConnectFB(View v) {
			Ultima_PPGTabMyGoLife.mRequestHandler.sendEmptyMessage(1028);
			// Unlike the friend list, this screen closes itself after asking for the Facebook
			// connection.
			finish();
	}
	
	public void onCoinCenter(View v){
		// Opens Papago.coinUrl with whatever app handles ACTION_VIEW for that URI.
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(Papago.coinUrl)));
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initUI();

    } 

}
