/*
 * Shows the user's reported events as a list, with a received-thanks count in the title. onCreate
 * builds an adapter over the static mylist, shows a spinner and calls sendLogout on an UltimaApi
 * wired to ULTIMA_PAREQUEST_Handler, and replies arrive as handler messages. A what=2 reply stores
 * the events in myEvent, getdata sorts them and rebuilds mylist, and the handler then calls
 * sendLogin. A what=1 reply sets the title, hides the spinner and attaches the adapter and row
 * click listener. myEvent and mylist must stay in the same order, because a clicked row's position
 * indexes myEvent.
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import tw.com.velrenia.nativeui.PPGBaseActionBarActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.UserWithMileage;

public class MyReports extends PPGBaseActionBarActivity  {	
	ArrayList<PaEvent> myEvent;
	/**
	 * Static, so the rows outlive any one activity instance; getdata clears and refills it, and
	 * the adapter reads from it.
	 */
	public static ArrayList< HashMap<String, Object> > mylist = new ArrayList< HashMap<String, Object> >();
	Adapter_EventList ResultAdapter;
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the main looper and may
	 * touch views directly.
	 */
	public static ULTIMA_PAREQUEST_Handler mRequestHandler = null;
	UltimaApi API = null;
	ProgressDialog pdWaitSync = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ultima_events);
		getSupportActionBar().setTitle(R.string.Ultima_My_Events);
		
		ResultAdapter = new Adapter_EventList(this, mylist, R.layout.ultima_paevents_template);
		ResultAdapter.SetKeyWordDisPlay(false);
		
		//PAUser Api Init.
		if(API==null){
			mRequestHandler = new ULTIMA_PAREQUEST_Handler();
			API = new UltimaApi(mRequestHandler);
			API.setLogEnabled(false);
		}
		
		// The spinner stays up until a what=1 message dismisses it; a what=2 reply alone leaves it
		// showing.
		showProgressDialog(true,getString(R.string.alert_dialog_connecting));
		API.sendLogout(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
	}

	@Override
    public void onResume() {
        super.onResume();
    }

	@Override
	public void onDestroy() {
		mRequestHandler = null;
		super.onDestroy();
	}
	
	public void getdata(){
		// newest events first
		Comparator<PaEvent> comparator=new Comparator<PaEvent>(){
		    // Ties return 0, and Collections.sort is stable, so events with equal createtime keep
		    // the order they were received in.
		    public int compare(PaEvent a, PaEvent b){
		    	if(a.createtime.after(b.createtime)){
		    		return -1;
		    	}
		    	else if(b.createtime.after(a.createtime)){
		    		return 1;
		    	}
		    	else
		    		return 0;
		    }
		};

		// Sorts myEvent in place, so row i built below matches myEvent index i, which the click
		// listener relies on.
		Collections.sort(myEvent, comparator);
		mylist.clear();
		Date mNowDate = new Date();
		int i=0;
		for(i=0;i<myEvent.size();i++){
			HashMap<String, Object> item = new HashMap<String, Object>();
			
			// The photo argument is the URL length, so an empty photo_url selects the plain icon
			// rather than the file icon.
			item.put("Ultima_MyEvenets_ICON", getIconID( myEvent.get(i).type, myEvent.get(i).photo_url.length()));
			item.put("Ultima_MyEvenets_City", myEvent.get(i).city);
			item.put("Ultima_MyEvenets_Town", myEvent.get(i).town);
			item.put("Ultima_MyEvenets_Address", myEvent.get(i).address);
			
			String [] typestrings =getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
			String [] modeltypestrings =getResources().getStringArray(R.array.ids_native_eventtype);
			// The two arrays are read as parallel by index; if no entry matches the type ignoring
			// case, this row gets no TYPE entry at all.
			for(int j=0;j< modeltypestrings.length;j++){
				if( modeltypestrings[j].toString().equalsIgnoreCase(myEvent.get(i).type) ){
					item.put("Ultima_MyEvenets_TYPE", typestrings[j].toString());
					break;
				}
			}
			
			// prefer the snapped position when it is set
			javaSPoint start = new javaSPoint();
			// Both snapped coordinates must be nonzero, so for example snaplx=0 and snaply=5 falls
			// back to lx and ly; values are cast to int, dropping any fraction.
			if(myEvent.get(i).snaplx != 0 && myEvent.get(i).snaply != 0 ){
				start.Pntx = (int) myEvent.get(i).snaplx;
				start.Pnty = (int) myEvent.get(i).snaply;
			}
			else{
				start.Pntx = (int) myEvent.get(i).lx;
				start.Pnty = (int) myEvent.get(i).ly;
			}
			item.put("Ultima_MyEvenets_DIST", PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(), start ));
			
			item.put("Ultima_MyEvenets_Message", myEvent.get(i).message);
			// mNowDate is taken once before the loop, so every row's elapsed time is measured from
			// the same instant.
			item.put("Ultima_MyEvenets_WHO_and_Time", String.format(getResources().getString(R.string.ids_native_string_ultima_reportbywho), myEvent.get(i).reportername) + " " + PapagoJNI.mActivity.formatElapsed(mNowDate,myEvent.get(i).createtime));
			
			item.put("Layout_Ultima_MyEvenets_Cancel", false);
			item.put("Ultima_MyEvenets_Cancel", "");
			item.put("Ultima_MyEvenets_LIKE", myEvent.get(i).getthankscount);
			mylist.add(item);
		}
	}
	/**
	 * Matches type case-sensitively against ids_native_eventtype and takes the image name at the
	 * same index. A match named "x" gives "ultima_icon_eventlist_x", or
	 * "ultima_file_icon_eventlist_x" when photo is nonzero; no match gives the corresponding
	 * "_all" name. getIdentifier returns 0 when no drawable has that name.
	 */
	private int getIconID(String type, int photo){
		int result = 0;
		String TypeString = "";
		boolean isFind = false;
		String[] eventTypeSet = getResources().getStringArray(R.array.ids_native_eventtype);
		String[] eventTypeImgSet = getResources().getStringArray(R.array.ids_native_eventtype_to_png);
		
		for(int i=0;i< eventTypeSet.length;i++){
			if(type.equals(eventTypeSet[i])){
				TypeString = eventTypeImgSet[i];
				isFind = true;
				break;
			}
		}
		if(isFind == false){
			if(photo == 0){
				TypeString = "ultima_icon_eventlist_all";
			}
			else{
				TypeString = "ultima_file_icon_eventlist_all";
			}
		}
		else{
			if(photo == 0){
				TypeString = "ultima_icon_eventlist_"+TypeString;
			}
			else{
				TypeString = "ultima_file_icon_eventlist_"+TypeString;
			}
		}
		
		result = getResources().getIdentifier(TypeString, "drawable", getPackageName());
		return result;
	}
	/**
	 * Runs on the UI thread; any open dialog is dismissed first, so at most one is shown, and
	 * bShow false only dismisses.
	 */
	final void showProgressDialog(final boolean bShow,final String msg)
	{
		runOnUiThread(new Runnable() {public void run() {
			
			if (pdWaitSync != null) {
				pdWaitSync.dismiss();
				pdWaitSync = null;
			}
			
			if (bShow) {
				pdWaitSync = new ProgressDialog(MyReports.this);
				pdWaitSync.setIcon(R.drawable.icon_logo);
				pdWaitSync.setTitle(R.string.app_name);
				pdWaitSync.setMessage(msg);
				pdWaitSync.setCancelable(false);
				pdWaitSync.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pdWaitSync.show();
			}
		}});
	}

	// what: 1 = thanks count reply, 2 = my events reply
	// arg1: 1 = success, 2 = connection error, other = unknown error
	public final class ULTIMA_PAREQUEST_Handler extends Handler
	{
	    @Override
	    public void handleMessage(final Message msg)
	    {    	
	    	switch (msg.what)
	    	{
	    	case 1:
	    		if (msg.arg1 == 1)
	    		{
	    			UserWithMileage rth = (UserWithMileage) msg.obj;
	    			
	    			((TextView)findViewById( R.id.Ultima_MYEvents_Title)).setText(
	    	    			String.format(getResources().getString(R.string.ids_native_string_ultima_MyGetThanksCount), rth.receivedThanksCount));
	    		}
	    		else if (msg.arg1 == 2)
	    		{
	    			Toast.makeText(getBaseContext(), "Get PAUser Failed...(E_ULTIMA_RESULT_CONNECTION_ERROR)",
						Toast.LENGTH_SHORT).show();
	    		}
	    		else
	    		{
	    			Toast.makeText(getBaseContext(), "Get PAUser Failed...(E_ULTIMA_RESULT_UNKNOWN)",
						Toast.LENGTH_SHORT).show();
	    		}
	    		
	    		// Dismissal and list setup run for every what=1 outcome, failures included, so the
	    		// list appears even when the thanks count could not be read.
	    		showProgressDialog(false,"");		
	    		ListView list = (ListView)findViewById(R.id.Ultima_MYEvents_List);
				list.setAdapter(ResultAdapter);
				list.setDividerHeight(15);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						// myEvent is still null if no successful what=2 reply has arrived yet.
						if(myEvent == null) return;
						// Same rule as getdata: the snapped position is used only when both
						// snapped coordinates are nonzero.
						if(myEvent.get(position).snaplx != 0 && myEvent.get(position).snaply != 0 ){
							PapagoJNI.Jni_CoordinateFinishtoBrowserMap(myEvent.get(position).snaplx, myEvent.get(position).snaply);
						}
						else{
							PapagoJNI.Jni_CoordinateFinishtoBrowserMap(myEvent.get(position).lx, myEvent.get(position).ly);
						}
						
						Intent intent = new Intent();
						intent.setClass(MyReports.this, MapView_Event.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("eventobj", (Serializable) myEvent.get(position));
						startActivity(intent);
										
					}
				});
				break;
	    	case 2:
	    		if (msg.arg1 == 1)
	    		{
	    			// A failed reply skips this, leaving the previous myEvent and mylist as they
	    			// were.
	    			myEvent = (ArrayList<PaEvent>) msg.obj;
	    			getdata();
	    		}
	    		else if (msg.arg1 == 2)
	    		{
	    			Toast.makeText(getBaseContext(), "Get Event Failed...(E_ULTIMA_RESULT_CONNECTION_ERROR)",
						Toast.LENGTH_SHORT).show();
	    		}
	    		else
	    		{
	    			Toast.makeText(getBaseContext(), "Get Event Failed...(E_ULTIMA_RESULT_UNKNOWN)",
						Toast.LENGTH_SHORT).show();
	    		}
	    		// Issued whatever the result, so the what=2 branch always moves on to a further
	    		// request.
	    		API.sendLogin(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
	    		break; 	
	    	default:
	    		break;
	    	}
	    }
	}
}
