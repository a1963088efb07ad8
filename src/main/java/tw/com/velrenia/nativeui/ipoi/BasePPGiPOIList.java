/*
 * Shows a list of saved points of interest: either the full personal list (LIST_TYPE 201) or the
 * search-record list (202). From the list the user can navigate to an entry, browse it, edit it,
 * delete it, or tag it as home or office. loadPois pulls a sorted list from ipoiController into
 * poiList, and fillList turns that list into row maps in the static adapterData. itemIndexes maps
 * each visible row back to its poiList index, so menus act on the right entry. For type 201 the
 * activity also registers a broadcast receiver and starts account sync and file import on worker
 * threads, with the syncing flag blocking reloads and repeated sync starts.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.SubMenu;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import tw.com.velrenia.geo.CoordinateConverter;
import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.ipoi.ipoiDBInfo;
import tw.com.velrenia.nativeui.Adapter_ListView;
import tw.com.velrenia.nativeui.PPGBaseActionBarActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;

public class BasePPGiPOIList extends PPGBaseActionBarActivity {
	/**
	 * Static, so every instance of this activity and its subclasses shares one row list. onCreate
	 * and fillList both clear it, which is why onResume refills it from the instance's own
	 * poiList.
	 */
	public static ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Entry k holds the poiList index shown at adapter position k, which matters once the search
	 * filter hides rows. Example: if filter "Park" matches only poiList items 2 and 5, this list
	 * is [2, 5], and a long press on row 1 acts on poiList item 5.
	 */
	ArrayList<Integer> itemIndexes = new ArrayList<Integer>();
	Adapter_ListView adapter;
	/**
	 * Null until the first loadPois, and onResume treats null as nothing loaded yet. loadPois
	 * replaces the list rather than reusing it, so references taken before a reload point at the
	 * old list.
	 */
	ArrayList<LocalProfilePoiGpsDataData> poiList = null;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int deleteDialogId = 1001, inputDialogId = 1002, publicDialogId = 1003;
	/**
	 * Any result code for this request triggers a reload in onActivityResult.
	 */
	private final int reloadRequestCode = 6969;
	/**
	 * Protected so subclasses can start the edit screen with the same code; only a result code of
	 * 123 from that screen triggers a reload.
	 */
	protected final int editRequestCode = 3838;
	/**
	 * Holds the poiList index of the last context-menu selection so it outlives that call, for
	 * example until the delete dialog is answered.
	 */
	int selectedPosition = -1;
	ProgressDialog progressDialog = null;
	/**
	 * While true, loadPois does nothing and both sync buttons only show a "syncing" toast.
	 */
	boolean syncing = false;
	ListView listView = null;
	/**
	 * Preference key for the sort order, read with 147 as the default.
	 */
	String sortPrefKey = "iSortIPOIType";
	/**
	 * Filled from the "Target" extra. When it is "Home" or "Office" (any case), the next long
	 * press assigns that role instead of opening the menu, and the field is then reset to empty.
	 */
	String target = "";
	/**
	 * Stays -1 when the launching Intent gives no LIST_TYPE.
	 */
	int listType = -1;
	int extra = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only 201 and 202 are handled; any other value, including the -1 default, leads to
		// finish().
		listType = getIntent().getIntExtra("LIST_TYPE", -1);
		if (listType == -1) { finish(); }


		setContentView(R.layout.poilist);
		if (listType == 201) {
			getSupportActionBar().setTitle(R.string.ids_ipoi_title);


	        // Listens for the start, success and failure broadcasts of the sync provider. It is
	        // registered only for type 201, which is why onDestroy unregisters it only then.
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_Start_");
	        filter.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_OK_");
	        filter.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_Failed_");
	        registerReceiver(syncReceiver, filter);

	        Account[] mAccounts = AccountManager.get(this).getAccountsByType("com.goyourlife.wsfms");
	        // Picks up a sync already running for the first matching account, so the list is not
	        // loaded in the middle of a sync.
	        if(mAccounts.length>0){ syncing = ContentResolver.isSyncActive(mAccounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider"); }

		} else if (listType == 202) {
			getSupportActionBar().setTitle(R.string.ids_ipoi_FindResult_title);

		} else { finish(); }


		target = "";
		// The null checks keep target empty when the Intent has no extras or no Target string.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("Target") != null) {
			target = getIntent().getExtras().getString("Target").toString();
		}

		((EditText) findViewById(R.id.SearchInput)).addTextChangedListener(new SearchInputWatcher(this));

		adapterData.clear();
		// Keeps the keyboard hidden when the screen opens, even though a search field is present.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		adapter = new Adapter_ListView(this, adapterData, R.layout.native_list_2);
		adapter.SetKeyWordDisPlay(false);
		listView = (ListView)findViewById(R.id.listView_POI);
		listView.setAdapter(adapter);
		// A long press opens the menu built in onCreateContextMenu, while a short tap goes to
		// ContextMenuItemListener.
		registerForContextMenu(listView);
        listView.setOnItemClickListener(new ContextMenuItemListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back always finishes the activity; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        	result = true;
        } else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors onCreate, where the receiver is registered only for type 201.
		if (listType == 201) {
			unregisterReceiver(syncReceiver);
		} else if (listType != 202) {
			finish();
		}
		Papago.activities.remove(this);
		System.gc();
	}

	/**
	 * Reloads poiList using the stored sort order, optionally re-sorts it by current GPS distance,
	 * pins home and office entries to the top, then refills the rows. It does nothing while
	 * syncing and returns true in every case.
	 */
	public boolean loadPois() {
		if (!syncing) {

			try {
				// The old list is dropped before querying, so if the query throws, poiList stays
				// null and the next onResume calls loadPois again.
				if (poiList != null) { poiList.clear(); poiList = null; }

				if (listType == 201) {
					poiList = ipoiController.GetAllPoiList(false, true, getSharedPreferences("com.ixretix.letspapago_preferences", 0).getInt(sortPrefKey, 147), this);
				} else if (listType == 202) {
					poiList = ipoiController.GetSearchRecordPoiList(false, true, getSharedPreferences("com.ixretix.letspapago_preferences", 0).getInt(sortPrefKey, 147), this);
				}

				// Distances are computed here from the current GPS fix rather than read from the
				// database.
				if(poiList != null && getSharedPreferences("com.ixretix.letspapago_preferences", 0).getInt(sortPrefKey, 147) == 149) {
					for(int i=0;i<poiList.size() ;i++){
						javaSPoint GPS = new javaSPoint();
						// Stored X/Y values are converted to the integer GIS coordinates the JNI
						// distance call takes.
						int inPoint[] = CoordinateConverter.toGisPoint(poiList.get(i).X,poiList.get(i).Y);
						GPS.Pntx = inPoint[0]; 
						GPS.Pnty = inPoint[1];
						// Dist is filled only for this sort order, and DistanceComparator then
						// orders the list by it.
						poiList.get(i).Dist = PapagoJNI.Jni_GetDistance(PapagoJNI.Jni_GetGpsNowFromPPG(), GPS);
					}
	    	 		
	    	 		DistanceComparator mycomparator =new DistanceComparator(this);
	    	 		Collections.sort(poiList,mycomparator);
				}

				// Move home (9) and office (10) entries to the top of the list
				int index = 0;
		 		// Each match is swapped into the next front slot. Trace: categories [3, 9, 5, 10]
		 		// become [9, 3, 5, 10] at i=1 and [9, 10, 5, 3] at i=3, so displaced entries can
		 		// change order. The null test sits in the loop condition, so a failed query skips
		 		// the loop.
		 		for(int i=0;poiList != null && i<poiList.size() ;i++){
		 			if (poiList.get(i).CategoryID.intValue() == 9 || poiList.get(i).CategoryID.intValue() == 10) { 
		 				Collections.swap(poiList, i, index);
		 				index++;
		 			}
		 		}
		 		
				// A null list after the query means the database could not be read.
				if (poiList != null) { fillList(""); } 
				else { showToast(getString(R.string.ids_ipoi_NoDB)); }

			} catch (Exception e) {
				showProgressDialog(false, "");
				showToast(getString(R.string.ids_ipoi_DBListCrash) + e.toString());
				e.printStackTrace();
			}

			// Runs after the catch block as well, so the dialog is closed whether or not loading
			// failed.
			showProgressDialog(false, "");
		}

		return true;
	}

	/**
	 * Rebuilds adapterData and itemIndexes from poiList, keeping only entries whose name contains
	 * filter (a case-sensitive indexOf test). An empty filter keeps every entry.
	 */
	final void fillList(String filter) {
		adapterData.clear();
		itemIndexes.clear();
		if (poiList != null) {
			for(int i=0; i<poiList.size(); i++){
				if (filter.length() == 0) {
					// CategoryID indexes ipoiDBInfo.CategoryStr directly, so it must lie within
					// that array's range.
					String cate = ipoiDBInfo.CategoryStr[poiList.get(i).CategoryID.intValue()];
					javaSPoint GPS = new javaSPoint();
					int x [] = CoordinateConverter.toGisPoint(poiList.get(i).X,poiList.get(i).Y);
					GPS.Pntx = x[0];
					GPS.Pnty = x[1];
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Name",poiList.get(i).PoiName);
	            	map.put("CityTown",cate);
	            	// The distance text is recomputed from the current GPS fix on every fill, so a
	            	// refill brings it up to date.
	            	map.put("Dist", PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(), GPS));
	            	// Looks up a drawable named from the zero-padded category; for example,
	            	// category 9 gives "ipoi_0009". getIdentifier returns 0 when no such drawable
	            	// exists.
	            	map.put("icon", getResources().getIdentifier(String.format(Locale.US, "ipoi_%04d", poiList.get(i).CategoryID), "drawable", getPackageName()));

	            	// Records the source index so this row position maps back to poiList.
	            	itemIndexes.add(i);
	            	adapterData.add(map);
				} else {
					if (poiList.get(i).PoiName.indexOf(filter) != -1) {
						String cate = ipoiDBInfo.CategoryStr[poiList.get(i).CategoryID.intValue()];
						javaSPoint GPS = new javaSPoint();
						int x [] = CoordinateConverter.toGisPoint(poiList.get(i).X,poiList.get(i).Y);
						GPS.Pntx = x[0];
						GPS.Pnty = x[1];
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Name",poiList.get(i).PoiName);
		            	map.put("CityTown",cate);
		            	map.put("Dist", PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(), GPS));
		            	map.put("icon", getResources().getIdentifier(String.format(Locale.US, "ipoi_%04d", poiList.get(i).CategoryID), "drawable", getPackageName()));

		            	itemIndexes.add(i);
		            	adapterData.add(map);
					}
				}
			}
  	    	// The adapter is notified only on this branch; when poiList is null, the rows have
  	    	// still been cleared.
  	    	adapter.notifyDataSetChanged();
		} else {
			Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_OpenDBFailed)).show();
		}

	}

	/**
	 * Posts through runOnUiThread, so worker threads such as the sync and import threads can call
	 * it.
	 */
	public void showToast(final String msg) {
		runOnUiThread(new ToastMessageRunnable(this, msg));
	}
	
	// Decodes up to numTrim UTF-16LE characters, stopping at the first NUL character
	public String readUtf16String(byte[] mEVT, int numTrim) throws UnsupportedEncodingException {
		String str_MCH1_DATA= "";
		String str_MCH1_DATA1= "";
		byte[] byte_MCH1_DATA = new byte[2];
		// g advances by two each pass (the loop step plus the g++ inside), reading one
		// little-endian code unit at a time. mEVT must hold numTrim*2 bytes unless a NUL comes
		// first. Example: bytes 41 00 42 00 00 00 with numTrim 3 give "AB".
		for(int g=0;g<numTrim*2;g++)
		{
			byte_MCH1_DATA[0]=mEVT[g];
			byte_MCH1_DATA[1]=mEVT[g+1];
			g++;
			str_MCH1_DATA1 = new String(byte_MCH1_DATA, "UTF-16LE");
			if(str_MCH1_DATA1.charAt(0) =='\0'){break;};
			str_MCH1_DATA += str_MCH1_DATA1;
		}
		return str_MCH1_DATA;
	}

	/**
	 * Reverses the array in place by swapping from both ends toward the middle; null is ignored,
	 * and arrays of length 0 or 1 stay unchanged. Example: [1, 2, 3, 4] becomes [4, 3, 2, 1] after
	 * two swaps.
	 */
	public void reverseBytes(byte[] bytes) {
		    if (bytes != null) {
		        for (int i = 0, j = bytes.length - 1; j > i; j--, i++) {
		            byte b = bytes[j];
		            bytes[j] = bytes[i];
		            bytes[i] = b;
		        }
		    }
		}
	
	/**
	 * Posted to the UI thread like showToast. Callers pass true with a message to show the dialog,
	 * and false with an empty string to close it.
	 */
	void showProgressDialog(final boolean bShow, final String msg) {
		runOnUiThread(new ProgressDialogRunnable(this, bShow, msg));
	}

	/**
	 * Shows the "checking internet" dialog before the worker starts; callers set syncing to true
	 * first.
	 */
	public void startSync() {
  		showProgressDialog(true, getResources().getString(R.string.ids_ipoi_CheckInternet));
  		(new SyncThread(this)).start();
	}

	/**
	 * Field initializers run before onCreate, so the receiver already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver syncReceiver = new SyncStatusReceiver(this);

	/**
	 * Requires an account of the service type. If a PPGPOIX7.DAT file is present in the Save
	 * folder, it is handled first and no sync starts.
	 */
	public void ClickSyncPOI(View v) {
		
		if (!syncing) {

			Account[] mAccounts = AccountManager.get(this).getAccountsByType("com.goyourlife.wsfms");
			if(mAccounts.length>0){

				// Set before the file check so a second click is rejected during the work. It is
				// reset on the file paths and left true when startSync runs.
				syncing = true;

				File f = new File(Papago.sdCardPath + "/Save/PPGPOIX7.DAT");
				if (f.exists()) { 

					// Below SDK level 9, the file is renamed to PPGPOIX7_MyPOI.DAT and the user is
					// told its new path, instead of being offered the import dialog.
					if (Papago.sdkVersion < 9) {
						f.renameTo(new File(Papago.sdCardPath + "/Save/PPGPOIX7_MyPOI.DAT"));
						Papago.buildAlertDialog(this, null,
								String.format(getString(R.string.ids_ipoi_SDKLevelTooLow), Papago.sdCardPath + "/Save/PPGPOIX7_MyPOI.DAT")).show();
 					} else {
 						showDialog(inputDialogId);
 					}

					syncing = false;

				} else {
					startSync();
				}
			} else { showToast(getString(R.string.ids_ipoi_NoAccount)); }
   		}

   		else {
			showToast(getString(R.string.ids_ipoi_syncing));
		}
  	}

	/**
	 * Uses the same guards as ClickSyncPOI but has no SDK-level branch, and hands the found
	 * accounts to its own worker thread.
	 */
	public void ClickSyncOfficalAccount(View v) {
		if (!syncing) {

   			Account[] mAccounts = AccountManager.get(this).getAccountsByType("com.goyourlife.wsfms");
			if(mAccounts.length>0){

				syncing = true;

				File f = new File(Papago.sdCardPath + "/Save/PPGPOIX7.DAT");
				if (f.exists()) { 

					showDialog(inputDialogId);
					syncing = false;

				} else { 
					showProgressDialog(true, getResources().getString(R.string.ids_ipoi_CheckInternet));
					(new SyncWithAccountsThread(this, mAccounts)).start();
				}
			} else { showToast(getString(R.string.ids_ipoi_NoAccount)); }
   		}

   		else {
			showToast(getString(R.string.ids_ipoi_syncing));
		}
	}

   /**
    * Builds the long-press menu for one row. When target is Home or Office, it applies that role
    * at once and adds no items.
    */
   @Override
   public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
         super.onCreateContextMenu(menu, v, menuInfo);

   	 	int itemposition = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
   	 	// The row position goes through itemIndexes because filtered rows don't line up with
   	 	// poiList positions.
   	 	int p = itemIndexes.get(itemposition);
   	 	menu.setHeaderTitle(poiList.get(p).PoiName);
		menu.setHeaderIcon(R.drawable.icon_logo);

		if (target.equalsIgnoreCase("Home")) {
			// This entry's own category is set and saved only after ChangePoiCategoryIdToOther
			// runs. Its name is read before loadPois replaces poiList.
			ipoiController.ChangePoiCategoryIdToOther(poiList, 9, 6, this);
			poiList.get(p).CategoryID = 9;
			ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(poiList.get(p), 3, this);
			String name = poiList.get(p).PoiName;
			loadPois();
			Toast.makeText(this, name + " " +
					getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction_home_office)[0].toString(), Toast.LENGTH_LONG).show();
			// Cleared so later long presses open the normal menu.
			target = "";
		} else if (target.equalsIgnoreCase("Office")) {
			ipoiController.ChangePoiCategoryIdToOther(poiList, 10, 8, this);
			poiList.get(p).CategoryID = 10;
			ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(poiList.get(p), 3, this);
			String name = poiList.get(p).PoiName;
			loadPois();
			Toast.makeText(this, name + " " +
					getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction_home_office)[1].toString(), Toast.LENGTH_LONG).show();
			target = "";
		} else {
			// Category 12 entries get the find-result item set; all other entries get the action
			// set plus two role items.
			if (poiList.get(p).CategoryID.intValue() == 12) {
	   			String[] Menucontet = getResources().getStringArray(R.array.ids_native_strarray_mypoi_findresult);
	   			int i;
	   			int u = 0;
	   			for(i=0;i < Menucontet.length ;i++){
	   				// Item ids and order run 0, 1, 2 and so on in array order, but
	   				// onContextItemSelected matches items by title, not by these ids.
	   				menu.add(0, u, u, Menucontet[i]);
	   				u++;
	   			}
	   		} else {
		   		String[] Menucontet = getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction);
		   			int i;
		   			int u = 0;
		   			for(i=0;i < Menucontet.length ;i++){
		   				menu.add(0, u, u, Menucontet[i]);
		   				u++;
		   			}
	
		   		String[] subContent = getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction_home_office);
				// A home entry offers role items 1 and 2, an office entry offers 0 and 3, and any
				// other entry offers 0 and 1. In onContextItemSelected, items 0 and 1 assign home
				// and office, while 2 and 3 reset the category to 0.
				if (poiList.get(p).CategoryID.intValue() == 9) {
					menu.add(0, u, u, subContent[1]); u++;
					menu.add(0, u, u, subContent[2]); u++;
				} else if (poiList.get(p).CategoryID.intValue() == 10) {
					menu.add(0, u, u, subContent[0]); u++;
					menu.add(0, u, u, subContent[3]); u++;
				} else {
					menu.add(0, u, u, subContent[0]); u++;
					menu.add(0, u, u, subContent[1]); u++;
				}
	   		}
		}

   }

 	/**
 	 * Dispatch compares the chosen item's title with the selectaction and home/office arrays, so
 	 * an item acts only when its text equals one of those entries. The entry is re-read by LocalID
 	 * to fill a javaSMyPOIInfo. Any exception is printed and false is returned.
 	 */
 	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
 		try {
		   int iPOIintemposition = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
		   int p = itemIndexes.get(iPOIintemposition);
		   selectedPosition = p;
		   String itemName = (String) item.getTitle();
		   String[] Menucontet = getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction);
		   String[] home_office = getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction_home_office);
		   
		   Intent bundleIntent = new Intent();
		   LocalProfilePoiGpsDataData data = ipoiController.QueryPoiData(null, poiList.get(p).LocalID, this);
		   javaSMyPOIInfo myinfo = new javaSMyPOIInfo();
		   myinfo.wszName = data.PoiName;
		   int gisPoint[] = CoordinateConverter.toGisPoint(data.X, data.Y);
		   myinfo.pntGIS_X = gisPoint[0];
		   myinfo.pntGIS_Y = gisPoint[1];
		   myinfo.wszAddr = data.PoiData.address;
		   myinfo.wszTel = data.PoiData.tel;
		   // Besides starting navigation, this saves the destination as a new category-12 entry,
		   // the category whose long-press menu uses the find-result items.
		   if (itemName.equalsIgnoreCase(Menucontet[0])) {
			   PapagoJNI.Jni_NaviMapToNavi(myinfo.MypoiToGisObj(myinfo));
			   PapagoJNI.Jni_StartNavigation();

			   	ProfilePoiGpsDataData ppgpoiData = new ProfilePoiGpsDataData();
				ppgpoiData.name = myinfo.wszName;
				ppgpoiData.address = myinfo.wszAddr;
				ppgpoiData.tel = myinfo.wszTel;
				// Converts the GIS integers back to GPS strings for the saved record.
				String []xy = CoordinateConverter.toGpsStrings(myinfo.pntGIS_X, myinfo.pntGIS_Y);
				ppgpoiData.gpsDataData.x = xy[0];
				ppgpoiData.gpsDataData.y = xy[1];

				ipoiController.AddPOI(ppgpoiData, 0, 12, this);
	            onNavigationStarted();
		   }else if (itemName.equalsIgnoreCase(Menucontet[1])) {
			   PapagoJNI.Jni_BrowserFindResult(myinfo.MypoiToGisObj(myinfo));
			   onBrowseResult(myinfo);
		   }else if (itemName.equalsIgnoreCase(Menucontet[2])) {
			   	// The edit screen can return 123 to trigger a reload through onActivityResult.
			   	bundleIntent.setClass(this, PPGiPOIEdit.class);
			   	bundleIntent.putExtra("LocalProfilePoiGpsDataData",data);
			   	bundleIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			   	startActivityForResult(bundleIntent, editRequestCode);
		   }else if (itemName.equalsIgnoreCase(Menucontet[3])) {
			   PapagoJNI.Jni_SetMyPoiStartPoint(myinfo);
			   PapagoJNI.Jni_StartNavigation();
			   onNavigationStarted();
		   }else if (itemName.equalsIgnoreCase(Menucontet[4])) {
			   // Deletion waits for the dialog; selectedPosition keeps the index until then.
			   showDialog(deleteDialogId);
		   }else if (itemName.equalsIgnoreCase(home_office[0])) {
				ipoiController.ChangePoiCategoryIdToOther(poiList, 9, 6, this);
				poiList.get(p).CategoryID = 9;
				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(poiList.get(p), 3, this);
				loadPois();
		   }else if (itemName.equalsIgnoreCase(home_office[1])) {
				ipoiController.ChangePoiCategoryIdToOther(poiList, 10, 8, this);
				poiList.get(p).CategoryID = 10;
				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(poiList.get(p), 3, this);
				loadPois();
		   }else if (itemName.equalsIgnoreCase(home_office[2])) {
				// Both clear items set the entry's category to 0, save it and reload.
				poiList.get(p).CategoryID = 0;
				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(poiList.get(p), 3, this);
				loadPois();
		   }else if (itemName.equalsIgnoreCase(home_office[3])) {
				poiList.get(p).CategoryID = 0;
				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(poiList.get(p), 3, this);
				loadPois();
		   }
		   return true;
 		} catch (Exception e) {
 			e.printStackTrace();
 		}

 		return false;
	}

 	/**
 	 * Empty hooks that subclasses can override to react after navigation starts or a result is
 	 * browsed.
 	 */
 	public void onNavigationStarted(){}

    public void onBrowseResult(javaSMyPOIInfo myinfo){}
    
    @Override
    public void onResume() {
    	super.onResume();
    	System.gc();  
    	// Loads only on the first resume. Later reloads come from menu actions and
    	// onActivityResult; later resumes refill the shared rows from this screen's own list.
    	if( poiList == null) { loadPois(); }
    	else { fillList(((EditText) findViewById(R.id.SearchInput)).getText().toString()); }
    }

    @Override
    public void onPause() {
    	System.gc();    
    	super.onPause();
    }

    @Override
    public void onStop() {
    	System.gc();    
    	super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen returns 123 to request a reload; any other result keeps the current
        // list.
        if(requestCode == editRequestCode && resultCode == 123) { loadPois(); }
        else if (requestCode == reloadRequestCode) { loadPois(); }
    }

    /**
     * Called by the legacy showDialog mechanism, which caches each dialog by id after it is first
     * created. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        switch (id) {

        	case deleteDialogId:
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name)
                    .setMessage(getResources().getString(R.string.alert_dialog_deletepoi))
                    .setPositiveButton(R.string.alert_dialog_ok, new DeleteBasePoiListener(this))
                    .setNegativeButton(R.string.alert_dialog_cancel, new DismissListListener(this))
                    .create();
			break;

        	case inputDialogId:
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name)
                    .setMessage(getResources().getString(R.string.ids_ipoi_inputmsg))
                    .setPositiveButton(R.string.alert_dialog_YES, new ShowImportDialogListener(this))
                    .setNeutralButton(R.string.alert_dialog_comment_bad, new ReloadListListener(this)).create();
			break;

        	case publicDialogId:
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name)
                    .setMessage(getResources().getString(R.string.ids_ipoi_askpublicpoi))
                    .setPositiveButton(R.string.alert_dialog_YES, new ResetOptionListener(this))
                    .setNegativeButton(R.string.alert_dialog_NO, new SetRadiusListener(this)).create();
			break;

		}

        return dialog;
    }

    public Handler uiHandler = new TimeoutHandler(this);

    /**
     * Shows a progress dialog, then imports on a new thread, passing publicType through unchanged.
     */
    public void importMyPoi(final int publicType) {
    	showProgressDialog(true, getResources().getString(R.string.ids_ipoi_inputmypoiing));
    	new Thread(new PoiImportRunnable(this, publicType)).start();
	}

    @Override 
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Cleared first so that rebuilding the menu does not duplicate items.
		menu.clear();

		if (listType == 201) {
	        // "account" and "sync" have default ids and are recognised in onOptionsItemSelected by
	        // title, so those titles must match there.
	        menu.add("account").setIcon(R.drawable.account).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
	        menu.add("sync").setIcon(R.drawable.sync).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
	        SubMenu sub = menu.addSubMenu("").setIcon(R.drawable.option);
	        // Item ids 1, 3, 4 and 5 are the cases switched on in onOptionsItemSelected; list type
	        // 202 offers only the record and distance sorts.
	        sub.add(0, 1, 0, R.string.ids_native_mypoi_sortrec).setIcon(R.drawable.icon_option_time);
	        sub.add(0, 3, 0, R.string.ids_native_mypoi_sortdist).setIcon(R.drawable.icon_option_distance);
	        sub.add(0, 4, 0, R.string.ids_native_mypoi_sortlayer).setIcon(R.drawable.icon_option_classify);
	        sub.add(0, 5, 0, R.string.ids_ipoi_ClearAllData).setIcon(R.drawable.icon_option_trashcan);
	        sub.getItem().setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS|com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            KEYSUBMENU = sub;
            KEYMAINMENU = menu;
		} else if (listType == 202) {
	        SubMenu sub = menu.addSubMenu("").setIcon(R.drawable.option);
	        sub.add(0, 1, 0, R.string.ids_native_mypoi_sortrec).setIcon(R.drawable.icon_option_time);
	        sub.add(0, 3, 0, R.string.ids_native_mypoi_sortdist).setIcon(R.drawable.icon_option_distance);
	        sub.getItem().setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS|com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            KEYSUBMENU = sub;
            KEYMAINMENU = menu;
		}

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    	String title = item.getTitle().toString();
        if (title.equalsIgnoreCase("sync")) {

			ClickSyncPOI(null);

        } else if (title.equalsIgnoreCase("account")) {

        	AccountManager mAccountManager = AccountManager.get(this);
        	Account[] mAccounts = mAccountManager.getAccountsByType("com.goyourlife.wsfms");
 			if(mAccounts.length<=0){
				// With a null activity, AccountManager puts the login Intent in the result Bundle
				// instead of starting it. The future is read on a worker thread because getting
				// its result blocks.
				AccountManagerFuture<Bundle> future = mAccountManager.addAccount("com.goyourlife.wsfms", null, null, null, null, null, null);
				new Thread(new AuthIntentRunnable(this, future)).start();
 			} else {
 				// Shows the number of loaded entries, or 0 before the first load.
 				int number = 0;
 				if (poiList != null) { number = poiList.size(); }
 				Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_GoLifeAccount) + "\n\n" + mAccounts[0].name.toString() + "\n\n" +
 						String.format(getString(R.string.ids_ipoi_PoiNumber), String.valueOf(number))).show();
 			}

     	} else {
     		// Sort preference values: 147 by record, 149 by distance, 148 by category layer
     		switch(item.getItemId()) {
        		case 1:
        			// The preference is saved before loadPois so the reload uses the new order.
        			getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putInt(sortPrefKey, 147).commit();
        			loadPois();
        			break;
        		case 3:
        			getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putInt(sortPrefKey, 149).commit();
        			loadPois();
        			break;
    			case 4:
        			getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putInt(sortPrefKey, 148).commit();
        			loadPois();
        			break;
    			case 5:
    				// Deletes all stored entries, reloads, then closes the screen.
    				ipoiController.ClearIPOIData(this);
    				loadPois();
    				finish();
    				break;
        	}
     	}

		// Reports every item as handled, including ids that no case matches.
		return true;

    }

}
