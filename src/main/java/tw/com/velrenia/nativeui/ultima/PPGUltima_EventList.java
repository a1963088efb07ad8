/*
 * An activity that lists real-time event categories, each with a count of its current events, and
 * opens a detail list when a row is tapped. onCreate builds the API client around a static
 * handler. Each onResume sends a check-in around the current GPS point, with a radius chosen by
 * the "LIST_TYPE" extra. When the handler receives message 4 with a success flag, it calls
 * getData. getData asks getDateWithGroup for the events of each category, filters them against the
 * active route for the route list, and binds the rows to the ListView.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class PPGUltima_EventList extends Activity 
{

	/**
	 * Static so that API callbacks reach the live activity. onDestroy clears it only while it
	 * still points at that instance, so a newer instance's handler is left in place.
	 */
	public static ULTIMA_PAREQUEST_Handler mRequestHandler = null;	
	private Event_Type_Adapter ResultAdapter;
	/**
	 * Rows shared with the adapter; each map holds "icon", "typename" and "typecount". The adapter
	 * keeps this same list object, so getData clears and refills it in place.
	 */
	ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
	private UltimaApi API = null;
	ArrayList<PaEvent> myEvent = null;
	/**
	 * Reusable buffer for route filtering; once filtering is done, myEvent refers to this same
	 * list.
	 */
	ArrayList<PaEvent> myEventRoute = new ArrayList<PaEvent>();
	String ListType = "";
	ProgressDialog pDialog = null;
	
	private void initUI()
	{		
		// Creates the handler and client only once per instance; the client keeps this handler for
		// all later replies.
		if(API == null)
		{
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			API = new UltimaApi(mRequestHandler);
			
			//設定是否顯示logcat	
			API.setLogEnabled(false);
		}
		setContentView(R.layout.ultima_event_type_listview);		
		// The adapter is attached to the ListView later, in getData, once data has arrived.
		ResultAdapter = new Event_Type_Adapter(this, this, mylist, R.layout.ultima_event_type_list_item);
	}
	
	
	
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {	   
      super.onCreate(savedInstanceState);     
      
      initUI();
   } 
   
   @Override
   public void onResume()
   {
	   super.onResume();
	   
	   
	   Intent it = getIntent();	   
	   // Compared later against "NearByEventList" and "RouteEventList"; any other value takes the
	   // default branches.
	   ListType = it.getStringExtra("LIST_TYPE");
	   
	   javaSPoint pntNow = new javaSPoint(0,0);
	    // If native init has not run, the check-in is sent from (0,0).
	    if(PapagoJNI.init)
		    pntNow = PapagoJNI.Jni_GetGpsNowFromPPG();
	    Point pnt = new Point();
	    pnt.x = pntNow.Pntx;
	    pnt.y = pntNow.Pnty;
		   
	   // The nearby list uses a radius of 1000; the route list and every other type use 10000.
	   if(ListType.equalsIgnoreCase("NearByEventList"))
	       API.sendCheckIn(PapagoJNI.Ultima_token, 1000, pnt);//搜尋半徑
	   else
	       API.sendCheckIn(PapagoJNI.Ultima_token, 10000, pnt);//搜尋半徑
	   // The progress dialog appears only while there are no rows yet, so on returning from a
	   // detail screen the old rows stay visible during the refresh.
	   if(mylist.size() <= 0)
	   {
			pDialog = new ProgressDialog(this);
			pDialog.setTitle(getResources().getString(R.string.ids_onlineshop_getting_saledata));
			pDialog.setMessage(getResources().getString(R.string.ids_onlineshop_plz_waiting));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
	   }
   }
   
   @Override
   public void onDestroy()
   {
	   if(pDialog != null)
	   {
		   pDialog.dismiss();
		   pDialog = null;
	   }
	   // Clears the static handler only when it belongs to this instance, because a newer instance
	   // may already have replaced it.
	   if(mRequestHandler != null && mRequestHandler.activity == this)
		   mRequestHandler = null;
   	   super.onDestroy(); 
   	     	
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent KeyEvent)
   {   	
   	  // The back key finishes the activity directly and consumes the event.
   	  if (keyCode == KeyEvent.KEYCODE_BACK)
      {      	
      	finish();   	   	
        return true;
      }
      return super.onKeyDown(keyCode, KeyEvent);
   }
   
   /**
    * A static nested class with an explicit activity field, so it is not an inner class bound to
    * an outer instance.
    */
   public static final class ULTIMA_PAREQUEST_Handler extends Handler 
   {
	   final PPGUltima_EventList activity;
	   
	   public ULTIMA_PAREQUEST_Handler(PPGUltima_EventList activity)
	   {
		   this.activity = activity;
	   }
	   
	   public void handleMessage(Message msg)
	   {	
			switch (msg.what) 
			{			
				// 事件資料取得完成
				case 4:
						// arg1 == 1 means the data is ready; any other value shows a no-data
						// toast. The dialog is dismissed in both cases.
						if(msg.arg1 == 1)
						{
							activity.getData();
						}
						else
						{
							Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.ids_native_findresult_alert_nodata), Toast.LENGTH_SHORT).show();
						}
						
						if(activity.pDialog != null)
						{
							activity.pDialog.dismiss();
							activity.pDialog = null;
						}
					break;	
			}
	   }
   }
   
   /**
    * Binds each row map to a row view; which views get filled depends on which keys the row map
    * holds.
    */
   static class Event_Type_Adapter extends BaseAdapter
   {
   	    final PPGUltima_EventList activity;
		private int iLayoutResource = 0;
		ArrayList<HashMap<String, Object>> m_mylist;
		HashMap<String, Object> m_map;
		private LayoutInflater mInflater;
		
    	public Event_Type_Adapter(PPGUltima_EventList activity, Context context, ArrayList list, int Layout)
    	{
			super();

			this.activity = activity;
			iLayoutResource = Layout;
			m_mylist = list;
			mInflater = LayoutInflater.from(context);
		}
		
    	public int getCount() {
			return m_mylist.size();
		}

		public Object getItem(int position) {
			return m_mylist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
    	
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			m_map		= m_mylist.get(position);
			
			// A new holder looks up views only for the keys in the row being inflated at that
			// moment, so a reused view keeps exactly those lookups.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(iLayoutResource, null);

				holder = new ViewHolder(activity);			
				
				Set set = m_map.keySet();
				for (Iterator iter = set.iterator();iter.hasNext();)
				{
					String fieldName = (String) iter.next();
					if(fieldName.equalsIgnoreCase("typename"))
						holder.TypeName = (TextView)convertView.findViewById(R.id.tv_event_type_name);

					if(fieldName.equalsIgnoreCase("typecount"))
						holder.TypeCount = (TextView)convertView.findViewById(R.id.tv_event_type_count);
						
					if(fieldName.equalsIgnoreCase("icon"))
						holder.icon  = (ImageView)convertView.findViewById(R.id.iv_event_type_icon);						
				}												
				
				convertView.setTag(holder);
				
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}			

			Set set2 = m_map.keySet();

			for (Iterator iter2 = set2.iterator();iter2.hasNext();)
			{
				String fieldName2 = (String) iter2.next();
				if(fieldName2.equalsIgnoreCase("icon"))
					holder.icon.setImageResource(Integer.valueOf(m_map.get(fieldName2).toString()));
				
				if(fieldName2.equalsIgnoreCase("typename"))
					holder.TypeName.setText(m_map.get(fieldName2).toString());
					
				if(fieldName2.equalsIgnoreCase("typecount"))
					holder.TypeCount.setText(m_map.get(fieldName2).toString());	
			}						
									
			return convertView;
		}		
	}
	
	/**
	 * Caches one row's view lookups; fields stay null for keys missing from the row that created
	 * it.
	 */
	static class ViewHolder 
	{
		final PPGUltima_EventList activity;
		ImageView icon; 
		TextView TypeName;
		TextView TypeCount;
		
		ViewHolder(PPGUltima_EventList activity)
		{
			this.activity = activity;
		}
	}	
	
	/**
	 * Group i from 0 to 7 loads with code i * 256, so group 3 uses 768. Any other index leaves the
	 * result empty. The report goes out with the body of the group.
	 */
	final ArrayList<PaEvent> getDateWithGroup(int iGroup)
	{				
			ArrayList<PaEvent> result = new ArrayList<PaEvent>();
			// A breadcrumb titled "function"; its body names the chosen group, and it is sent
			// after the events are loaded.
			TimestampedEntry m_msg = new TimestampedEntry(); 
			m_msg.title = "function";
			
			if(iGroup == 0)
			{
				m_msg.body = "mainmenu_realtimeevent_all";
				API.fillRecentEvents(result, 0);		
			}
			else if(iGroup == 1)
			{
				m_msg.body = "mainmenu_realtimeevent_jam";
				API.fillRecentEvents(result, 256);				
			}
			else if(iGroup == 2)
			{
				m_msg.body = "mainmenu_realtimeevent_accident";
				API.fillRecentEvents(result, 512);
			}
			else if(iGroup == 3)
			{
				m_msg.body = "mainmenu_realtimeevent_hazard";
				API.fillRecentEvents(result, 768);
			}
			else if(iGroup == 4)
			{
				m_msg.body = "mainmenu_realtimeevent_police";
				API.fillRecentEvents(result, 1024);
			}
			else if(iGroup == 5)
			{
				m_msg.body = "mainmenu_realtimeevent_camera";
				API.fillRecentEvents(result, 1280);
			}
			else if(iGroup == 6)
			{
				m_msg.body = "mainmenu_realtimeevent_restaurant";
				API.fillRecentEvents(result, 1536);
			}
			else if(iGroup == 7)
			{
				m_msg.body = "mainmenu_realtimeevent_chat";
				API.fillRecentEvents(result, 1792);
			}
			
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(m_msg);
			
			return result;
	}
	
	/**
	 * Rebuilds every row. Type string i, icon name i and group i are taken together, so the two
	 * resource arrays and the group codes must stay in the same order.
	 */
	final void getData()
	{
		mylist.clear();
		
		String[] typeStr = getResources().getStringArray(R.array.ids_native_strarray_eventtype_string);	
		String[] typeIconStr = getResources().getStringArray(R.array.ids_native_strarray_eventtype_png);
		
		// 路線事件清單不含最後一個類型
		for (int i=0;i<((ListType.equalsIgnoreCase("RouteEventList"))?typeStr.length-1 : typeStr.length);i++) 
		{	
			HashMap<String, Object> mMap = new HashMap<String, Object>();
			
			// getIdentifier returns 0 when no drawable has that name.
			mMap.put("icon" , getResources().getIdentifier(typeIconStr[i], "drawable", getPackageName()));
			mMap.put("typename" , typeStr[i]);
			
			myEvent = getDateWithGroup(i);
			
			if(ListType.equalsIgnoreCase("RouteEventList"))
			{
				// A route event is kept only if it is not "chat_message" and a route distance was
				// computed. With no active route, dist stays -1 and every event is dropped.
				myEventRoute.clear();
				for(int j=0; j < myEvent.size(); j++)
				{
					if(myEvent.get(j).type.equalsIgnoreCase("chat_message"))
						continue;

					long dist = -1;
					if(PapagoJNI.isRoute() == true)
					{
						javaSPoint spPOI = new javaSPoint();
						// Snapped coordinates are used only when both are nonzero; otherwise the
						// raw lx and ly are used.
						if((myEvent.get(j).snaplx != 0) && (myEvent.get(j).snaply != 0))
						{
							spPOI.Pntx = (int)myEvent.get(j).snaplx;
							spPOI.Pnty = (int)myEvent.get(j).snaply;
						}
						else
						{
							spPOI.Pntx = (int)myEvent.get(j).lx;
							spPOI.Pnty = (int)myEvent.get(j).ly;
						}
						// An empty, non-positive or non-numeric pathid leaves dist at -1.
						try {
						if((myEvent.get(j).pathid.length() > 0) && (Long.valueOf(myEvent.get(j).pathid) > 0))
						{							
							dist = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf((String)myEvent.get(j).pathid), spPOI, 1000000);
						}
						} catch (NumberFormatException e) {
							dist = -1;
						}
					}
					if(dist != -1)
						myEventRoute.add(myEvent.get(j));
				}
				// From here the count for this row reflects only the events that survived the
				// route filter.
				myEvent = myEventRoute;
			}
			
			mMap.put("typecount" , myEvent.size());			
			mylist.add(mMap);
		}	
		
		// The click listener is set again on each call and replaces the previous one.
		ListView lv = (ListView)findViewById(R.id.lv_event_list);
		lv.setAdapter(ResultAdapter);
		lv.setFocusable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int i, long id)
			{				
				// A tap fetches and filters its group again, so this check uses current data and
				// not the count shown in the row.
				myEvent = getDateWithGroup(i);
				if(ListType.equalsIgnoreCase("RouteEventList"))
				{
					myEventRoute.clear();
					for(int j=0; j < myEvent.size(); j++)
					{
						if(myEvent.get(j).type.equalsIgnoreCase("chat_message"))
							continue;

						long dist = -1;
						if(PapagoJNI.isRoute() == true)
						{
							javaSPoint spPOI = new javaSPoint();
							if((myEvent.get(j).snaplx != 0) && (myEvent.get(j).snaply != 0))
							{
								spPOI.Pntx = (int)myEvent.get(j).snaplx;
								spPOI.Pnty = (int)myEvent.get(j).snaply;
							}
							else
							{
								spPOI.Pntx = (int)myEvent.get(j).lx;
								spPOI.Pnty = (int)myEvent.get(j).ly;
							}
							try {
							if((myEvent.get(j).pathid.length() > 0) && (Long.valueOf(myEvent.get(j).pathid) > 0))
								dist = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf((String)myEvent.get(j).pathid),spPOI, 1000000);
							} catch (NumberFormatException e) {
								dist = -1;
							}
						}
						if(dist != -1)
							myEventRoute.add(myEvent.get(j));
					}
					// For the route list, an empty filtered result ends the tap with no toast and
					// no new screen.
					if(myEventRoute.size() == 0)
						return ;
				}
					
				// Only the title, the row index and an optional flag are passed on; the detail
				// screen does not receive the events themselves.
				if(myEvent.size() > 0)
				{		
					String[] typeStr = getResources().getStringArray(R.array.ids_native_strarray_eventtype_string);	
					Intent intent = new Intent();
					intent.setClass(PPGUltima_EventList.this, PPGUltima_EventDetailList.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("Title", typeStr[i]);
					// The row index equals the group index used by getDateWithGroup.
					intent.putExtra("type", i);
					if(ListType.equalsIgnoreCase("RouteEventList"))
								intent.putExtra("typeFlag", "RouteEventList");
					startActivity(intent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ids_native_findresult_alert_nodata), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}	
}
