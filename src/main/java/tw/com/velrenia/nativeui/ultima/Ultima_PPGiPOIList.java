/*
 * Shows the user's saved points of interest (list type 201) or search-record points (list type
 * 202) and lets the user act on each one. ReadDatabaseToList loads records from ipoiController
 * into DBList, sorts them, moves home and office to the top, and then calls getdata to rebuild the
 * adapter rows in the static ipoiList. MappingList links each visible row back to its DBList
 * index. Tapping a row opens a context menu with map view, edit, delete and home/office choices,
 * unless a "Target" extra makes the tap assign home or office directly. The isSyncing flag is
 * shared by the sync buttons, the sync broadcasts and the file import, and it blocks reloads while
 * a sync is running.
 */
package tw.com.velrenia.nativeui.ultima;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import tw.com.velrenia.geo.CoordinateConverter;
import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.ipoi.ipoiDBInfo;
import tw.com.velrenia.nativeui.Adapter_ListView;
import tw.com.velrenia.nativeui.ipoi.PPGiPOIEdit;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class Ultima_PPGiPOIList extends Activity {
	/**
	 * Rows for the adapter, one map per visible POI with keys Name, CityTown, Dist and icon; the
	 * list is static, so onCreate clears it before binding a new adapter to it.
	 */
	public static ArrayList<HashMap<String, Object>> ipoiList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Maps each ipoiList row to its DBList index, e.g. a filter matching DBList entries 2 and 5
	 * gives [2, 5], so row 1 refers to DBList index 5.
	 */
	ArrayList<Integer> MappingList = new ArrayList<Integer>();
	/**
	 * Stays null until the first load; onResume reloads only while it is null.
	 */
	ArrayList<LocalProfilePoiGpsDataData> DBList = null;
	/**
	 * Static so the tab screen can post to it; every message reloads the list, and onDestroy
	 * clears it.
	 */
	public static IPOI_LIST_Handler miPOIListHandler = null;
	private final int DIALOG_DELETE = 1001;
	private final int DIALOG_INPUTPOIX7 = 1002;
	private final int DIALOG_PUBLICPOI = 1003;
	private final int _GOLIFE_ADD_ACCOUNT = 6969;
	protected final int _GoForEdit_ = 3838;
	Adapter_ListView ResultAdapter;
	/**
	 * DBList index chosen in the last context-menu selection; the delete dialog reads it later.
	 */
	int NowPosition = -1;
	ProgressDialog pdWaitSync = null;
	/**
	 * While true, ReadDatabaseToList returns without reloading; the sync buttons, the sync
	 * broadcasts and the import dialogs set and clear it.
	 */
	boolean isSyncing = false;
	ListView lv1 = null;
	/**
	 * "Home" or "Office" (case-insensitive) turns the next row tap into a direct home/office
	 * assignment instead of a menu.
	 */
	String strTarget = "";
	/** 排序方式的設定鍵 **/
	String _KEY_SORT_IPOI_TYPE_ = "iSortIPOIType";
	/**
	 * 201 selects the saved list with sync support, 202 the search-record list; any other value
	 * finishes the activity.
	 */
	int iListType = -1;
	int iiPOITimer = 0;
	public Handler hiPOITimeOutTimer = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TimestampedEntry te = new TimestampedEntry();
		te.title="function";
		te.body="mainmenu_mygolife_mypoi";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(te);
		
		miPOIListHandler = new IPOI_LIST_Handler();
		Ultima_PPGTabMyGoLife.SetHandler(miPOIListHandler);

		// -1 is the default when the extra is missing, which ends the screen.
		iListType = getIntent().getIntExtra("LIST_TYPE", -1);
		if (iListType == -1) {
			finish();
		}
		setContentView(R.layout.poilist);
		/** 註冊Sync Finished Receiver **/
		if (iListType == 201) {
				IntentFilter ii = new IntentFilter();
				ii.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_Start_"); // Start
				ii.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_OK_"); // OK
				ii.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_Failed_"); // Failed.
				registerReceiver(syncFinishedReceiver, ii);

				AccountManager am = AccountManager.get(Ultima_PPGiPOIList.this);
				Account ac[] = am.getAccountsByType("com.goyourlife.wsfms");
				// Only the first account of the type is used; starting with the current sync state
				// keeps the list from loading partway through a running sync.
				if (ac.length > 0) {
					isSyncing = ContentResolver.isSyncActive(ac[0],
							"com.goyourlife.syncpoi.GoLifePoiProvider");
				}
		} else if (iListType != 202) {
			finish();
		}

		strTarget = "";
		// Target stays "" when there are no extras or no Target string, so taps open the normal
		// menu.
		if (getIntent().getExtras() != null)
			if (getIntent().getExtras().getString("Target") != null) {
				strTarget = getIntent().getExtras().getString("Target")
						.toString();
			}

		// 處理SearchInput的事件
		EditText SearchInput = (EditText) findViewById(R.id.SearchInput);
		SearchInput.addTextChangedListener(new TextWatcher() {

			// Filters again on every edit; clearing the box passes "" and shows every record.
			public void afterTextChanged(Editable e) {
				getdata(e.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// do nothing
			}
		});
		/** List 使用的ArrayList和Adapter **/
		ipoiList.clear();
		// Keeps the soft keyboard hidden on entry even though the screen has a search box.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ResultAdapter = new Adapter_ListView(this, ipoiList,
				R.layout.native_list_2);
		ResultAdapter.SetKeyWordDisPlay(false);

		lv1 = (ListView) findViewById(R.id.listView_POI);
		lv1.setAdapter(ResultAdapter);
		registerForContextMenu(lv1);
		// A plain tap opens the same context menu as a long press, so both go through
		// onCreateContextMenu.
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 點選項目時開啟選單
				parent.showContextMenuForChild(view);
			}
		});
	}//onCreate

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back always finishes this screen and consumes the key; other keys fall through to the
		// default handling.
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

		// Mirrors onCreate, so the receiver is unregistered only when it was registered for type
		// 201.
		if (iListType == 201) {
			unregisterReceiver(syncFinishedReceiver);
		} else if (iListType != 202) {
			finish();
		}
		// Removes this screen from the app-wide activity list.
		Papago.activities.remove(this);
		if (miPOIListHandler != null) {
			// Drops pending messages and the static reference so the tab screen cannot reach a
			// destroyed activity.
			miPOIListHandler.removeCallbacksAndMessages(null);
			miPOIListHandler = null;
		}
		System.gc();
	}

	/**
	 * Joins lines without separators, so "a\nb" becomes "ab"; decoding uses the platform default
	 * charset.
	 */
	static public String convertStreamToString(InputStream is)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Always returns true. When no sync is running, it reloads DBList for the current list type
	 * and sort setting, applies distance sorting and home/office ordering, shows every record
	 * (ignoring any text left in the search box) and finally dismisses the progress dialog.
	 */
	public boolean ReadDatabaseToList() {
		if (isSyncing == false) {
			try {
				if (DBList != null) {
					DBList.clear();
					DBList = null;
				}

				/** 讀取資料庫 **/
				if (iListType == 201) {
					// Sort type comes from preferences with default 147; the controller gets it as
					// an argument, and 149 also triggers the distance sort below.
					DBList = ipoiController.GetAllPoiList(
							false,
							true,
							getSharedPreferences("com.ixretix.letspapago_preferences",
									Activity.MODE_PRIVATE).getInt(
									_KEY_SORT_IPOI_TYPE_, 147),
							this);
				} else if (iListType == 202) {
					DBList = ipoiController.GetSearchRecordPoiList(
							false,
							true,
							getSharedPreferences("com.ixretix.letspapago_preferences",
									Activity.MODE_PRIVATE).getInt(
									_KEY_SORT_IPOI_TYPE_, 147),
							this);
				}

				/** 依距離排序 **/
				if (DBList != null && getSharedPreferences("com.ixretix.letspapago_preferences",
						Activity.MODE_PRIVATE).getInt(_KEY_SORT_IPOI_TYPE_, 147) == 149) {
					// Stores each POI's distance from the current GPS fix in Dist, after
					// converting its X/Y to GIS points.
					for (int i = 0; i < DBList.size(); i++) {
						javaSPoint aPoint = new javaSPoint();
						int[] nPntx_Pnty = CoordinateConverter.toGisPoint(DBList.get(i).X, DBList.get(i).Y);
						aPoint.Pntx = nPntx_Pnty[0];
						aPoint.Pnty = nPntx_Pnty[1];
						DBList.get(i).Dist = PapagoJNI.Jni_GetDistance(PapagoJNI.Jni_GetGpsNowFromPPG(),aPoint);
					}
					// Sorts nearest first from the sign of the Dist difference; equal distances
					// compare as 0.
					Comparator<LocalProfilePoiGpsDataData> comparator = new Comparator<LocalProfilePoiGpsDataData>() {
						public int compare(LocalProfilePoiGpsDataData a,LocalProfilePoiGpsDataData b) {
							if (a.Dist - b.Dist > 0)
								return 1;
							else if (a.Dist - b.Dist < 0)
								return -1;
							else
								return 0;
						}
					};
					Collections.sort(DBList, comparator);
				}

				int iCategoryID1 = -1;
				int iCategoryID2 = -1;
				LocalProfilePoiGpsDataData lpdd1 = null;
				LocalProfilePoiGpsDataData lpdd2 = null;
				// 公司移到最前
				for (int i = 0; DBList != null && i < DBList.size(); i++) {
					if (DBList.get(i).CategoryID == 10) {
						lpdd1 = DBList.get(i);
						iCategoryID1 = i;
					}
				}
				// Office moves first and home second, so home ends up on top, e.g. [A, Office, B,
				// Home] becomes [Office, A, B, Home] and then [Home, Office, A, B].
				if (iCategoryID1 != -1) {
					DBList.remove(iCategoryID1);
					DBList.add(0, lpdd1);
				}
				// 家移到最前
				for (int i = 0; DBList != null && i < DBList.size(); i++) {
					if (DBList.get(i).CategoryID == 9) {
						lpdd2 = DBList.get(i);
						iCategoryID2 = i;
					}
				}
				if (iCategoryID2 != -1) {
					DBList.remove(iCategoryID2);
					DBList.add(0, lpdd2);
				}

				/** 根據讀出來的資料顯示畫面 **/
				if (DBList != null) {
					// A fresh load shows the unfiltered list.
					getdata("");
				} else
					ShowToast(getString(R.string.ids_ipoi_NoDB));
			} catch (Exception ex) {
				// On failure the toast includes the exception text; the dialog is dismissed again
				// at the end, which does nothing once it is null.
				showProgressDialog(false, "");
				ShowToast(getString(R.string.ids_ipoi_DBListCrash)
						+ ex.toString());
				ex.printStackTrace();
			}
			showProgressDialog(false, "");
		}
		return true;
	}
	
	/**
	 * Rebuilds ipoiList and MappingList from DBList. An empty name keeps every record; otherwise
	 * it keeps records whose name contains name (case-sensitive substring). Each row gets its
	 * category label, a distance string from the current GPS fix, and an icon.
	 */
	final void getdata(String name) {
		ipoiList.clear();
		MappingList.clear();
		if (DBList != null) {
			for (int i = 0; i < DBList.size(); i++) {
				if (name.length() == 0) {
					// CategoryID is used directly as an index into the category string table.
					String catename = ipoiDBInfo.CategoryStr[DBList.get(i).CategoryID];
					javaSPoint aPoint = new javaSPoint();
					int[] nPntx_Pnty = CoordinateConverter.toGisPoint(DBList.get(i).X,DBList.get(i).Y);
					aPoint.Pntx = nPntx_Pnty[0];
					aPoint.Pnty = nPntx_Pnty[1];
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Name", DBList.get(i).PoiName);
					map.put("CityTown", catename);
					map.put("Dist",PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(),aPoint));
					// Icon name is "ipoi_" plus the category ID padded to four digits, e.g. 9
					// gives "ipoi_0009"; getIdentifier returns 0 when no such drawable exists.
					map.put("icon", getResources().getIdentifier(
									String.format(Locale.US, "ipoi_%04d",DBList.get(i).CategoryID),"drawable", getPackageName()));
					MappingList.add(i);
					ipoiList.add(map);
				} else {
					if (DBList.get(i).PoiName.indexOf(name) != -1) {
						String catename =  ipoiDBInfo.CategoryStr[DBList.get(i).CategoryID];
						javaSPoint aPoint = new javaSPoint();
						int[] nPntx_Pnty = CoordinateConverter.toGisPoint(DBList.get(i).X,DBList.get(i).Y);
						aPoint.Pntx = nPntx_Pnty[0];
						aPoint.Pnty = nPntx_Pnty[1];
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Name", DBList.get(i).PoiName);
						map.put("CityTown", catename);
						map.put("Dist",PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(),aPoint));
						map.put("icon", getResources().getIdentifier(
										String.format(Locale.US, "ipoi_%04d",DBList.get(i).CategoryID),"drawable", getPackageName()));
						MappingList.add(i);
						ipoiList.add(map);
					}
				}
			}
			// The adapter holds ipoiList itself, so it only needs a change notification.
			this.ResultAdapter.notifyDataSetChanged();
		} else {
			// DBList is null here only when no load has produced a list.
			AlertDialog b = Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_OpenDBFailed));
			b.show();
		}
	}

	/**
	 * Posts to the UI thread so worker threads such as the import thread can call it.
	 */
	public void ShowToast(final String strToast) {
		runOnUiThread(new Runnable() {

			public void run() {
				Toast.makeText(Ultima_PPGiPOIList.this, strToast,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 把byte陣列轉換為Unicode的String
	 * 
	 * @param inByteArray
	 *            UTF-16LE 編碼的位元組陣列
	 * @param inArrayLength
	 *            僅轉換前N個字元
	 * @return 轉換後的字串，遇到結尾字元即停止
	 * @throws UnsupportedEncodingException
	 */
	public String ConvertByteToUnicodeString(byte[] inByteArray,
			int inArrayLength) throws UnsupportedEncodingException {
		String StringToReturn = "";
		// Reads inArrayLength two-byte little-endian units and stops at the first NUL, e.g. bytes
		// 41 00 42 00 00 00 with length 3 give "AB"; the array needs at least 2 × inArrayLength
		// bytes unless a NUL comes first.
		for (int i = 0; i < (inArrayLength * 2); i += 2) {

			byte[] ba = new byte[2]; // Create Array with two bytes
			ba[0] = inByteArray[i]; // Put first byte in first position
			ba[1] = inByteArray[i + 1]; // Put second byte in second position
			String charUTF16LE = new String(ba, "UTF-16LE");
			if (charUTF16LE.charAt(0) == 0)
				break;
			StringToReturn += charUTF16LE;
		}
		return StringToReturn;
	}

	/**
	 * 反轉byte陣列
	 * 
	 * @param inByteArray
	 *            要反轉的陣列，可為 null
	 */
	public void ReverseByteArray(byte[] inByteArray) {
		if (inByteArray != null)
			for (int i = 0, j = inByteArray.length - 1; j > i; i++, j--) {
				byte bTemp = inByteArray[i];
				inByteArray[i] = inByteArray[j];
				inByteArray[j] = bTemp;
			}
	}

	/** Process Dialog **/
	void showProgressDialog(final boolean bShow, final String strMsg) {
		// Runs on the UI thread. Showing replaces any open dialog with a new non-cancelable one;
		// hiding dismisses it and sets the field to null so the next show starts fresh.
		runOnUiThread(new Runnable() {

			public void run() {
				if (bShow == true) {
					if(pdWaitSync == null){
						pdWaitSync = new ProgressDialog(Ultima_PPGiPOIList.this);
					}else{
						pdWaitSync.dismiss();
						pdWaitSync = new ProgressDialog(Ultima_PPGiPOIList.this);
					}
					pdWaitSync.setTitle(R.string.app_name);
					pdWaitSync.setMessage(strMsg);
					pdWaitSync.setCancelable(false);
					pdWaitSync.show();
				} else {
					if (pdWaitSync != null) {
						pdWaitSync.dismiss();
						pdWaitSync = null;
					}
				}
			}
		});
	}

	/**
	 * 同步化流程
	 */
	public void DoSyncProcess() {
		// The dialog stays up until a sync broadcast triggers ReadDatabaseToList, which dismisses
		// it; the sync request runs off the UI thread.
		showProgressDialog(true, getResources().getString(R.string.ids_ipoi_CheckInternet));
		new Thread() {

			public void run() {
				Account[] ac = AccountManager.get(
						Ultima_PPGiPOIList.this).getAccountsByType(
						"com.goyourlife.wsfms");
				if (ac.length > 0) {
					Bundle extras = new Bundle();
					extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
					ContentResolver.requestSync(ac[0], "com.goyourlife.syncpoi.GoLifePoiProvider", extras);
				}
			}
		}.start();
	}

	/**
	 * With an account present, a local PPGPOIX7.DAT file is offered for import before any server
	 * sync. Below SDK 9 the file is renamed and the new path is shown instead. isSyncing goes back
	 * to false right away on the file path but stays true on the sync path until a broadcast
	 * clears it.
	 */
	public void ClickSyncPOI(View view) {
		if (isSyncing == false) {
			if (AccountManager.get(Ultima_PPGiPOIList.this).getAccountsByType(
					"com.goyourlife.wsfms").length > 0) {
				isSyncing = true;
				File tmpFile = new File(Papago.sdCardPath + "/Save/PPGPOIX7.DAT");
				if (tmpFile.exists()) {
					if (Papago.sdkVersion < 9) {
						tmpFile.renameTo(new File(Papago.sdCardPath + "/Save/PPGPOIX7_MyPOI.DAT"));
						String sExpalin = String.format(this.getString(R.string.ids_ipoi_SDKLevelTooLow), Papago.sdCardPath+ 	"/Save/PPGPOIX7_MyPOI.DAT" );						
						AlertDialog b = Papago.buildAlertDialog(this,	null, sExpalin);
						b.show();
					}									
					else {
						showDialog(DIALOG_INPUTPOIX7);
					}
					isSyncing = false;
				} else {
					DoSyncProcess();
				}
			} else
				ShowToast(this.getString(R.string.ids_ipoi_NoAccount));
		} else
			ShowToast(this.getString(R.string.ids_ipoi_syncing));
	}

	public void ClickSyncOfficalAccount(View view) {
		if (isSyncing == false) {
			// Declared final so the worker thread can read the account; unlike ClickSyncPOI there
			// is no SDK-level check before offering the import.
			final Account[] ac = AccountManager.get(Ultima_PPGiPOIList.this).getAccountsByType("com.goyourlife.wsfms");
			if (ac.length > 0) {
				isSyncing = true;
				File tmpFile = new File(Papago.sdCardPath + "/Save/PPGPOIX7.DAT");
				if (tmpFile.exists()) {
					showDialog(DIALOG_INPUTPOIX7);
					isSyncing = false;
				} else {
					showProgressDialog(true, getResources().getString(R.string.ids_ipoi_CheckInternet));
					new Thread() {

						public void run() {
							Bundle extras = new Bundle();
							extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
							ContentResolver.requestSync(ac[0], "com.goyourlife.syncpoi.GoLifePoiProvider", extras);
						}
					}.start();
				}
			} else {
				ShowToast(this.getString(R.string.ids_ipoi_NoAccount));
			}
		} else {
			ShowToast(this.getString(R.string.ids_ipoi_syncing));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The menu position refers to ipoiList, so it goes through MappingList to reach the DBList
		// record.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		int index = MappingList.get(position);
		menu.setHeaderTitle(DBList.get(index).PoiName);
		menu.setHeaderIcon(R.drawable.icon_logo);

		// Target mode adds no menu items; building the menu performs the assignment. The
		// controller is called with (9, 6) before this record is set to 9 and saved with mode 3.
		if (strTarget.equalsIgnoreCase("Home")) {
			ipoiController.ChangePoiCategoryIdToOther(DBList, 9, 6, this);
			
			DBList.get(index).CategoryID = 9;
			ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(
				DBList.get(index), 
				3, 
				this);

			// The name is read before the reload because ReadDatabaseToList replaces and reorders
			// DBList.
			String name = DBList.get(index).PoiName;
			ReadDatabaseToList();

			Toast.makeText(
				this,
				name	+ " "
					+ getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction_home_office)[0].toString(), 
				Toast.LENGTH_LONG).show();
			// Clearing the target makes later taps open the normal menu.
			strTarget = "";
		} else if (strTarget.equalsIgnoreCase("Office")) {
			// Same flow as Home, with values (10, 8) and category 10.
			ipoiController.ChangePoiCategoryIdToOther(DBList, 10, 8, this);

			DBList.get(index).CategoryID = 10;
			ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(
					DBList.get(index), 
					3, 
					this);

			String name = DBList.get(index).PoiName;
			ReadDatabaseToList();

			Toast.makeText(
					this,
					name
							+ " "
							+ getResources()
									.getStringArray(
											R.array.ids_native_strarray_mypoi_selectaction_home_office)[1]
									.toString(), Toast.LENGTH_LONG).show();
			strTarget = "";
		} else {
			// Category 12 records get only the findresult entries. Item IDs restart at 0 in each
			// array, so selections are told apart by title, not ID.
			if (DBList.get(index).CategoryID == 12) {
				int MyCacheID = 0;
				String mystr[] = getResources().getStringArray(
						R.array.ids_native_strarray_mypoi_findresult);
				for (int j = 0; j < mystr.length; j++) {
					menu.add(0, MyCacheID, MyCacheID, mystr[j]);
					MyCacheID++;
				}

			} else {
				int MyCacheID = 0;
				String mystr[] = getResources().getStringArray(
						R.array.ids_native_strarray_mypoi_selectaction);
				for (int i = 0; i < mystr.length; i++) {
					menu.add(0, MyCacheID, MyCacheID, mystr[i]);
					MyCacheID++;
				}
				mystr = getResources()
						.getStringArray(
								R.array.ids_native_strarray_mypoi_selectaction_home_office);
				// Home (9) gets home/office entries 1 and 2, office (10) gets 0 and 3, and others
				// get 0 and 1. In onContextItemSelected these are: 0 set home, 1 set office, 2
				// remove home, 3 remove office.
				if (DBList.get(index).CategoryID == 9) {
					menu.add(0, MyCacheID, MyCacheID, mystr[1]);
					MyCacheID++;
					menu.add(0, MyCacheID, MyCacheID, mystr[2]);
					MyCacheID++;
				} else if (DBList.get(index).CategoryID == 10) {
					menu.add(0, MyCacheID, MyCacheID, mystr[0]);
					MyCacheID++;
					menu.add(0, MyCacheID, MyCacheID, mystr[3]);
					MyCacheID++;
				} else {
					menu.add(0, MyCacheID, MyCacheID, mystr[0]);
					MyCacheID++;
					menu.add(0, MyCacheID, MyCacheID, mystr[1]);
					MyCacheID++;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			// Kept in NowPosition so the delete dialog, which runs later, knows which record to
			// remove.
			final int Position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			NowPosition = MappingList.get(Position);

			// Actions are chosen by comparing the item title to the string arrays, because the
			// item IDs overlap.
			String Title = (String) item.getTitle();
			String mystr[] = getResources().getStringArray(
					R.array.ids_native_strarray_mypoi_selectaction);
			String mystr2[] = getResources()
					.getStringArray(
							R.array.ids_native_strarray_mypoi_selectaction_home_office);

			Intent intent = new Intent();
			// Re-reads the record by LocalID, and its name, GIS point, address and phone fill the
			// object passed to the map screen.
			LocalProfilePoiGpsDataData lpdd = ipoiController.QueryPoiData(null,	DBList.get(NowPosition).LocalID, this);
			javaSMyPOIInfo objMyPOIInfo = new javaSMyPOIInfo();

			objMyPOIInfo.wszName = lpdd.PoiName;
			int[] nPntx_Pnty = CoordinateConverter.toGisPoint(lpdd.X, lpdd.Y);
			objMyPOIInfo.pntGIS_X = nPntx_Pnty[0];
			objMyPOIInfo.pntGIS_Y = nPntx_Pnty[1];
			objMyPOIInfo.wszAddr = lpdd.PoiData.address;
			objMyPOIInfo.wszTel = lpdd.PoiData.tel;
			if (Title.equalsIgnoreCase(mystr[0])) {
				
				TimestampedEntry te = new TimestampedEntry();
				te.title="function";
				te.body="mypoi_detailinfo_mapview";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(te);
				
				// Passes the point to the native browser before opening the map screen.
				PapagoJNI.Jni_BrowserFindResult(objMyPOIInfo.MypoiToGisObj(objMyPOIInfo));
				GoToMapView(objMyPOIInfo);
			} else if (Title.equalsIgnoreCase(mystr[1])) {
				
				TimestampedEntry te = new TimestampedEntry();
				te.title="function";
				te.body="mypoi_detailinfo_edit";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(te);
				
				intent.setClass(this, PPGiPOIEdit.class);
				intent.putExtra("LocalProfilePoiGpsDataData", lpdd);
				intent.addFlags(0x20000000);
				// The editor returning result 123 makes onActivityResult reload the list.
				startActivityForResult(intent, _GoForEdit_);
			} else if (Title.equalsIgnoreCase(mystr[2])) {
				showDialog(DIALOG_DELETE);
			} else if (Title.equalsIgnoreCase(mystr2[0])) {
				// Same home assignment as Target mode: controller called with (9, 6), then the
				// record is saved as 9 with mode 3.
				ipoiController.ChangePoiCategoryIdToOther(DBList, 9,
						6, this);

				DBList.get(NowPosition).CategoryID = 9;
				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(
						DBList.get(NowPosition),
						3,
						this);

				ReadDatabaseToList();
			} else if (Title.equalsIgnoreCase(mystr2[1])) {
				ipoiController.ChangePoiCategoryIdToOther(DBList,
						10, 8,
						this);

				DBList.get(NowPosition).CategoryID = 10;
				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(
						DBList.get(NowPosition),
						3,
						this);
				
				ReadDatabaseToList();
			} else if (Title.equalsIgnoreCase(mystr2[2])) {
				// Ultima移除家庭
				DBList.get(NowPosition).CategoryID = 0;

				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(
						DBList.get(NowPosition),
						3,
						this);

				ReadDatabaseToList();
			} else if (Title.equalsIgnoreCase(mystr2[3])) {
				// Ultima移除公司
				DBList.get(NowPosition).CategoryID = 0;

				ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(
						DBList.get(NowPosition),
						3,
						this);

				ReadDatabaseToList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		// Reloads only while DBList is null; later changes come in through results, broadcasts and
		// the handler.
		if (DBList == null) {
			ReadDatabaseToList();
		}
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
		// GoToMapView uses the same request code, so a 123 result from the map screen also
		// reloads.
		if (requestCode == _GoForEdit_) {
			if (resultCode == 123) {
				ReadDatabaseToList();
			}
		} else if (requestCode == _GOLIFE_ADD_ACCOUNT) {
			ReadDatabaseToList();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog RtDialog = null;
		switch (id) {
		case DIALOG_DELETE:

			RtDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(
							getResources().getString(
									R.string.alert_dialog_deletepoi))
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									try {
										// The controller returns the updated list, which replaces
										// DBList; the reload runs even when deletion throws.
										DBList = ipoiController.DelPOIByLocalPOIDataID(
												DBList,
												NowPosition,
												Ultima_PPGiPOIList.this);
									} catch (Exception e) {
										e.printStackTrace();
									}
									ReadDatabaseToList();
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked cancel */
								}
							}).create();
			break;
		case DIALOG_INPUTPOIX7:

			RtDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(
							getResources().getString(R.string.ids_ipoi_inputmsg))
					.setPositiveButton(R.string.alert_dialog_YES,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming the import passes -1 as the public flag.
									InputMyPoiData(-1);
								}
							})
					.setNeutralButton(R.string.alert_dialog_comment_bad,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Declining the import only clears the sync flag.
									isSyncing = false;
								}
							}).create();
			break;
		case DIALOG_PUBLICPOI:

			RtDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(
							getResources().getString(
									R.string.ids_ipoi_askpublicpoi))
					.setPositiveButton(R.string.alert_dialog_YES,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// The public question passes 1 for yes and 0 for no.
									InputMyPoiData(1);
								}
							})
					.setNegativeButton(R.string.alert_dialog_NO,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									InputMyPoiData(0);
								}
							}).create();
			break;
		default:
			RtDialog = null;
			break;
		}
		return RtDialog;
	}

	/**
	 * 匯入個人 POI 資料
	 * 
	 * @param nPublic
	 *            : 0 -> private, 1 -> public
	 */
	public void InputMyPoiData(final int nPublic) {
		// Imports PPGPOIX7.DAT on a worker thread. The controller returns the number of imported
		// POIs and fills ObjCount with two counts used in the message. The reload is posted to the
		// UI thread, and isSyncing is cleared afterwards.
		showProgressDialog(true, getResources().getString(	R.string.ids_ipoi_inputmypoiing));
		new Thread(new Runnable() {

			public void run() {
				try {
					/** 實際轉換成功的筆數 **/
					int actualPois = 0;
					
					int[] ObjCount = new int[2];

					actualPois = ipoiController.insertMyPoiToDBFromXData(true, nPublic, Papago.sdCardPath + "/Save/PPGPOIX7.DAT", Ultima_PPGiPOIList.this, ObjCount);

					// A count of zero or less shows the empty-data message instead of the totals.
					if (actualPois > 0) {
						String sNotify = String.format(	getResources().getString(R.string.ids_ipoi_insertOK),actualPois, ObjCount[0], ObjCount[1]);
						ShowToast(sNotify);
					} else {
						ShowToast(getResources().getString(R.string.ids_ipoi_PoiEmpty));
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				showProgressDialog(false, "");
				// 讀取原有資料庫
				runOnUiThread(new Runnable() { public void run() { ReadDatabaseToList(); } });
				isSyncing = false;
			}
		}).start();
	}
	
	/**
	 * 移往NaviScene_Ultima畫面
	 */
	public void GoToNaviScene() {
		Intent intent = new Intent();
		intent.setClass(this, NaviScene_Ultima.class);
		// Clears the activities above the navigation screen, and this screen finishes as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(0x20000000);
		startActivity(intent);
		finish();
	}

	/**
	 * 移往地圖畫面
	 */
	public void GoToMapView(javaSMyPOIInfo objMyPOIInfo) {
		Intent intent = new Intent();
		intent.setClass(this, MapView_Ultima.class);
		intent.addFlags(0x20000000);
		intent.putExtra("mypoiobj", objMyPOIInfo);
		// Uses the edit request code, so the list reloads only when the map screen returns 123.
		startActivityForResult(intent, _GoForEdit_);
	}

	/** Handler **/
	private class IPOI_LIST_Handler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message reloads, whatever its what or payload.
			ReadDatabaseToList();
		}
	}

	/** 接收同步狀態的廣播 **/
	private BroadcastReceiver syncFinishedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Start sets isSyncing so reloads are skipped; OK and Failed both clear it and reload,
			// which also dismisses the progress dialog.
			if ("com.goyourlife.syncpoi.GoLifePoiProvider_Start_".equals(action)) {
				isSyncing = true;
			} else if ("com.goyourlife.syncpoi.GoLifePoiProvider_OK_".equals(action)
					|| "com.goyourlife.syncpoi.GoLifePoiProvider_Failed_".equals(action)) {
				isSyncing = false;
				ReadDatabaseToList();
			}
		}
		
	};
}//Ultima_PPGiPOIList
