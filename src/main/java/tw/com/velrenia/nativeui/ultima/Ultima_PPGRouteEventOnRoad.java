/*
 * Shows the current route as an expandable list: groups are road segments from the native route
 * result, and children are reported road events that lie on each segment. onCreate builds the
 * layout, the API and its request handler. While the list is still empty, onResume sends a
 * check-in with the GPS position, and the handler's message 4 then either calls getData or shows a
 * no-data toast, closing the progress dialog in both cases. getData filters and sorts recent
 * events, places each one on the segment whose distance range holds it, sorts each segment's
 * events by distance and binds the shared segment list to the adapter. Group and child clicks open
 * map screens for the segment or the event.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.PPGETCFeeActivity;
import tw.com.velrenia.nativeui.ppgclass.javaRouteResultData;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class Ultima_PPGRouteEventOnRoad extends PPGBaseActivity {

	/**
	 * Created once in initUI together with mRequestHandler, which it is given, and reused by later
	 * calls.
	 */
	private UltimaApi API = null;
	/**
	 * Static, so it is shared across instances of this activity; onDestroy clears its pending
	 * messages and sets it to null.
	 */
	public static ULTIMA_PAREQUEST_Handler mRequestHandler = null;

	/**
	 * Progress dialog shown by onResume while a check-in is pending; the handler dismisses it and
	 * resets it to null.
	 */
	ProgressDialog 							pDialog = null;
	/**
	 * Segment groups rebuilt by getData. The adapter holds this same list object, so clearing and
	 * refilling it, then calling notifyDataSetChanged, updates the view. While it is empty,
	 * onResume sends another check-in.
	 */
	private ArrayList<RouteEventOnRoadDataInfo>			m_RouteResultDataList = null;
	ExpandableAdapter						m_ResultAdapter = null;
	/**
	 * Recent events that pass the type filter, sorted by getData before being spread over the
	 * segments.
	 */
	private ArrayList<PaEvent>				m_Ultima_PAEvent = null;
	
	/**
	 * Two-level adapter: each group is a RouteEventOnRoadDataInfo, and its children are the
	 * EventOnRoad entries in that group's event list.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		/**
		 * Raw list; every accessor casts its elements to RouteEventOnRoadDataInfo.
		 */
		private ArrayList m_DataList;
		
		public ExpandableAdapter(Context context, ArrayList list) {
			this.context = context;
			this.m_DataList = list;
		}
		
		public Object getChild(int groupPosition, int childPosition) {
			return ((RouteEventOnRoadDataInfo) m_DataList.get(groupPosition)).getEventList().get(childPosition);
		}

		/**
		 * Ids are positions, and hasStableIds returns true, so the list treats them as fixed while
		 * the data is unchanged.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given, then fills the name, distance text and icon.
			// Each view lookup is null-checked, so a layout without one of them still renders.
			EventOnRoad eventresultDataInfo = (EventOnRoad) getChild(groupPosition, childPosition);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.ultima_route_event_list, null);
            }

            TextView txtName = (TextView) convertView.findViewById(R.id.Name);
            if (txtName != null) {
            	txtName.setText(eventresultDataInfo.getName());
            }
            TextView txtDist = (TextView) convertView.findViewById(R.id.Dist);
            if (txtDist != null) {
            	txtDist.setText(eventresultDataInfo.strDist);
            }
	        ImageView img = (ImageView) convertView.findViewById(R.id.image);
	        if (img != null) {
	        	img.setImageResource(eventresultDataInfo.nIconId);
	        }
            
            return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return ((RouteEventOnRoadDataInfo) m_DataList.get(groupPosition)).getEventList().size();
		}

		public Object getGroup(int groupPosition) {
			return m_DataList.get(groupPosition);
		}

		public int getGroupCount() {
			return m_DataList.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Expands the group each time it is drawn, so its children always show. It then fills the
		 * name, city/town and distance and resolves the icon by resource name.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			((ExpandableListView) parent).expandGroup(groupPosition);

			RouteEventOnRoadDataInfo resultDataInfo = (RouteEventOnRoadDataInfo) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.ultima_route_event_list_route, null);
            }

            TextView txtName = (TextView) convertView.findViewById(R.id.Name);
            if (txtName != null) {
            	txtName.setText(resultDataInfo.wszName);
            }
            TextView txtCityTown = (TextView) convertView.findViewById(R.id.CityTown);
            if (txtCityTown != null) {
            	txtCityTown.setText(resultDataInfo.wszCityTown);
            }

            TextView txtDist = (TextView) convertView.findViewById(R.id.Dist);
            if (txtDist != null) {
            	txtDist.setText(resultDataInfo.wszDist);
            }
            
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            if (image != null) 
            {
            	// The drawable name pads the icon index to two digits: index 3 gives "ntil03".
            	// getIdentifier returns 0 when no drawable has that name.
            	String s = String.format(Locale.getDefault(), "ntil%02d", resultDataInfo.nIconIndex);
	        	final int nResId = Papago.getAppContext().getResources().getIdentifier(s, "drawable", this.context.getPackageName());
	        	image.setImageResource(nResId);
            }
            
            return convertView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}
	
	/**
	 * Handles the API's replies on the thread that created it. Only message 4 is acted on: arg1 of
	 * 1 triggers getData, and any other value shows the no-data toast. Both paths then close the
	 * progress dialog.
	 */
	public final class ULTIMA_PAREQUEST_Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				if (msg.arg1 == 1) {
					getData();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ids_native_findresult_alert_nodata), Toast.LENGTH_SHORT).show();
				}
				
				if (pDialog != null)
				{
					pDialog.dismiss();
					pDialog = null;
				}

				break;
			default:
				break;
			}
		} // handleMessage
	};

	private void initUI() 
	{
    	// The handler and API are created only on the first call, so repeated initUI calls keep a
    	// single handler.
    	if (API == null)
    	{
			mRequestHandler = new ULTIMA_PAREQUEST_Handler();
			API = new UltimaApi(mRequestHandler);
			API.setLogEnabled(false);
    	}

		setContentView(R.layout.ultima_route_event_onroad);

		// Both lists are allocated once. getData clears and refills them rather than replacing
		// them, and the adapter relies on that.
		if (m_Ultima_PAEvent == null)
			m_Ultima_PAEvent = new ArrayList<PaEvent>();

		if (m_RouteResultDataList == null)
			m_RouteResultDataList = new ArrayList<RouteEventOnRoadDataInfo>();

		// A positive fee from the native side shows the fee row and divider and makes the row open
		// the fee screen; zero or below hides both.
		float etcCash = PapagoJNI.Jni_GetETCFee();

		if(etcCash > 0) {
			TextView getEtcCash = (TextView) this.findViewById(R.id.onroad_tv_getectcash);
			String etcMoney = getString(R.string.ids_etc_money);
			// The localized template receives the fee as text; for example, 45.0 is inserted as
			// "45.0".
			etcMoney = String.format(etcMoney, String.valueOf(etcCash));
			getEtcCash.setText(etcMoney);
			
			((LinearLayout)findViewById(R.id.divider_line)).setVisibility(LinearLayout.VISIBLE);
			LinearLayout getEtcCash_area = (LinearLayout) this.findViewById(R.id.onroad_ll_getectcash);
			getEtcCash_area.setVisibility(LinearLayout.VISIBLE);
			getEtcCash_area.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Records a breadcrumb naming the fee screen before starting it.
					TimestampedEntry e = new TimestampedEntry();
					e.title = "function";
					e.body = "mainmenu_realtimeevent_etcfee";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(e);
					
			    	Intent 		intent = new Intent();
			    	intent.setClass(Ultima_PPGRouteEventOnRoad.this, PPGETCFeeActivity.class);
			    	// FLAG_ACTIVITY_SINGLE_TOP reuses the fee activity if it is already on top
			    	// instead of stacking another copy.
			    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    	
			    	startActivity(intent);					
				}
			});
		} else {
			((LinearLayout)findViewById(R.id.divider_line)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.onroad_ll_getectcash)).setVisibility(LinearLayout.GONE);
		}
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
		
		// The current GPS position is copied into an android.graphics.Point for the check-in
		// request.
		javaSPoint nowPoint = PapagoJNI.Jni_GetGpsNowFromPPG();
		Point pnt = new Point();
		pnt.x = nowPoint.Pntx;
		pnt.y = nowPoint.Pnty;
		
		// check in
		if (m_RouteResultDataList.size() <= 0)
		{
			// Runs only while no segments are loaded. Once getData fills the list, resuming the
			// screen neither resends the check-in nor shows the dialog.
			API.sendCheckIn(PapagoJNI.Ultima_token, 1000, pnt);
			
			// Any earlier dialog is closed first, so only one is on screen at a time.
			if (pDialog != null)
				pDialog.dismiss();
			pDialog = new ProgressDialog(this);
			pDialog.setTitle(getResources().getString(R.string.ids_onlineshop_getting_saledata));
			pDialog.setMessage(getResources().getString(R.string.ids_onlineshop_plz_waiting));
			pDialog.setIndeterminate(false);
			// Cancelable, so the user can close the dialog before the reply arrives.
			pDialog.setCancelable(true);
			pDialog.show();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Drops queued messages so that none of them reaches getData after the activity is gone.
		if (mRequestHandler != null)
		{
			mRequestHandler.removeCallbacksAndMessages(null);
			mRequestHandler = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Returns a new list filled by the API with its recent events; the list stays empty if the API
	 * adds none.
	 */
	private ArrayList<PaEvent> getAllEventDate() {
		ArrayList<PaEvent> paEventList = new ArrayList<PaEvent>();
		
		API.fillRecentEvents(paEventList, 0);
		
        return paEventList;
    }

	/**
	 * Rebuilds the whole display from the native route result and the API's recent events. It
	 * touches views, so it runs on the UI thread; the handler calls it there.
	 */
	public void getData() {
		try {
			// Requests the route result data when the native layer reports that it is initialized.
			// If it is not initialized, or the native library is missing, the activity is
			// finished.
			if(PapagoJNI.init)
			PapagoJNI.GetRouteResultdata();
			else {
				finish();
			}
		} catch(UnsatisfiedLinkError ule) {
			finish();
		}
		
		m_Ultima_PAEvent.clear();
		m_RouteResultDataList.clear();

		// Events whose type matches one of these, ignoring case, are left out of the list
		// entirely.
		String[] sRemoveEventTypes = {
				"restaurant_longqueue",
				"restaurant_vacant",
				"restaurant_intermission",
				"chat_message",
				"mapissue",
				"mapissue_poi",
				"mapissue_addr",
				"mapissue_routesuggest"
		};

		ArrayList<PaEvent> paEventList = getAllEventDate();
		
		if (paEventList.size() > 0) {

	        for (int index = 0; index < paEventList.size(); index++) {
	        	// Each event is cloned before the type check, and only the clones are stored.
	        	PaEvent paEvent = (paEventList.get(index)).clone();
	
	        	boolean bIsRemove = false;
	        	
	        	for (int i = 0; i < sRemoveEventTypes.length; i++) {
		        	if (paEvent.type.equalsIgnoreCase(sRemoveEventTypes[i])) {
		        		bIsRemove = true;
		        		break;
		        	}
	        	}
	        	
	        	if (bIsRemove)
	        		continue;
	        	
	    		m_Ultima_PAEvent.add(paEvent);
	        }
		}

		if (m_Ultima_PAEvent.size() > 0) {
	        // The sort key is computed from each event's snapped coordinates when both are
	        // nonzero, and from the raw lx/ly otherwise.
	        Comparator<PaEvent> comc = new Comparator<PaEvent>(){
	            @Override
	            public int compare(PaEvent AppPromotionListItem1, PaEvent AppPromotionListItem2) {
	            	// Distance2 starts at -1 and keeps that value when the second event has no
	            	// usable pathid; Distance1 is set to -1 explicitly in the same case.
	            	long Distance1, Distance2 = -1;
	            	javaSPoint pt1 = new javaSPoint();
	            	javaSPoint pt2 = new javaSPoint();

	            	if (AppPromotionListItem1.snaplx != 0 && AppPromotionListItem1.snaply != 0) {
	            		pt1.Pntx = (int) AppPromotionListItem1.snaplx;
	            		pt1.Pnty = (int) AppPromotionListItem1.snaply;
	            	} else {
	            		pt1.Pntx = (int) AppPromotionListItem1.lx;
	            		pt1.Pnty = (int) AppPromotionListItem1.ly;
	            	}
	            	
	            	if (AppPromotionListItem2.snaplx != 0 && AppPromotionListItem2.snaply != 0) {
	            		pt2.Pntx = (int) AppPromotionListItem2.snaplx;
	            		pt2.Pnty = (int) AppPromotionListItem2.snaply;
	            	} else {
	            		pt2.Pntx = (int) AppPromotionListItem2.lx;
	            		pt2.Pnty = (int) AppPromotionListItem2.ly;
	            	}
	            	
	            	// With a route, the key is the distance along the route. An event with an
	            	// empty or non-positive pathid gets -1, so it sorts ahead of every measured
	            	// one. For example, keys 300, -1 and 120 order as -1, 120, 300. A non-empty
	            	// pathid must parse as a long here.
	            	if (PapagoJNI.isRoute()) {
	            		if (AppPromotionListItem1.pathid.length() > 0 && Long.valueOf(AppPromotionListItem1.pathid) > 0) {
	            			Distance1 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(AppPromotionListItem1.pathid), pt1, 999999L);
	            		} else {
	            			Distance1 = -1;
	            		}

	            		if (AppPromotionListItem2.pathid.length() > 0 && Long.valueOf(AppPromotionListItem2.pathid) > 0) {
		            		Distance2 = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(AppPromotionListItem2.pathid), pt2, 999999L);
	            		}
	            	} else {
	            		// Without a route, the value that Jni_IsPointInAngle returns for each
	            		// point is used directly as the key.
	            		Distance1 = PapagoJNI.Jni_IsPointInAngle(pt1, 60);
	            		Distance2 = PapagoJNI.Jni_IsPointInAngle(pt2, 60);
	            	}
            		
	            	// Sorts ascending. Equal keys fall through to the last branch, which yields 0.
	            	if (Distance1 > Distance2)
	            		return 1;
	            	else if (Distance1 < Distance2)
	            		return -1;
	            	else
	            		return (int) (Distance1 - Distance2);
	            }
	        };

	        Collections.sort(m_Ultima_PAEvent, comc );
		}
		
		long nDistPaEvent = -1;
		// Creates one group per route result item, in native order; a segment with no matching
		// events still becomes an empty group.
		for (int i = 0, total = PapagoJNI.RouteResultItems.size(); i < total; i++)
		{
			javaRouteResultData data = PapagoJNI.RouteResultItems.get(i);

			RouteEventOnRoadDataInfo routedata = new RouteEventOnRoadDataInfo();
			routedata.setObj(data);

			for (int j = 0; j < m_Ultima_PAEvent.size(); j++) {
				PaEvent evnetData = m_Ultima_PAEvent.get(j);
				javaSPoint pt = new javaSPoint();
            	
            	// As in the sort, snapped coordinates are used when both are nonzero.
            	if (evnetData.snaplx != 0 && evnetData.snaply != 0) {
            		pt.Pntx = (int) evnetData.snaplx;
            		pt.Pnty = (int) evnetData.snaply;
            	} else {
            		pt.Pntx = (int) evnetData.lx;
            		pt.Pnty = (int) evnetData.ly;
            	}

				// Reset for each event, so an event with an empty pathid keeps -1 and is never
				// placed on a segment.
				nDistPaEvent = -1;
            	if (evnetData.pathid.length() > 0) {
            		nDistPaEvent = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(evnetData.pathid), pt, 999999L);
            	}
            	
				// An event belongs to a segment when its distance lies in (nDistAggregated -
				// nDistRoad, nDistAggregated]. With 5000 aggregated and 1200 on this road, 4200 is
				// kept, while 3800 and 5100 are not; zero or negative distances are never placed.
				if (nDistPaEvent > 0 && nDistPaEvent <= data.nDistAggregated)
				{
					// keep only events that lie on this road segment
					if (nDistPaEvent > data.nDistAggregated - data.nDistRoad) {
						EventOnRoad eventOnRoad;

						String sEventName = "";
						
				    	// The two arrays are parallel. A type found at index i of
				    	// ids_native_eventtype, ignoring case, takes its display name from the
				    	// same index of the grouped array; an unknown type keeps an empty name.
				    	String[] strType = this.getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
				    	String[] strTypeSingle = this.getResources().getStringArray(R.array.ids_native_eventtype);
						for(int index = 0; index < strTypeSingle.length; index++)
						{
							String strTypeStr = strTypeSingle[index];
							if(strTypeStr.toString().equalsIgnoreCase(evnetData.type))
							{
								sEventName = strType[index].toString();
								break;
							}
						}

						eventOnRoad = new EventOnRoad();
						eventOnRoad.setObj(evnetData);
						eventOnRoad.setName(sEventName);
						eventOnRoad.setDistNo((int) nDistPaEvent);
						// The integer distance is kept for sorting, and the natively formatted
						// string for display.
						eventOnRoad.setDist(PapagoJNI.Jni_GetDistanceIntToString((int) nDistPaEvent));

						eventOnRoad.setIconId(getIconID(evnetData.type));
						
						routedata.getEventList().add(eventOnRoad);
					}
				}
			}
			m_RouteResultDataList.add(routedata);
		}
		
		// Within each group, events are reordered by ascending integer distance, regardless of the
		// earlier global sort.
		if (m_RouteResultDataList.size() > 0) {
			Comparator<EventOnRoad> comc = new Comparator<EventOnRoad>() {
				@Override
				public int compare(EventOnRoad AppPromotionListItem1,
						EventOnRoad AppPromotionListItem2) {
					return AppPromotionListItem1.m_nDist - AppPromotionListItem2.m_nDist;
				}
			};
	        
			for (int i = 0; i < m_RouteResultDataList.size(); i++) {
				RouteEventOnRoadDataInfo obj = m_RouteResultDataList.get(i);
				
		        Collections.sort(obj.getEventList(), comc );
			}
		}
		
		// The adapter is made once and keeps referencing m_RouteResultDataList, so later calls
		// only notify it that the list was refilled.
		if (m_ResultAdapter == null)
		{
			m_ResultAdapter = new ExpandableAdapter(
					this, m_RouteResultDataList);
		}
		m_ResultAdapter.notifyDataSetChanged();
		
		ExpandableListView listView = (ExpandableListView) this.findViewById(R.id.eplv_routeonroadlist);
		// setAdapter and both click listeners are set again on every getData run.
		listView.setAdapter(m_ResultAdapter);
		listView.setGroupIndicator(null);
		// A group click records a breadcrumb and passes the segment's name, position and city/town
		// to the native find-result browser. It then opens MapView_Ultima with the same object;
		// returning false leaves the default group handling to the list.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {

				TimestampedEntry e = new TimestampedEntry();
				e.title = "function";
				e.body = "mainmenu_realtimeevent_route_mapview";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(e);
				
				RouteEventOnRoadDataInfo info = (RouteEventOnRoadDataInfo) m_ResultAdapter.getGroup(arg2);
				
				javaSGisObjects gisObj = new javaSGisObjects();
				gisObj.wcsName = info.wszName;
				gisObj.pntPnt_X = info.pntPnt_X;
				gisObj.pntPnt_Y = info.pntPnt_Y;
				gisObj.wcsCity = info.wszCity;
				gisObj.wcsTown = info.wszTown;
				PapagoJNI.Jni_BrowserFindResult(gisObj);
				
		    	Intent 		intent = new Intent();
		    	intent.setClass(Ultima_PPGRouteEventOnRoad.this, MapView_Ultima.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("gisobj", gisObj);
		    	startActivity(intent);
			    	
				return false;
			}
		});
		// A child click centers the native map on the event, using snapped coordinates when both
		// are nonzero, and then opens MapView_Event.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {

				EventOnRoad evnetData = (EventOnRoad) m_ResultAdapter.getChild(arg2, arg3);
		    	
				if (evnetData != null && evnetData.snaplx != 0 && evnetData.snaply != 0)
					PapagoJNI.Jni_UltimaEventBrowserMap(evnetData.snaplx, evnetData.snaply);
				else
					PapagoJNI.Jni_UltimaEventBrowserMap(evnetData.lx, evnetData.ly);

				// The event's fields are copied into a new plain PaEvent, so the extra carries a
				// PaEvent rather than the EventOnRoad subclass with its display fields.
				PaEvent paEvent = new PaEvent();
				paEvent.paeventid = evnetData.paeventid;
				paEvent.type = evnetData.type;
				paEvent.lx = evnetData.lx;
				paEvent.ly = evnetData.ly;
				paEvent.snaplx = evnetData.snaplx;
				paEvent.snaply = evnetData.snaply;
				paEvent.photo_url = evnetData.photo_url;
				paEvent.city = evnetData.city;
				paEvent.town = evnetData.town;
				paEvent.address = evnetData.address;
				paEvent.pathid = evnetData.pathid;
				paEvent.direction = evnetData.direction;
				paEvent.heading = evnetData.heading;
				paEvent.getthankscount = evnetData.getthankscount;
				paEvent.message = evnetData.message;
				paEvent.reporterid = evnetData.reporterid;
				paEvent.reportername = evnetData.reportername;
				paEvent.createtime = evnetData.createtime;
				paEvent.commentscount = evnetData.commentscount;
				
		    	Intent intent = new Intent();
				intent.setClass(Ultima_PPGRouteEventOnRoad.this, MapView_Event.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("eventobj", paEvent);
				startActivity(intent);
			    	
				return false;
			}
		});
	}
	
	/**
	 * Maps an event type to a drawable id. An exact, case-sensitive match in ids_native_eventtype
	 * picks the same index in ids_native_eventtype_to_png, so an entry "abc" gives
	 * "ultima_icon_eventlist_abc"; unmatched types use "ultima_icon_eventlist_all". getIdentifier
	 * returns 0 if no drawable has the name.
	 */
	private int getIconID(String type)
	{
		String 	strEvCateName = "";
		int		nIconResId = -1;
		
		String[] strEvCate = this.getResources().getStringArray(R.array.ids_native_eventtype);
		String[] strEvCateImage = this.getResources().getStringArray(R.array.ids_native_eventtype_to_png);

		boolean isFound = false;
		
		for(int index = 0; index < strEvCate.length; index++)
		{
			String strEvCateStr = strEvCate[index];

			if (type.equals(strEvCateStr)) {
				String strEvCateImageStr = strEvCateImage[index];
				strEvCateName = strEvCateImageStr;
				isFound = true;
				break;
			}

		}
		
		if (isFound == false)
			strEvCateName = "ultima_icon_eventlist_all";
		else
			strEvCateName = "ultima_icon_eventlist_" + strEvCateName;
		
		nIconResId = getResources().getIdentifier(strEvCateName, "drawable", getPackageName());
		
		return nIconResId;
	}	
	
	/**
	 * A route segment plus the events placed on it. setObj copies the display and distance fields
	 * from a native result item, and each instance starts with its own empty event list.
	 */
	class RouteEventOnRoadDataInfo extends javaRouteResultData
	{
	    private ArrayList<EventOnRoad> EventList = new ArrayList<EventOnRoad>();
	    
		public void setObj(javaRouteResultData obj)
		{
			nIconIndex = obj.nIconIndex;
			wszName = obj.wszName;
			wszCity = obj.wszCity;
			wszTown = obj.wszTown;

			wszCityTown = obj.wszCityTown;
			wszDist = obj.wszDist;
			nMode = obj.nMode;
			nCityCode = obj.nCityCode;
			nTownCode = obj.nTownCode;

			nLayer = obj.nLayer;
			pntPnt_X = obj.pntPnt_X;
			pntPnt_Y = obj.pntPnt_Y;
			nGISAngle = obj.nGISAngle;
			nDistRoad = obj.nDistRoad;

			// nDistAggregated and nDistRoad together bound which events getData places on this
			// segment.
			nDistAggregated = obj.nDistAggregated;
		}
		
		public RouteEventOnRoadDataInfo()
		{
		}

		public ArrayList<EventOnRoad> getEventList() {
			return EventList;
		}

		public void setEventList(ArrayList<EventOnRoad> eventList) {
			EventList = eventList;
		}
	}
	
	/**
	 * An event extended with what its list row shows: display name, formatted distance, integer
	 * distance used for sorting, and icon resource id.
	 */
	class EventOnRoad extends PaEvent
	{
		String		strName = "";
		String		strDist = "";
		
		int			m_nDist = 0;

		/**
		 * Stays -1 until getData sets it from getIconID.
		 */
		int			nIconId = -1;
		
		public EventOnRoad()
		{
		}
		
		public String getName() {
			return strName;
		}

		public void setName(String strName) {
			this.strName = strName;
		}

		public void setDistNo(int nDist) {
			this.m_nDist = nDist;
		}

		public int getDistNo() {
			return m_nDist;
		}


		public void setDist(String strDist) {
			this.strDist = strDist;
		}
		
		public String getDist() {
			return strDist;
		}
		
		public int getIconId() {
			return nIconId;
		}

		public void setIconId(int nIconId) {
			this.nIconId = nIconId;
		}

		/**
		 * Copies each PaEvent field listed here; any field not listed keeps its default value.
		 */
		public void setObj(PaEvent paEvent) {
			this.paeventid = paEvent.paeventid;
			this.type = paEvent.type;
			this.lx = paEvent.lx;
			this.ly = paEvent.ly;
			this.snaplx = paEvent.snaplx;
			this.snaply = paEvent.snaply;
			this.photo_url = paEvent.photo_url;
			this.city = paEvent.city;
			this.town = paEvent.town;
			this.address = paEvent.address;
			this.pathid = paEvent.pathid;
			this.direction = paEvent.direction;
			this.heading = paEvent.heading;
			this.getthankscount = paEvent.getthankscount;
			this.message = paEvent.message;
			this.reporterid = paEvent.reporterid;
			this.reportername = paEvent.reportername;
			this.createtime = paEvent.createtime;
			this.commentscount = paEvent.commentscount;
		}
		
		/**
		 * Returns this object itself, typed as a PaEvent.
		 */
		public PaEvent getObject() {
			return this;
		}
	}
}
