/*
 * An activity that shows the stored hits of one past search, chosen by the "ID" extra, and opens a
 * tapped hit on the map. onCreate fills the keyword header and creates the local cache around a
 * static handler. Each onResume queries the "FindDetail" table for that ID. The handler passes the
 * returned Cursor to showRecentlyData, which fills result and SearchList in the same order and
 * replaces the adapter.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.velrenia.nativeui.Adapter_ListView;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.ultima.api.UltimaLocalCache;
import tw.com.velrenia.ultima.model.SearchResult;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class PPGUltima_Find_History  extends PPGBaseActivity {
	
    Adapter_ListView ResultAdapter;
    public static ULTRA_PAREQUEST_Handler mUltraRequestHandler = null;
	UltimaLocalCache m_API = null;
    /**
     * Static, so every instance shares it; each load clears and refills it.
     */
    public static ArrayList<HashMap<String, Object>> SearchList = new ArrayList<HashMap<String, Object>>();
    private ListView txtResult;
    private String _id;
	/**
	 * Parallel to SearchList. The tap handler reads result.get(i) with the list position, so both
	 * lists must keep the same order.
	 */
	ArrayList<SearchResult> result = new ArrayList<SearchResult>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ultima_find_frg);
		
		TextView KeyWords = (TextView)findViewById(R.id.search_keyword);
        // getExtras() must not be null here, and the same is needed for "ID" below.
        KeyWords.setText(getIntent().getExtras().getString("keyword"));
        KeyWords.setGravity(Gravity.LEFT);
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 0, 0, 0); 
        KeyWords.setLayoutParams(lp);
        findViewById(R.id.progressBar_search).setVisibility(TextView.INVISIBLE);
            
        txtResult = (ListView) findViewById(R.id.lv_search);
        txtResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id)
            {
            			TimestampedEntry m_msg = new TimestampedEntry();
            			m_msg.title = "function";
            			m_msg.body = "mainmenu_search_history_mapview";
            			PapagoJNI.Ultima_OOM_API.addBreadcrumb(m_msg);
            			
            			javaSGisObjects Obj = new javaSGisObjects();
	            		Obj.wszAddr = result.get(i).address;
	            		Obj.wcsName = result.get(i).name;
	            		Obj.wszTel = result.get(i).tel;
	            		Obj.pntPnt_X = result.get(i).x;
	            		Obj.pntPnt_Y = result.get(i).y;
	            		
	            		// The same object is passed to the native call and also carried in the
	            		// intent.
	            		PapagoJNI.Jni_BrowserFindResult(Obj);
	            				            		
	            		Intent intent = new Intent();
	            		intent.setClass(PPGUltima_Find_History.this, MapView_Ultima.class);
	            		intent.putExtra("gisobj", Obj);
	            		// With CLEAR_TOP and SINGLE_TOP together, an existing MapView_Ultima in
	            		// the task has the activities above it removed and receives this intent,
	            		// rather than being recreated.
	            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    				startActivity(intent);
            }
        });
        
        _id = getIntent().getExtras().getString("ID");
        
        if(m_API == null)
		{		
    		mUltraRequestHandler = new ULTRA_PAREQUEST_Handler(this);
    		m_API = new UltimaLocalCache(mUltraRequestHandler);
    		//設定是否顯示logcat	
    		m_API.setEnabled(false);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		//查詢參數：表格名稱、欄位、where 條件
		m_API.queryLocal("FindDetail", new String[] {"_id", "keywordID", "hitName", "hitCoordinateX", "hitCoordinateY", "hitAddress", "hitdist", "hitTel"}, "keywordID="+DatabaseUtils.sqlEscapeString(String.valueOf(_id)));
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// Clears the shared handler only while it still belongs to this instance.
		if (mUltraRequestHandler != null && mUltraRequestHandler.activity == this)
			mUltraRequestHandler = null;
		super.onDestroy();
	}
	
	public void showRecentlyData(Cursor cursor)
	{
		SearchList.clear();					
		result.clear();
		
		// Column indexes follow the projection: 2 name, 3 X, 4 Y, 5 address, 6 distance, 7 tel.
		// Columns 0 and 1 (_id and keywordID) are not read.
		int Book_list_size = cursor.getCount();
		
		if(Book_list_size != 0)
		{					
			cursor.moveToFirst();
			for(int i=0; i < Book_list_size ; i++)
			{							
				SearchResult r = new SearchResult();
				
				r.name 		= cursor.getString(2);
				// Coordinates must be stored as integer strings; anything else makes
				// Integer.valueOf throw and ends the load.
				r.x   	= Integer.valueOf(cursor.getString(3));
				r.y   	= Integer.valueOf(cursor.getString(4));
				r.address	= cursor.getString(5);
				r.distance 		= Double.valueOf(cursor.getString(6));
				r.tel 		= cursor.getString(7);
				
				result.add(r);

				HashMap<String, Object> mMap = new HashMap<String, Object>();
				
				mMap.put("Name" , r.name);		//商家	
				mMap.put("CityTown" , r.address);//地址	
				mMap.put("Tel" , r.tel);		//電話	
				// The distance is shown with two decimals in the default locale, so 3.456 is
				// displayed as "3.46 km".
				mMap.put("Dist" , String.format("%.2f km", Double.valueOf(r.distance)));		//距離
				// Every row gets the same generic icon.
				mMap.put("icon" , getResources().getIdentifier("ipoi_0000", "drawable", getPackageName())); 
				
				SearchList.add(mMap);
				
				cursor.moveToNext();
			}
		}	
		// The cursor is closed here after it is read, so the handler must not use it afterwards.
		cursor.close();
		
		ResultAdapter = new Adapter_ListView(PPGUltima_Find_History.this,SearchList, R.layout.native_list_2);
		txtResult.setAdapter(ResultAdapter);
	}
	
	public static final class ULTRA_PAREQUEST_Handler extends Handler
	{
		final PPGUltima_Find_History activity;
		
		public ULTRA_PAREQUEST_Handler(PPGUltima_Find_History activity)
		{
			this.activity = activity;
		}
		
		/**
		 * Every message is treated as a query result; msg.what is not checked and msg.obj is cast
		 * straight to a Cursor.
		 */
		public void handleMessage(Message msg)
		{
			Cursor cursor = (Cursor)msg.obj;
			activity.showRecentlyData(cursor);
		}
	}
}
