/*
 * Shows a paged list of nearby places matching the host activity's keyword, fetched from the app's
 * own search server. onAttach takes the keyword and id from the host, and onActivityCreated builds
 * the list and starts the first fetch on a worker thread. Scrolling to the end of the list starts
 * each later fetch. GetDataFromGoLife turns each hit into three things: a SearchResult kept for
 * clicks, a ContentValues row stored through the native layer, and a map row posted to the UI
 * thread for the adapter. The shared flag PPGUltima_Find_Result.isStillSearch is set while a fetch
 * runs and cleared by the handler after it ends, and clicks and page loads are ignored until then.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.account.contract.AppUris;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.net.RestClient;
import tw.com.velrenia.nativeui.Adapter_ListView;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.SearchResult;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class Ultima_Find_GoLife extends Fragment
{
  /**
   * Static, so it outlives this instance; it is cleared in onActivityCreated, and rows are added
   * to it only on the handler's thread.
   */
  public static ArrayList<HashMap<String, Object>> SearchList = new ArrayList();
  /**
   * Static and replaced on each onActivityCreated. It is built on the thread that runs
   * onActivityCreated, so its posted rows and messages run on that thread, not the fetch thread.
   */
  private static ULTIMA_PAREQUEST_Handler mRequestHandler = null;
  Adapter_ListView ResultAdapter;
  private ListView txtResult;
  String keyword = "";
  private String id = "";
  /**
   * Row offset sent as the start parameter: 0 for the first page, then the visible row count when
   * the user reaches the end of the list.
   */
  int m_StartNode = 0;
  /**
   * The click listener indexes this by list position, which relies on hits being appended here and
   * to SearchList in the same order.
   */
  ArrayList<SearchResult> result = new ArrayList();
  /**
   * Replaced at the start of each fetch, so it holds only the current page's rows.
   */
  ArrayList<ContentValues> insertContentValues = new ArrayList();
  PPGUltima_Find_Result mainActivity = null;

  /**
   * Sets the busy flag before fetching, so clicks and scroll loads are ignored until the handler
   * clears it.
   */
  Runnable Runnable_GetData = new Runnable() {
    public void run() {
      PPGUltima_Find_Result.isStillSearch = true;
      Ultima_Find_GoLife.this.GetDataFromGoLife(Ultima_Find_GoLife.this.keyword, Ultima_Find_GoLife.this.m_StartNode);
    }
  };

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The host must be a PPGUltima_Find_Result; any other activity makes this cast throw.
    this.mainActivity = ((PPGUltima_Find_Result)activity);
    this.keyword = this.mainActivity.getKeyword();
    this.id = this.mainActivity.getID();
  }

  public void onDetach()
  {
    super.onDetach();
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

    // Emptying the shared static list first keeps rows from an earlier instance out of the new
    // adapter.
    SearchList.clear();
    this.ResultAdapter = new Adapter_ListView(getActivity(), SearchList, R.layout.ultima_findresult_list_template);
    this.txtResult.setAdapter(this.ResultAdapter);

    ((TextView)getActivity().findViewById(R.id.search_keyword)).setText(this.mainActivity.getKeyword());

    this.txtResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While a fetch is running the tap is dropped entirely.
        if (!PPGUltima_Find_Result.isStillSearch) {
          TimestampedEntry entry = new TimestampedEntry();
          entry.title = "function";
          entry.body = "mainmenu_search_onlinesearch_mapview";
          PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);

          // Copies the tapped hit into a GIS object, hands it to the native layer, and opens the
          // map view with the keyword and the row position.
          javaSGisObjects MyGisObj = new javaSGisObjects();
          MyGisObj.wszAddr = ((SearchResult)Ultima_Find_GoLife.this.result.get(position)).address;
          MyGisObj.wcsName = ((SearchResult)Ultima_Find_GoLife.this.result.get(position)).name;
          MyGisObj.wszTel = ((SearchResult)Ultima_Find_GoLife.this.result.get(position)).tel;
          MyGisObj.pntPnt_X = ((SearchResult)Ultima_Find_GoLife.this.result.get(position)).x;
          MyGisObj.pntPnt_Y = ((SearchResult)Ultima_Find_GoLife.this.result.get(position)).y;

          PapagoJNI.Jni_BrowserFindResult(MyGisObj);

          Intent intent = new Intent();
          intent.setClass(Ultima_Find_GoLife.this.getActivity(), MapView_Ultima.class);
          intent.putExtra("gisobj", MyGisObj);
          intent.putExtra("GoLife", true);
          intent.putExtra("keyword", Ultima_Find_GoLife.this.keyword);
          intent.putExtra("hitnumber", position);

          intent.addFlags(67108864);
          intent.addFlags(536870912);

          Ultima_Find_GoLife.this.startActivity(intent); }
      }
    });
    this.txtResult.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // Example: the first page gives 60 rows, and scrolling so that rows up to 60 are visible
        // with 60 total loads start=60. Later loads happen at 80, 100, 120 and 140. At 160 nothing
        // more loads, and a count such as 70 fails the modulo test.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;

        // Load the next page (first page 60 rows, then 20 each, up to 160) once the end of the list is reached
        if ((lastVisibleItem >= 160) || ((lastVisibleItem - 60) % 20 != 0) || (lastVisibleItem != totalItemCount) || (lastVisibleItem == 0) || (PPGUltima_Find_Result.isStillSearch))
          return;
        // The handler hides this bar again when the fetch ends.
        Ultima_Find_GoLife.this.getView().findViewById(R.id.progressBar_search).setVisibility(0);
        Ultima_Find_GoLife.this.m_StartNode = lastVisibleItem;
        PPGUltima_Find_Result.isStillSearch = true;
        new Thread(Ultima_Find_GoLife.this.Runnable_GetData).start();
      }
    });
    // Fetches the first page with m_StartNode still 0.
    new Thread(this.Runnable_GetData).start();
  }

  /**
   * Runs on a worker thread. It builds the search request from the keyword, the current GPS point
   * and the page offset, parses the JSON "result" array, and always queues the handler message
   * that ends the search.
   */
  final void GetDataFromGoLife(String srcKeyword, int startNumber)
  {
    try
    {
      RestClient client = new RestClient(Papago.getAppContext());
      client.setUrl(AppUris.getServerUrl(Papago.getAppContext()));
      client.setTimeout(35);
      client.addHeader("User-Agent", "PAPAGOULTIMA");

      javaSPoint GpsNow = PapagoJNI.Jni_GetGpsNowFromPPG();
      // rows is 60 for the first page and 20 for each later one, which matches the steps the
      // scroll listener expects.
      client.get(String.format("v20130719/ultra/search?token=%s&appid=%s&query=%s&lx=%d&ly=%d&d=%d&start=%d&rows=%d", new Object[] { PapagoJNI.Ultima_token, PapagoJNI.appauth, URLEncoder.encode(srcKeyword), Integer.valueOf(GpsNow.Pntx), Integer.valueOf(GpsNow.Pnty), Integer.valueOf(350), Integer.valueOf(startNumber), Integer.valueOf(startNumber == 0 ? 60 : 20) }));

      ArrayList PanameArray = new ArrayList();

      this.insertContentValues = new ArrayList();

      // A status other than 200 adds no rows, but the finally block still clears the busy state.
      if (client.getResponseCode() == 200)
      {
        JSONObject json = new JSONObject(client.getBody2());
        JSONArray array = json.getJSONArray("result");

        for (int i = 0; i < array.length(); i++)
        {
          PanameArray.add(((JSONObject)array.get(i)).getString("name") + "\r\n" + ((JSONObject)array.get(i)).optString("addr"));

          SearchResult item = new SearchResult();

          item.address = ((JSONObject)array.get(i)).optString("addr");

          // Fall back to city + town when no address is given
          if (item.address.length() == 0) {
            // getString throws when city or town is absent, which ends the page in the catch
            // block. Rows already posted stay in the list, and the page is not stored.
            item.address = (((JSONObject)array.get(i)).getString("city") + ((JSONObject)array.get(i)).getString("town"));
          }
          item.name = ((JSONObject)array.get(i)).getString("name");
          item.tel = ((JSONObject)array.get(i)).optString("tel");
          // lng and lat must be integer strings; a decimal value makes Integer.valueOf throw.
          item.x = Integer.valueOf(((JSONObject)array.get(i)).getString("lng")).intValue();
          item.y = Integer.valueOf(((JSONObject)array.get(i)).getString("lat")).intValue();
          item.distance = ((JSONObject)array.get(i)).getDouble("_dist_");

          this.result.add(item);

          ContentValues values = new ContentValues();
          values.put("keywordID", this.id);
          values.put("hitName", item.name);
          values.put("hitAddress", item.address);
          values.put("hitTel", item.tel);
          values.put("hitCoordinateX", Integer.valueOf(item.x));
          values.put("hitCoordinateY", Integer.valueOf(item.y));
          values.put("hitdist", Double.valueOf(item.distance));
          this.insertContentValues.add(values);

          // Final because the runnable posted below captures it.
          final HashMap map = new HashMap();
          map.put("Name", item.name);
          map.put("CityTown", item.address);
          map.put("Tel", item.tel);
          // For example, a distance of 1.234 is shown as "1.23 km".
          map.put("Dist", String.format("%.2f km", new Object[] { Double.valueOf(item.distance) }));
          map.put("icon", Integer.valueOf(getResources().getIdentifier("ipoi_0000", "drawable", getActivity().getPackageName())));

          // The shared list and adapter are only touched on the handler's thread, never from this
          // worker thread.
          mRequestHandler.post(new Runnable() {
            public void run() {
              Ultima_Find_GoLife.SearchList.add(map);
              Ultima_Find_GoLife.this.ResultAdapter.notifyDataSetChanged();
            }
          });
        }
        // The whole page is stored in one call after the loop, so a page that fails partway stores
        // nothing.
        PapagoJNI.Ultra_OOM_API.insertRows(this.insertContentValues);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Sent on success and on failure alike. The 500 ms delay places it after the row posts
      // queued during the loop.
      mRequestHandler.sendEmptyMessageDelayed(0, 500L);
    }
  }

  /**
   * Handles message 0, which ends a fetch: it refreshes the list, hides the progress bar and
   * clears the busy flag.
   */
  public static final class ULTIMA_PAREQUEST_Handler extends Handler
  {
    final Ultima_Find_GoLife fragment;

    public ULTIMA_PAREQUEST_Handler(Ultima_Find_GoLife activity)
    {
      this.fragment = activity;
    }

    public void handleMessage(Message msg)
    {
      switch (msg.what) {
      case 0:
        // Once the fragment's view is gone nothing is updated, and that includes the busy flag.
        if (this.fragment.getView() != null) {
          this.fragment.ResultAdapter.notifyDataSetChanged();
          this.fragment.getView().findViewById(R.id.progressBar_search).setVisibility(4);

          PPGUltima_Find_Result.isStillSearch = false;
        }
        break;
      }
    }
  }
}
