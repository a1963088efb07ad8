/*
 * Shows the signed-in user's notifications in a plain list and opens the event behind a tapped
 * row. onCreate logs a breadcrumb, binds the adapter to the shared row list, creates the API with
 * a handler for its replies and asks it to join the group. A tapped row's event id goes to
 * reportEvent. The handler fills the list when a message with what 10 arrives, and for what 13
 * either opens the event screen or shows a failure toast. Each request shows a blocking spinner
 * that the handler's reply hides.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.api.UltimaApi;

public class Ultima_NotifcationList extends ListActivity
{
	/**
	 * Backed by list, so the handler only has to change list and call notifyDataSetChanged.
	 */
	SimpleAdapter adapter; 
    /**
     * Each row maps "msgstring" to the shown text and "paeventid" to the id sent when the row is
     * tapped.
     */
    ArrayList<HashMap<String,String>> list =new ArrayList<HashMap<String,String>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		TimestampedEntry tsEntry = new TimestampedEntry();
		tsEntry.title="function";
		tsEntry.body="mainmenu_mygolife_notification";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
    	adapter = new SimpleAdapter(this, list,
    			android.R.layout.simple_list_item_1,
	    new String[] {"msgstring"},
	    new int[] {android.R.id.text1, android.R.id.text2});
		    setListAdapter(adapter);	
		    // API starts as null, so each new instance builds its own handler and API here before
		    // the first request.
		    if(API==null)
		    {
		    	mRequestHandler = new ULTIMA_PAREQUEST_Handler();	
				API=new UltimaApi(mRequestHandler);
				API.setLogEnabled(false);
		    }
			// The spinner cannot be cancelled, so it stays until the handler receives a reply and
			// hides it.
			showProgressDialog(true, getString(R.string.ids_native_wait_loading));
	 	    API.joinGroup(PapagoJNI.Ultima_gid,PapagoJNI.Ultima_token);	
		    
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		showProgressDialog(true, getString(R.string.ids_native_wait_loading));
		// Row positions match list indexes because the adapter is bound directly to list.
		API.reportEvent(list.get(position).get("paeventid"),PapagoJNI.Ultima_token);
	}
	@Override
	protected void onDestroy() {
		mRequestHandler = null;
		super.onDestroy();
	}
	UltimaApi API=null;
	 public static ULTIMA_PAREQUEST_Handler mRequestHandler=null;
	 public final class ULTIMA_PAREQUEST_Handler extends Handler{
	    	@Override
	    	public void handleMessage(Message msg) {
	    		switch(msg.what){
	    			case 10:
	    				// Cleared before arg1 is checked, so a reply whose arg1 is not 1 leaves an
	    				// empty list.
	    				list.clear();
	    				if(msg.arg1 ==1)
	    				{
	    					// If one entry lacks a key, getString throws and parsing stops; rows
	    					// added before it stay, so with three entries and a bad third, two
	    					// rows are shown.
	    					try {
	    						JSONObject jsonObj = (JSONObject) msg.obj;
		    					JSONArray jsonArr = jsonObj.getJSONObject("data").getJSONArray("notifications");
		                        for (int i = 0; i < jsonArr.length(); i++) {
		                            HashMap<String,String> item = new HashMap<String,String>();
		                            item.put("msgstring", ((JSONObject)jsonArr.get(i)).getString("msgstring"));
		                            item.put("paeventid", ((JSONObject)jsonArr.get(i)).getString("paeventid"));
		                            list.add(item);
		                        }
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    				}
	    				adapter.notifyDataSetChanged();
	    				showProgressDialog(false, "");
	    			   	break;
	    			case 13:	    				
	    				if(msg.arg1 ==1){
	    		            PaEvent paEvent=(PaEvent)msg.obj;
	    					Intent it = new Intent();
	    					it.setClass(Ultima_NotifcationList.this, Ultima_PPGEventMessage.class);	    					
							it.putExtra("eventobj", paEvent);				
							startActivity(it);									    					
	    				}
	    				else
	    				{
	    					final Toast toast = Toast.makeText(getBaseContext(),
	    	            			getResources().getString(R.string.ids_getpaevent_failed), Toast.LENGTH_SHORT);
	          		  		toast.setGravity(Gravity.CENTER, 0, 0);    	
	          		  		toast.show();	
	    				}
	    				showProgressDialog(false, "");
	    			   	break;
	    			
	    			default:
	                    break;    
	    		}    	
	    	}
	    }
    ProgressDialog pdWaitSync=null;
	/**
	 * Runs on the UI thread so callers on other threads can use it. Any open dialog is dismissed
	 * first, so at most one is shown; passing false only dismisses it.
	 */
	void showProgressDialog(final boolean bShow, final String strMessage)
    {
    	runOnUiThread(new Runnable() {public void run() {
    		if(pdWaitSync!=null){pdWaitSync.dismiss();pdWaitSync=null;}
    		if(bShow)
    		{
    			pdWaitSync = new ProgressDialog(Ultima_NotifcationList.this);
	    		pdWaitSync.setIcon(R.drawable.icon_logo);
	    		pdWaitSync.setTitle(R.string.app_name);
	    		pdWaitSync.setMessage(strMessage);
	    		pdWaitSync.setCancelable(false);
	    		pdWaitSync.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		pdWaitSync.show();	
    		}			
		}});		
    }
}
