/*
 * Runs one text search against the Google Places web service near the current GPS position and
 * lists the names and addresses it finds. onAttach reads the keyword and id from the host and
 * opens the database, which onDetach closes. onActivityCreated shows a one-row placeholder and
 * starts GetDataFromGoogle on a worker thread. That method fills result for clicks, inserts a
 * FindDetail row for each hit and builds slist. Its finally block sends a message that swaps slist
 * into the list on the handler's thread.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.data.db.DatabaseHelper;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.SearchResult;

public class Ultima_Find_Google extends Fragment
{
  private ULTIMA_PAREQUEST_Handler mRequestHandler = null;
  String keyword = "";
  private String id = "";
  private DatabaseHelper helper;
  private SQLiteDatabase db;
  ListView txtResult;
  /**
   * The click listener reads this by list position.
   */
  ArrayList<SearchResult> result = new ArrayList();

  /**
   * Stays null unless the fetch gets through the whole loop; the handler treats null as a failed
   * search.
   */
  String[] slist = null;

  private Runnable Runnable_GetData = new Runnable() {
    public void run() {
      Ultima_Find_Google.this.GetDataFromGoogle(Ultima_Find_Google.this.keyword);
    }
  };

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    PPGUltima_Find_Result mainActivity = (PPGUltima_Find_Result)activity;

    this.keyword = mainActivity.getKeyword();
    this.id = mainActivity.getID();

    this.helper = new DatabaseHelper(getActivity());
    // Opened here and closed in onDetach; GetDataFromGoogle inserts through it from the worker
    // thread.
    this.db = this.helper.getReadableDatabase();
  }

  public void onDetach()
  {
    super.onDetach();
    if (this.db != null) {
      this.db.close();
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.ultima_find_frg, container, false);
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
    this.txtResult = ((ListView)getView().findViewById(R.id.lv_search));

    // A single placeholder row shown until the handler replaces the adapter.
    String[] tempArray = { "(搜尋中)" };

    ArrayAdapter adapter = new ArrayAdapter(getActivity(), 17367043, tempArray);
    this.txtResult.setAdapter(adapter);

    this.txtResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops taps on the placeholder or message rows, which have no matching SearchResult.
        if (position >= Ultima_Find_Google.this.result.size()) {
          return;
        }
        javaSGisObjects MyGisObj = new javaSGisObjects();
        MyGisObj.wszAddr = ((SearchResult)Ultima_Find_Google.this.result.get(position)).address;
        MyGisObj.wcsName = ((SearchResult)Ultima_Find_Google.this.result.get(position)).name;
        MyGisObj.pntPnt_X = ((SearchResult)Ultima_Find_Google.this.result.get(position)).x;
        MyGisObj.pntPnt_Y = ((SearchResult)Ultima_Find_Google.this.result.get(position)).y;

        PapagoJNI.Jni_BrowserFindResult(MyGisObj);

        Intent intent = new Intent();
        intent.setClass(Ultima_Find_Google.this.getActivity(), MapView_Ultima.class);
        intent.putExtra("gisobj", MyGisObj);
        intent.addFlags(67108864);
        intent.addFlags(536870912);

        Ultima_Find_Google.this.startActivity(intent); }
    });
    new Thread(this.Runnable_GetData).start();
  }

  /**
   * Fetches and parses the Places results, storing each hit as it goes; the finally block always
   * tells the handler to show whatever slist holds.
   */
  final void GetDataFromGoogle(String keyword)
  {
    try
    {
      DefaultHttpClient client = new DefaultHttpClient();

      javaSPoint GpsNow = PapagoJNI.Jni_GetGpsNowFromPPG();
      // The location is latitude then longitude, from Pnty and Pntx divided by 1e6, so a Pnty of
      // 25033000 becomes 25.033000. Locale.US keeps the decimal separator a dot.
      String httpAddr = "https://maps.googleapis.com/maps/api/place/textsearch/json?query=" + URLEncoder.encode(keyword) + "&key=YOUR_GOOGLE_API_KEY&sensor=true&language=zh-tw&region=tw&radius=50000&location=" + String.format(Locale.US, "%f,%f", new Object[] { Double.valueOf(GpsNow.Pnty / 1000000.0D), Double.valueOf(GpsNow.Pntx / 1000000.0D) });

      HttpGet httpGet = new HttpGet(httpAddr);
      String rstr = "";
      ResponseHandler responseHandler = new BasicResponseHandler();
      // BasicResponseHandler throws for a status of 300 or above, which leaves slist null.
      rstr = (String)client.execute(httpGet, responseHandler);

      rstr.replaceAll("\n", "");

      JSONObject json = new JSONObject(rstr);
      JSONArray array = json.getJSONArray("results");
      ArrayList PanameArray = new ArrayList();

      for (int i = 0; i < array.length(); i++)
      {
        PanameArray.add(((JSONObject)array.get(i)).getString("name") + "\r\n" + ((JSONObject)array.get(i)).getString("formatted_address"));

        SearchResult item = new SearchResult();

        item.address = ((JSONObject)array.get(i)).getString("formatted_address");
        item.name = ((JSONObject)array.get(i)).getString("name");
        // Degrees are scaled by 1e6 and truncated, so a longitude of 121.5654321 becomes
        // 121565432.
        item.x = (int)(((JSONObject)array.get(i)).getJSONObject("geometry").getJSONObject("location").getDouble("lng") * 1000000.0D);
        item.y = (int)(((JSONObject)array.get(i)).getJSONObject("geometry").getJSONObject("location").getDouble("lat") * 1000000.0D);

        this.result.add(item);
        ContentValues values = new ContentValues();
        values.put("keywordID", this.id);
        // Name and address are joined into one column, for example "Shop-Road 1".
        values.put("hitName", item.name + "-" + item.address);
        values.put("hitCoordinateX", Integer.valueOf(item.x));
        values.put("hitCoordinateY", Integer.valueOf(item.y));

        // Each hit is inserted at once, so hits before a parse failure stay stored.
        this.db.insert("FindDetail", "", values);
      }
      // An empty "results" array gives a zero-length slist, which the handler shows as an empty
      // list rather than the no-data row.
      this.slist = new String[PanameArray.size()];
      this.slist = ((String[])PanameArray.toArray(this.slist));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mRequestHandler.sendEmptyMessage(0);
    }
  }

  public static final class ULTIMA_PAREQUEST_Handler extends Handler
  {
    final Ultima_Find_Google fragment;

    public ULTIMA_PAREQUEST_Handler(Ultima_Find_Google activity)
    {
      this.fragment = activity;
    }

    public void handleMessage(Message msg)
    {
      switch (msg.what) {
      case 0:
        if (this.fragment.getView() != null) {
          // A null slist means the fetch threw before completing, so one fixed message row is
          // shown instead.
          if (this.fragment.slist == null) {
            this.fragment.slist = new String[1];
            this.fragment.slist[0] = "查無資料";
          }

          ArrayAdapter adapter = new ArrayAdapter(this.fragment.getActivity(), 17367043, this.fragment.slist);
          this.fragment.txtResult.setAdapter(adapter);
          this.fragment.txtResult.getResources().getDrawable(R.drawable.dividercolor1);
          this.fragment.txtResult.setDividerHeight(2);
          this.fragment.getView().findViewById(R.id.progressBar_search).setVisibility(4);
        }
        break;
      }
    }
  }
}
