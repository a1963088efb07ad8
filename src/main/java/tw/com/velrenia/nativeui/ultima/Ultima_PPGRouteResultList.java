/*
 * Lists the steps of the current route as filled in by the native layer and routes taps and menu
 * picks onward. getdata asks the native side for the route data, turns each item into an adapter
 * row and sets a click handler that opens the map on that step. It shows an ETC fee row only when
 * the native fee is above zero. The other overrides open the navigation or settings screens and
 * log breadcrumbs for menu picks.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tw.com.velrenia.nativeui.Adapter_ListView;
import tw.com.velrenia.nativeui.BasePPGRouteResultList;
import tw.com.velrenia.nativeui.PPGETCFeeActivity;
import tw.com.velrenia.nativeui.ppgclass.javaRouteResultData;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class Ultima_PPGRouteResultList extends BasePPGRouteResultList {
	@Override
	public void getdata(){
		this.setContentView(R.layout.routereault_list);
		try {
			// If the library is not initialised or not linked, finish() is called, but it only
			// schedules closing, so the rows below are still built from whatever RouteResultItems
			// already holds.
			if (PapagoJNI.init == true) {
				PapagoJNI.GetRouteResultdata();
			} else {
				finish();
			}
		} catch (UnsatisfiedLinkError e) {
			finish();
		}
		ArrayList<HashMap<String, Object>> ListItem = new ArrayList<HashMap<String, Object>>();
		Adapter_ListView mSchedule = new Adapter_ListView(this, ListItem, R.layout.native_list_route);
		int nLen = PapagoJNI.RouteResultItems.size();
		for (int i = 0; i < nLen; i++) {
			javaRouteResultData xxx = PapagoJNI.RouteResultItems.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Icon names are built from the index with two digits, so index 7 gives "ntil07" and
			// 12 gives "ntil12"; getIdentifier returns 0 if no such drawable exists.
			String a = String.format(Locale.US, "ntil%02d", xxx.nIconIndex);
			int nId = Papago.getAppContext().getResources().getIdentifier(a, "drawable", Papago.getAppContext().getPackageName());
			map.put("icon", nId);
			// Only the last row gets the target label for an empty name; with three items and
			// every name empty, only row 2 reads as the target and rows 0 and 1 are blank.
			if (xxx.wszName.length() == 0) {
				if (i == (nLen - 1)) {
					map.put("Name", getString(R.string.ids_native_routing_target));
				} else {
					map.put("Name", "");
				}
			} else {
				map.put("Name", xxx.wszName);
			}
			map.put("CityTown", xxx.wszCityTown);
			map.put("Dist", xxx.wszDist);
			ListItem.add(map);
		}
		ListView listview = (ListView) this.findViewById(R.id.listView_RouteResult);
		// ListItem is filled before the adapter is set, so no change notification is needed.
		listview.setAdapter(mSchedule);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TimestampedEntry tsEntry = new TimestampedEntry();
				tsEntry.title = "function";
				tsEntry.body = "routedetail_mapview";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
				// position indexes RouteResultItems directly, since rows were added one per item
				// in the same order.
				javaRouteResultData xxx = PapagoJNI.RouteResultItems.get(position);
				javaSGisObjects oooo = new javaSGisObjects();
				oooo.wcsName = xxx.wszName;
				oooo.pntPnt_X = xxx.pntPnt_X;
				oooo.pntPnt_Y = xxx.pntPnt_Y;
				oooo.wcsCity = xxx.wszCity;
				oooo.wcsTown = xxx.wszTown;
				// The native side gets the chosen point before the map screen opens with the same
				// object in "gisobj".
				PapagoJNI.Jni_BrowserFindResult(oooo);
				Intent it = new Intent();
				it.setClass(Ultima_PPGRouteResultList.this, MapView_Ultima.class);
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.putExtra("gisobj", oooo);
				startActivity(it);
			}
		});

		float fETCFee = PapagoJNI.Jni_GetETCFee();
		// A fee of zero or less hides both the fee row and its divider; otherwise the fee is
		// shown, so 40.0f appears as "40.0" inside the formatted text.
		if (fETCFee > 0) {
			TextView tvETCFee = (TextView) findViewById(R.id.tvETC_Fee);
			tvETCFee.setText(String.format(getString(R.string.ids_etc_money), String.valueOf(fETCFee)));
			((LinearLayout)findViewById(R.id.onroad_ll_getectcash)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.divider_line)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.onroad_ll_getectcash)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					TimestampedEntry tsEntry = new TimestampedEntry();
					tsEntry.title = "function";
					tsEntry.body = "routedetail_etcfee";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
					Intent it = new Intent();
					it.setClass(Ultima_PPGRouteResultList.this, PPGETCFeeActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
				}
			});
		} else {
			((LinearLayout)findViewById(R.id.onroad_ll_getectcash)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.divider_line)).setVisibility(View.GONE);
		}
	}
	@Override
	public void GoToNaviScene(){//NaviScene_Ultima
		Intent it = new Intent();
		it.setClass(this, NaviScene_Ultima.class);
		// setFlags replaces any flags, then SINGLE_TOP is added; together they bring an existing
		// navigation screen to the front and close those above it.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
		finish();
	}
	@Override
	public void GoToSetting(){
		Intent it = new Intent();
		it.setClass(this, PPGSetting_Ultima.class);
		// Tells the settings screen to open on its route options.
		it.putExtra("nOpenRouteOpt", 1);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case 1: //Route Simulation
			TimestampedEntry tsentry = new TimestampedEntry();
			tsentry.title = "function";
			tsentry.body = "routedetail_routesimulation";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsentry);
			break;
		case 2: //Route Option
			tsentry = new TimestampedEntry();
			tsentry.title = "function";
			tsentry.body = "routedetail_routeoption";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsentry);
			break;
		case 3: //Stop Route
			tsentry = new TimestampedEntry();
			tsentry.title = "function";
			tsentry.body = "routedetail_stoprouting";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsentry);
			// Stopping the route resets the shared total distance, and in together mode also
			// cancels that state with a toast and a record fetch.
			PapagoJNI.routetotaldist = 0;
			if(PapagoJNI.Ulitma_isTogether){
				Toast.makeText(getBaseContext(), getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
				PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
			}
			break;
		}
		// Every case falls through to the base class, so its own handling of these items still
		// runs.
		return super.onOptionsItemSelected(item);
	}
}
