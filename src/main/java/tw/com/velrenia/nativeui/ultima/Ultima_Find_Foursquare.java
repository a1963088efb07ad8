/*
 * A fragment that searches Foursquare venues near the current GPS position, using the keyword and
 * id taken from the host activity. onActivityCreated shows a placeholder row and starts a worker
 * thread that runs GetDataFromFoursquare. That method fills slist for display and result for
 * clicks in the same loop, so their indexes match, and writes each hit to FindDetail under the id.
 * The finally block always sends message 0 to the handler, which redraws the list.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.data.db.DatabaseHelper;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.SearchResult;

public class Ultima_Find_Foursquare extends Fragment {
	String keyword = "";
	String[] slist;
	ListView txtResult;
	private DatabaseHelper helper;
	private SQLiteDatabase db;	
	private String id = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a PPGUltima_Find_Result, or this cast throws.
		PPGUltima_Find_Result result = (PPGUltima_Find_Result)activity;
		keyword = result.getKeyword();
		id = result.getID();
		helper = new DatabaseHelper(getActivity());
		// The database is opened on each attach. onDetach closes it through the helper.
		db = helper.getReadableDatabase();			
	}
	@Override
	public void onDetach() {
		super.onDetach();
		helper.close();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.ultima_find_frg, container, false);

		return V;
	}

	/**
	 * Per instance and assigned in onActivityCreated, so completion goes to this fragment's own
	 * handler.
	 */
	private Ultima_Find_Foursquare_ULTIMA_PAREQUEST_Handler mRequestHandler = null;
	private Runnable Runnable_GetData = new Ultima_Find_Foursquare_GetDataRunnable(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRequestHandler = new Ultima_Find_Foursquare_ULTIMA_PAREQUEST_Handler(this);

		txtResult = (ListView) getView().findViewById(R.id.lv_search);

		// This single placeholder row lies outside the empty result list, so the click listener
		// ignores taps on it.
		String[] s = {"(搜尋中)"};
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_list_item_1, s);
		txtResult.setAdapter(listAdapter);
		txtResult.setOnItemClickListener(new Ultima_Find_Foursquare_ResultClickListener(this));

		// The network request runs on this thread. Its views are updated only through
		// mRequestHandler.
		Thread T = new Thread(Runnable_GetData);
		T.start();
	}
	
	final void GetDataFromFoursquare(String k)
	{
		try
		{
			javaSPoint pos  = PapagoJNI.Jni_GetGpsNowFromPPG();
			// Positions are integer degrees times 1,000,000, and the ll parameter is latitude
			// first. For example, Pnty 25033000 becomes 25.033000. Locale.US keeps the decimal
			// point a dot.
			String URI = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&ll=" +
			                String.format(Locale.US, "%f,%f",(double)(pos.Pnty)/ 1000000.0d,(double)(pos.Pntx)/ 1000000.0d) + "&query=" + URLEncoder.encode(keyword, "UTF-8");
			String response;
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(URI);
			response = client
					.execute(request, new BasicResponseHandler());
			response.replaceAll("\n", "");
			JSONObject jso = new JSONObject(response);
			JSONObject jsResponse = jso.getJSONObject("response");
			JSONArray jsGroups = jsResponse.getJSONArray("groups");
			ArrayList<String> rlist = new ArrayList<String>();
			for (int i=0; i<jsGroups.length(); i++)
			{
				JSONObject o = (JSONObject) jsGroups.get(i);
				JSONArray items = o.getJSONArray("items");
				for (int j=0; j<items.length(); j++)
				{
					JSONObject item = (JSONObject) items.get(j);
					JSONObject location = item.getJSONObject("location");
					// Each row is the name, a CRLF, then the address. optString gives an empty
					// string when the address is missing, but a missing name throws and ends the
					// loop.
					rlist.add(((JSONObject)items.get(j)).getString("name") + "\r\n" + location.optString("address"));
					
					SearchResult e = new SearchResult();
					e.address = location.optString("address");
					e.name = ((JSONObject)items.get(j)).getString("name");
					// The cast truncates toward zero, so 121.5654 becomes 121565400.
					e.x  = (int)(location.getDouble("lng")*1000000);
					e.y = (int)(location.getDouble("lat")*1000000);
					result.add(e);
					
					ContentValues values = new ContentValues();
					values.put("keywordID", id);						
					values.put("hitName", e.name + "-" + e.address);
					values.put("hitCoordinateX", e.x);
					values.put("hitCoordinateY", e.y);
					db.insert("FindDetail", "", values);					
				}
			}
			// slist is assigned only after every group has been parsed. After an exception it
			// stays as it was, and the handler shows its fallback row.
			slist = new String[rlist.size()];
			slist = rlist.toArray(slist);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure, so the progress bar is always hidden.
			mRequestHandler.sendEmptyMessage(0);				
		}		
	}	
	
	/**
	 * Written by the worker thread and read by the click listener on the UI thread.
	 */
	ArrayList<SearchResult> result = new ArrayList<SearchResult>();
}
