/*
 * Shows a list of recent events fetched for one group and lets the user open any of them on a map.
 * Each time the screen resumes, initUI clones the group's events and, for a route list, keeps only
 * events on the current route; getdata then sorts them and builds one display row per event. The
 * rows in mylist and the entries in m_EventList stay in the same order, so a tapped row position
 * picks the matching event for the map view.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class PPGUltima_EventDetailList extends PPGBaseActionBarActivity {
	private Adapter_EventList ResultAdapter;
	/**
	 * One row per event, keyed by the string names the adapter reads, built in the same order as
	 * m_EventList.
	 */
	ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
	ArrayList<PaEvent> m_EventList = null;
	/**
	 * Reused buffer for the route filter; initUI clears it before each refill.
	 */
	ArrayList<PaEvent> myEventRoute = new ArrayList<PaEvent>();
	int m_selectindex = 0;
	int SortType = 0;	
	
	/**
	 * Sorts m_EventList in place, then rebuilds mylist from it. Clearing mylist first keeps the
	 * rows in step with the sorted events.
	 */
	public void getdata() 
	{
		// SortType 7 sorts newest first; any other type sorts by distance from the current GPS position
		final Comparator<PaEvent> ORDER_BY_DIST = new Comparator<PaEvent>() {
			// Starts at zero, so the first distance comparison in a sort fetches the GPS position;
			// later comparisons reuse it as long as both coordinates are non-zero.
			javaSPoint pnt_now = new javaSPoint();
			
			@Override public int compare(PaEvent o1, PaEvent o2) {
				if(SortType == 7) {
					int createTime = o1.createtime.before(o2.createtime) ? 1 : o1.createtime.after(o2.createtime) ? -1 : 0;
					return createTime;
				}
				else {
					// A zero coordinate means no position has been read yet, so the current GPS
					// fix is fetched.
					if(pnt_now.Pntx == 0 || pnt_now.Pnty == 0)
					{
						pnt_now = PapagoJNI.Jni_GetGpsNowFromPPG();
					}
					
					int distance1, distance2;
					
					// Snapped coordinates are used when both are non-zero; otherwise the raw lx/ly
					// are used. The same rule holds wherever this class places an event.
					if(o1.snaplx!=0&&o1.snaply!=0)
						distance1 = PapagoJNI.Jni_GetDistance(pnt_now, new javaSPoint((int)o1.snaplx, (int)o1.snaply));
					else
						distance1 = PapagoJNI.Jni_GetDistance(pnt_now, new javaSPoint((int)o1.lx, (int)o1.ly));
					
					if(o2.snaplx!=0&&o2.snaply!=0)
						distance2 = PapagoJNI.Jni_GetDistance(pnt_now, new javaSPoint((int)o2.snaplx, (int)o2.snaply));
					else
						distance2 = PapagoJNI.Jni_GetDistance(pnt_now, new javaSPoint((int)o2.lx, (int)o2.ly));
					
					// Returns 1 when o1 is farther, so the sort puts the nearest event first.
					int distance = distance1 > distance2 ? 1 : distance1 < distance2 ? -1 : 0;
					
					return distance;
				}
			}
		};
		
		Collections.sort(m_EventList, ORDER_BY_DIST);
		mylist.clear();
		
		// Read once before the loop so every row's elapsed time is measured from the same moment.
		Date today = new Date();

		for (int i = 0; i < m_EventList.size(); i++) 
		{
			HashMap<String, Object> map = new HashMap<String, Object>();

			// The icon depends on the event type and on whether photo_url is non-empty.
			map.put("Ultima_MyEvenets_ICON", getIconID(m_EventList.get(i).type, m_EventList.get(i).photo_url.length()));
			map.put("Ultima_MyEvenets_City", m_EventList.get(i).city);
			map.put("Ultima_MyEvenets_Town", m_EventList.get(i).town);
			map.put("Ultima_MyEvenets_Address",m_EventList.get(i).address);
			
			String[] temp_eventtype_string_with_group = getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
			String[] temp_eventtype = getResources().getStringArray(R.array.ids_native_eventtype);

			// The two arrays are parallel: a case-insensitive match at index j picks the label at
			// the same index. If no type matches, the row has no TYPE key.
			for(int j=0;j<temp_eventtype.length;j++)
			{
				if(temp_eventtype[j].toString().equalsIgnoreCase(m_EventList.get(i).type))
				{
					map.put("Ultima_MyEvenets_TYPE", temp_eventtype_string_with_group[j].toString());
					break;
				}
			}

			javaSPoint mytemppnt = new javaSPoint();
			if(m_EventList.get(i).snaplx!=0&&m_EventList.get(i).snaply!=0)
			{
				mytemppnt.Pntx = (int) m_EventList.get(i).snaplx;
				mytemppnt.Pnty = (int) m_EventList.get(i).snaply;
			}
			else
			{
				mytemppnt.Pntx = (int) m_EventList.get(i).lx;
				mytemppnt.Pnty = (int) m_EventList.get(i).ly;
			}
			map.put("Ultima_MyEvenets_DIST", PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(), mytemppnt));
			
			map.put("Ultima_MyEvenets_Message",m_EventList.get(i).message);

			// Joins the formatted "reported by" text for reporter name with the time elapsed from
			// createtime to today.
			String AddWhoTime = String.format(getResources().getString(R.string.ids_native_string_ultima_reportbywho), m_EventList.get(i).reportername) + " " + PapagoJNI.mActivity.formatElapsed(today, m_EventList.get(i).createtime);
			map.put("Ultima_MyEvenets_WHO_and_Time", AddWhoTime);
			
			map.put("Layout_Ultima_MyEvenets_Cancel",false);

			map.put("Ultima_MyEvenets_Cancel", "");
			map.put("Ultima_MyEvenets_LIKE", m_EventList.get(i).getthankscount);
			// An empty comment count is shown as "0".
			String commentsCount = (m_EventList.get(i).commentscount.length()>0)?m_EventList.get(i).commentscount:"0";
			map.put("Ultima_MyEvenets_MessageCount", commentsCount);
			mylist.add(map);
		}
	}
	
	/**
	 * Looks up the type by exact match, takes the PNG name at the same index, and adds a prefix.
	 * For example, a match "x" with a photo URL gives "ultima_file_icon_eventlist_x"; with no
	 * photo it gives "ultima_icon_eventlist_x". An unknown type uses the "_all" name.
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	private int getIconID(String type, int urlLen)
	{
		String temp = "";
	
		boolean bFind = false;
		String[] temp_eventtype = getResources().getStringArray(R.array.ids_native_eventtype);
		String[] temp_eventtype_to_png = getResources().getStringArray(R.array.ids_native_eventtype_to_png);

		for(int i=0;i<temp_eventtype.length;i++)
		{
			if(type.equals(temp_eventtype[i]))
			{
				temp = temp_eventtype_to_png[i];
				bFind = true;
				break;
			}
		}
		
		if(bFind==false)
		{
			if(urlLen==0)
				temp = "ultima_icon_eventlist_all";
			else
				temp = "ultima_file_icon_eventlist_all";
		}
		else
		{
			if(urlLen==0)
				temp = "ultima_icon_eventlist_" + temp;
			else
				temp = "ultima_file_icon_eventlist_" + temp;
		}
		
		int ResourceDirID = getResources().getIdentifier(temp, "drawable",getPackageName());
		
		return ResourceDirID;
	}

	
	/**
	 * Group n from 0 to 7 is passed on as n times 256; for example, group 3 passes 768. Any other
	 * group returns an empty list.
	 */
	private ArrayList<PaEvent> getDateWithGroup(int group) {
		ArrayList<PaEvent> list = new ArrayList<PaEvent>();

		if (group == 0) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 0);
		} else if (group == 1) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 256);
		} else if (group == 2) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 512);
		} else if (group == 3) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 768);
		} else if (group == 4) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 1024);
		} else if (group == 5) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 1280);
		} else if (group == 6) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 1536);
		} else if (group == 7) {
			PapagoJNI.Ultima_OOM_API.fillRecentEvents(list, 1792);
		}
		return list;
	}

	/**
	 * Returns a new list of per-element clones in the same order, sized to the source.
	 */
	public ArrayList<PaEvent> cloneArrayList(ArrayList<PaEvent> source) {
		ArrayList<PaEvent> ret = new ArrayList<PaEvent>(source.size());
		for (PaEvent obj : source) {
			ret.add(obj.clone());
		}
		return ret;
	}
	
	private void initUI() {
		// Requires intent extras. The same "type" extra picks the event group and the sort, so
		// type 7 both fetches group 7 and sorts newest first.
		m_EventList = cloneArrayList(getDateWithGroup(getIntent().getExtras().getInt("type")));
		SortType = getIntent().getExtras().getInt("type", 0);
		
		// Keep only events that lie on the current route
		if(getIntent().getExtras().getString("typeFlag")!=null&&getIntent().getExtras().getString("typeFlag").equalsIgnoreCase("RouteEventList"))
		{
			myEventRoute.clear();
			
			for(int i=0;i<m_EventList.size();i++)
			{
				if(m_EventList.get(i).type.equalsIgnoreCase("chat_message"))
					continue;
				
				long dis = -1;
				boolean bRoute = false;
				// With no active route, dis stays -1, so every event is dropped and the route list
				// is empty.
				bRoute = PapagoJNI.isRoute();
				
				if(bRoute)
				{
					javaSPoint mytemppnt = new javaSPoint();
					if(m_EventList.get(i).snaplx!=0&&m_EventList.get(i).snaply!=0)
					{
						mytemppnt.Pntx = (int) m_EventList.get(i).snaplx;
						mytemppnt.Pnty = (int) m_EventList.get(i).snaply;
					}
					else
					{
						mytemppnt.Pntx = (int) m_EventList.get(i).lx;
						mytemppnt.Pnty = (int) m_EventList.get(i).ly;
					}
					
					// A non-numeric pathid leaves dis at -1. It is parsed as Long for both the
					// check and the call.
					try {
						if(m_EventList.get(i).pathid.length()>0&&Long.valueOf(m_EventList.get(i).pathid).longValue()>0)
							dis = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(m_EventList.get(i).pathid).longValue(), mytemppnt, 1000000L);
					} catch (NumberFormatException e) {
						dis = -1;
					}
				}

				// Only events for which a route distance came back are kept.
				if(dis!=-1)
				{
					myEventRoute.add(m_EventList.get(i));
				}
			}
			
			m_EventList = myEventRoute;
		}

		// The layout is set here rather than in onCreate, so it is rebuilt on every resume.
		setContentView(R.layout.ultima_event_type_detail_listview);

		// The adapter receives mylist before getdata fills it. The list is attached to the view
		// only after the rows are built.
		ResultAdapter = new Adapter_EventList(PPGUltima_EventDetailList.this, mylist, R.layout.ultima_paevents_template);

		getdata();

		ListView lv_event_detail_list = (ListView) findViewById(R.id.lv_event_detail_list);
		lv_event_detail_list.setAdapter(ResultAdapter);
		lv_event_detail_list.setFocusable(true);

		lv_event_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				TimestampedEntry temp_event = new TimestampedEntry();
				temp_event.title = "function";
				temp_event.body = "mainmenu_realtimeevent_paevent_mapview";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(temp_event);

				// Saved so that setSelection restores this row when the screen resumes after the
				// map view.
				m_selectindex = position;

				// Centers the map on the same snapped-or-raw point used for the distance.
				if(m_EventList.get(position).snaplx!=0&&m_EventList.get(position).snaply!=0)
				{
					PapagoJNI.Jni_UltimaEventBrowserMap(m_EventList.get(position).snaplx, m_EventList.get(position).snaply);
				}
				else
				{
					PapagoJNI.Jni_UltimaEventBrowserMap(m_EventList.get(position).lx, m_EventList.get(position).ly);
				}
				
				Intent intent_MapView_Event = new Intent();
				intent_MapView_Event.setClass(PPGUltima_EventDetailList.this,MapView_Event.class);
				intent_MapView_Event.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The row position indexes m_EventList directly, which relies on mylist having
				// been built from it in the same order.
				intent_MapView_Event.putExtra("eventobj", (Serializable) m_EventList.get(position));
				PPGUltima_EventDetailList.this.startActivity(intent_MapView_Event);			  	
			}
		});


		lv_event_detail_list.setSelection(m_selectindex);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content view is not set here; initUI sets it in onResume.
		getSupportActionBar().setTitle(getIntent().getExtras().getString("Title"));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		initUI();
	}
	  
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)     
	{     
		// Back closes this screen and consumes the key; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);     
	}
}
