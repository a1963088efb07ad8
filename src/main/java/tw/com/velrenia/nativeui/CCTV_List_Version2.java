/*
 * Lists camera entries grouped by route and direction, read from a list file on external storage
 * that is fetched from a web service when the file is missing or when the user asks for it.
 * onCreate parses an existing file at once; otherwise it asks whether to download. DownloadTask
 * shows a progress dialog, writes the HTTP response into the file and calls Get_CCTVlist_FromFile,
 * which fills twenty per-route, per-direction lists and sets isDownLoadFinish. The dialogs read
 * that flag: a download that ends or is backed out of without it set leads to the error dialog,
 * offering retry or giving up. Each route button fills the ListView with segments built from
 * adjacent names in a string array. Tapping a segment copies the cameras whose distance lies in
 * that segment's range into the static adapter_R and adapter_L, then opens CCTV_Streaming.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

import tw.com.velrenia.nativeui.ppgclass.javaCCTVList;

public class CCTV_List_Version2 extends PPGBaseActivity {
	/**
	 * The list address can be replaced by setting the system property named here; otherwise the
	 * built-in default is used. Both dialogs that start a download pass this value to
	 * DownloadTask, which posts to it.
	 */
	public static final String CCTV_DownloadURL = System.getProperty("papago.cctv.listUrl", "http://www.1968.com.tw/webservice/Web/getxml.aspx?value=GetCCTV.asmx/GetCCTVs?KeyCode=YOUR_KEY_CODE&Type=1");
	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog: a prompt to fetch the
	 * list, the progress dialog, and the failure dialog with retry and give-up buttons.
	 */
	private static final int DIALOG_INIT_LIST = 201; // 初始化清單對話視窗
	private static final int DIALOG_DOWNLOADMING = 202; // 下載中對話視窗
	private static final int DIALOG_DOWNLOAD_ERROR = 203;
	/**
	 * Item id of the only entry onPrepareOptionsMenu adds; selecting it reopens the download
	 * prompt.
	 */
	private static final int OPTION_MENU_REFLASH = 101;		
	
	/**
	 * The download writes the list here and Get_CCTVlist_FromFile reads it from here. Whether it
	 * exists at onCreate decides between parsing at once and prompting for a download, and the
	 * failure dialog's Cancel deletes it.
	 */
	public static final String CCTVFilePath = Papago.sdCardPath + "Save" + System.getProperty("file.separator") + "CCTV.txt";
	
	private ListView listView;
	
	/**
	 * Created the first time the progress dialog id is requested. The task's progress and
	 * post-execute callbacks update and dismiss it through this field.
	 */
	ProgressDialog progressDialog_DownloadingList = null;
	/**
	 * DownloadTask.onPreExecute sets this false, and it becomes true only at the end of
	 * Get_CCTVlist_FromFile. That end is reached after an HTTP 200, and also after a file read
	 * that failed with an IOException. A non-200 status or a failed connection leaves it false, so
	 * the progress dialog's cancel and onPostExecute both open the failure dialog.
	 */
	Boolean isDownLoadFinish = false;
	/** The download last started, cancelled when the user gives up on it. */
	DownloadTask downloadTask = null;
	
	/**
	 * Cameras of the segment tapped last, filled by the item-click handlers just before
	 * CCTV_Streaming starts. Each tap clears both lists, then adds the map objects held by the
	 * per-direction lists themselves, not copies. One direction goes to adapter_R and the other to
	 * adapter_L, and which goes where differs by route.
	 */
	public static ArrayList<HashMap<String, Object>> adapter_L = new ArrayList<HashMap<String, Object>>();
	public static ArrayList<HashMap<String, Object>> adapter_R = new ArrayList<HashMap<String, Object>>();	
		
	/**
	 * Per-route, per-direction camera lists, one pair per route code, cleared and refilled by
	 * Get_CCTVlist_FromFile. Each entry is a map with Name, CityTown (the road section), URL and
	 * Distance. Distance is kept as the token string and parsed to a float only when a segment is
	 * tapped. The range scans stop at the first distance past a segment's end, so each list must
	 * be in ascending distance order for every match to be found.
	 */
	ArrayList<HashMap<String, Object>> adapterN1_N = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN1_S = new ArrayList<HashMap<String, Object>>();

	ArrayList<HashMap<String, Object>> adapterN1h_N = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN1h_S = new ArrayList<HashMap<String, Object>>();

	ArrayList<HashMap<String, Object>> adapterN2_E = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN2_W = new ArrayList<HashMap<String, Object>>();
	
	ArrayList<HashMap<String, Object>> adapterN3_N = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN3_S = new ArrayList<HashMap<String, Object>>();
	
	ArrayList<HashMap<String, Object>> adapterN3a_E = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN3a_W = new ArrayList<HashMap<String, Object>>();	

	ArrayList<HashMap<String, Object>> adapterN4_E = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN4_W = new ArrayList<HashMap<String, Object>>();
	
	ArrayList<HashMap<String, Object>> adapterN5_N = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN5_S = new ArrayList<HashMap<String, Object>>();
	
	ArrayList<HashMap<String, Object>> adapterN6_E = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN6_W = new ArrayList<HashMap<String, Object>>();
	
	ArrayList<HashMap<String, Object>> adapterN8_E = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN8_W = new ArrayList<HashMap<String, Object>>();
	
	ArrayList<HashMap<String, Object>> adapterN10_E = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> adapterN10_W = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Rows of the route currently shown, each holding one Name key. Every route button replaces
	 * it, and that route's item handler reads it to build the TitleName extra.
	 */
	ArrayList<HashMap<String, Object>> checkpointlist = null;
	
	/**
	 * Road section of the last entry that was grouped. An entry whose section equals it, ignoring
	 * case, is skipped without tokenizing. So among consecutive entries sharing a section only the
	 * first is kept: sections A, A, B yield entries for the first A and for B.
	 */
	private String lastName = "";
	/**
	 * Every item-click handler sets this true right before starting CCTV_Streaming; nothing in
	 * this class sets it back to false.
	 */
	public static boolean isPara = false;
	
	/**
	 * Registers the activity in the shared activity list and keeps the screen on while it is
	 * shown. If the list file exists, it is parsed synchronously on the UI thread. Otherwise the
	 * prompt offers a download, and declining leaves every camera list empty.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		Papago.activities.add(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
		setContentView(R.layout.cctv_list_version2);

		listView = (ListView)findViewById(R.id.CCTV_Version2_ListView);		
						
		if (new File(CCTVFilePath).exists())
			Get_CCTVlist_FromFile();
		else
			showDialog(DIALOG_INIT_LIST);		
	}	
		
	/**
	 * onResume, onDestroy and onConfigurationChanged add nothing to the superclass behaviour.
	 */
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }	
		
	/**
	 * Inflates the menu resource, but onPrepareOptionsMenu clears it every time the menu is about
	 * to show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.findresult_menu, menu);
		return true;					
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first drops the inflated items and the entry added on the previous opening. The
        // menu therefore always holds just the single re-download entry, never duplicates.
        menu.clear();
		menu.add(0, OPTION_MENU_REFLASH, 0, getResources().getString(R.string.ids_string_cctv_re_download)).setIcon(R.drawable.icon_option_refresh);
		return super.onPrepareOptionsMenu(menu);	 
     } 
	
	/**
	 * Returns true for every item, including ids other than the refresh one, so no selection is
	 * passed on to the superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case OPTION_MENU_REFLASH:
        		// Re-downloading goes through the same confirmation prompt as the first start
        		// rather than starting the task directly.
        		showDialog(DIALOG_INIT_LIST);
        		break;
        }
        return true;     				
    }	
		
	/**
	 * The activity's managed-dialog mechanism calls this the first time showDialog is used with an
	 * id, then keeps the returned dialog and reuses it for later calls with that id. The listeners
	 * built here are therefore created once per activity instance. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog_box = null;
		
		switch(id) {
			case DIALOG_INIT_LIST :
				// OK starts a fresh DownloadTask with the list URL and keeps it in downloadTask so
				// the failure dialog can cancel it. An AsyncTask instance can run only once, so
				// each press makes a new one.
				DialogInterface.OnClickListener g_Buttion1_Click = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButtion) {
						(downloadTask = new DownloadTask(CCTV_List_Version2.this)).execute(CCTV_DownloadURL);
						dialog.dismiss();
					}
				};
				
				// Cancel only closes the prompt. Without an existing file the route buttons still
				// build their segment rows, but every tap then finds no camera and shows the
				// toast.
				DialogInterface.OnClickListener g_Buttion2_Click = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButtion) {
						dialog.dismiss();
					}
				};
							
				dialog_box = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(R.string.ids_string_cctv_initial_list)
				.setPositiveButton(R.string.alert_dialog_ok, g_Buttion1_Click)
				.setNegativeButton(R.string.alert_dialog_cancel, g_Buttion2_Click)
				.create();								
			break;			
			case DIALOG_DOWNLOADMING:
				// Runs when the user backs out of the progress dialog. The download itself keeps
				// running; if it has not yet set isDownLoadFinish, the failure dialog opens so the
				// user can retry or give up.
				OnCancelListener MessageCancel = new OnCancelListener() {		
					@Override
					public void onCancel(DialogInterface dialog) {
						if (progressDialog_DownloadingList.isShowing())
							progressDialog_DownloadingList.dismiss();
						if (!isDownLoadFinish)
							showDialog(DIALOG_DOWNLOAD_ERROR);
					}
				};
				// Kept in a field because DownloadTask updates its message and dismisses it from
				// its own callbacks.
				progressDialog_DownloadingList = new ProgressDialog(this);
				progressDialog_DownloadingList.setIcon(R.drawable.icon_logo);
				progressDialog_DownloadingList.setTitle(R.string.app_name);
				progressDialog_DownloadingList.setMessage(getResources().getString(R.string.ids_string_cctv_downloading));
				progressDialog_DownloadingList.setOnCancelListener(MessageCancel);
				progressDialog_DownloadingList.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog_DownloadingList.show();
				dialog_box = progressDialog_DownloadingList;
			break;	
			case DIALOG_DOWNLOAD_ERROR:
				// OK on the failure dialog retries with a new task, which clears isDownLoadFinish
				// and brings the progress dialog back.
				DialogInterface.OnClickListener DownLoadError_Buttion1_Click = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButtion) {
						(downloadTask = new DownloadTask(CCTV_List_Version2.this)).execute(CCTV_DownloadURL);
						dialog.dismiss();
					}
				};
				
				// 點選取消則刪除檔案
				DialogInterface.OnClickListener DownLoadError_Buttion2_Click = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButtion) {
						// Only acts while no list has been parsed. If the flag is already set,
						// Cancel just closes the dialog and the parsed lists stay in use.
						if (!isDownLoadFinish) {
							// The running download ends without a result, so it shows nothing
							// on the closed screen.
							downloadTask.cancel(true);
							// The file may hold text from the failed attempt. Deleting it makes
							// the next onCreate prompt for a fresh download instead of parsing
							// that text.
							File clean_File = new File(CCTVFilePath);
							if (clean_File.exists())
								clean_File.delete();
							finish(); // 啟動下載後如果點選取消，則結束 Activity
						}
						dialog.dismiss();
					}
				};
				
				dialog_box = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(R.string.ids_string_cctv_download_failed)
					.setPositiveButton(R.string.alert_dialog_ok, DownLoadError_Buttion1_Click)
					.setNegativeButton(R.string.alert_dialog_cancel, DownLoadError_Buttion2_Click)
					.create();
				break;								
		}		
		return dialog_box;
	}
	
	/**
	 * Static nested task that holds an explicit reference to the activity, through which it reads
	 * and writes isDownLoadFinish, the progress dialog and the camera lists. Its String result
	 * carries nothing: doInBackground returns null on every normal path, and onPostExecute judges
	 * success by the flag alone.
	 */
	static class DownloadTask extends AsyncTask<String, Integer, String> {

		final CCTV_List_Version2 activity;
		DownloadTask(CCTV_List_Version2 activity) {
			this.activity = activity;
		}
		
		/**
		 * Runs on the UI thread before the background work. Clearing the flag first keeps a true
		 * left by an earlier parse from hiding a failure of this attempt.
		 */
		@Override
		protected void onPreExecute() {
			activity.isDownLoadFinish = false;			
			activity.showDialog(DIALOG_DOWNLOADMING);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... url) {
			// Progress is reported as 10 before connecting and 35 once a 200 body is opened. Every
			// path that returns normally reports 100, and each value becomes a percentage in the
			// progress message.
			publishProgress(10);
			HttpClient client = new DefaultHttpClient();									
			try {
				// Only the first argument is posted to; any further URLs passed to execute are
				// ignored.
				HttpPost request = new HttpPost(url[0]);

				HttpResponse response = client.execute(request);
				// The status code is compared as text, so only exactly 200 counts. Any other code
				// skips writing and parsing, which leaves isDownLoadFinish false.
				String result = String.valueOf(response.getStatusLine().getStatusCode());

				if(result.equals("200")) {
					InputStream in = response.getEntity().getContent();
					
					publishProgress(35);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));						
					// FileWriter empties any existing list file as soon as a 200 response arrives,
					// before any line is read.
					BufferedWriter bw = new BufferedWriter(new FileWriter(CCTVFilePath));					
					
					String downloadText = "";
					String str = "";
					while ((str = br.readLine()) != null) {
						// 去掉每行開頭的 XML 宣告
						int index = "<?xml version=\"1.0\" encoding=\"utf-8\"?>".length() + 1;
						int length = str.length();
						downloadText = str.substring(index, length);
						bw.write(downloadText);					
					}
					bw.close();
					// Parsing runs here on the background thread and fills the same lists the UI
					// thread later reads. It is also what sets isDownLoadFinish on success.
					activity.Get_CCTVlist_FromFile();
				}
			}catch(ConnectTimeoutException e){
				client.getConnectionManager().shutdown();
				publishProgress(100);
				return null;
			}
			catch (IOException e) {
				client.getConnectionManager().shutdown();
				publishProgress(100);
				return null;
			}catch (Throwable e) {
				client.getConnectionManager().shutdown();
				throw e;
			}
			// Reached after a 200 response was written and parsed, or after a non-200 status. Both
			// cases return null, and isDownLoadFinish tells them apart.
			client.getConnectionManager().shutdown();
			publishProgress(100);
			return null;
		}
		
		/**
		 * Runs on the UI thread for each published value and appends it to the downloading text;
		 * 35, for instance, gives that text followed by 35%. The null check covers the dialog not
		 * yet having been created.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// 代入百分比顯示
			if (activity.progressDialog_DownloadingList != null)
				activity.progressDialog_DownloadingList.setMessage(activity.getResources().getString(R.string.ids_string_cctv_downloading)+values[0] + "%");
		}
		
		/**
		 * Runs on the UI thread once doInBackground returns; after cancel(true), onCancelled runs
		 * instead. It closes the progress dialog and, if parsing did not complete, opens the
		 * failure dialog.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (activity.progressDialog_DownloadingList.isShowing())
				activity.progressDialog_DownloadingList.dismiss();
			if (!activity.isDownLoadFinish)
				activity.showDialog(DIALOG_DOWNLOAD_ERROR);
		}
	}
	
	/**
	 * Rebuilds all twenty per-direction lists from the list file. Each list is cleared first, so a
	 * re-download replaces entries rather than appending them. The whole file is then read into
	 * one string and parsed into entries, and each entry's strID is split on '-' to find a route
	 * code, a direction and a distance. It is called on the UI thread from onCreate and on the
	 * download thread from DownloadTask.
	 */
	void Get_CCTVlist_FromFile() {
		adapterN1_N.clear();
		adapterN1_S.clear();
		adapterN1h_N.clear();
		adapterN1h_S.clear();
		adapterN2_E.clear();
		adapterN2_W.clear();
		adapterN3_N.clear();
		adapterN3_S.clear();
		adapterN3a_E.clear();
		adapterN3a_W.clear();
		adapterN4_E.clear();
		adapterN4_W.clear();
		adapterN5_N.clear();
		adapterN5_S.clear();
		adapterN6_E.clear();
		adapterN6_W.clear();
		adapterN8_E.clear();
		adapterN8_W.clear();
		adapterN10_E.clear();
		adapterN10_W.clear();
		try {
			// Lines are appended with no separator; the download wrote none, so the parser
			// receives the text as it was saved.
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new FileReader(CCTVFilePath));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			
			List<javaCCTVList> oCCTVparser = null;
			// The parser turns the text into javaCCTVList entries whose strID, strRoadSection and
			// strUrl fields are read below.
			xmlCCTVparserfoPullParser parser = new xmlCCTVparserfoPullParser();
			oCCTVparser = parser.parse(sb.toString());
			
			int length = oCCTVparser.size();
			
			// Reset so the section remembered from an earlier call cannot suppress the first entry
			// of this one.
			lastName = "";
			for(int i = 0; i < length; i++) {
				javaCCTVList oTemp = oCCTVparser.get(i);
				
				// Tokens are consumed in order: a route code, then a direction, then a distance.
				// For strID N1-N-12.5 the tokens are N1, N and 12.5, giving a map with Distance
				// 12.5 in adapterN1_N.
				StringTokenizer stk = new StringTokenizer(oTemp.strID, "-");									
				
				if(lastName.equalsIgnoreCase(oTemp.strRoadSection) == false) {
					// Every token is tested against the ten route codes, ignoring case. Tokens
					// that match none are passed over, and a matching code consumes the next two
					// tokens itself. A code with fewer than two tokens after it makes nextToken
					// throw NoSuchElementException, which neither catch clause below handles.
					while(stk.hasMoreTokens()) {
						String strCheck = stk.nextToken();
						if(strCheck.equalsIgnoreCase("N1") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n1));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							// A direction other than N or S leaves the map unadded and its
							// distance token unread, so the loop then tests that token as a route
							// code; every branch below behaves the same way.
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("N") == true) {
								strNS = stk.nextToken();
								tmpMap.put("Distance", strNS);
								adapterN1_N.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("S") == true) {
								strNS = stk.nextToken();
								tmpMap.put("Distance", strNS);
								adapterN1_S.add(tmpMap);
							}
							
							if(strNS.equalsIgnoreCase("N") == true) {
								adapterN1_N.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("S") == true) {
								adapterN1_S.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N1H") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();		
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n1h));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("N") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN1h_N.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("S") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN1h_S.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N2") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();	
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n2));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("E") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN2_E.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("W") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN2_W.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N3") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();	
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n3));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("N") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN3_N.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("S") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN3_S.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N3A") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();	
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n3a));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("E") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN3a_E.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("W") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN3a_W.add(tmpMap);
							}	
						} else if(strCheck.equalsIgnoreCase("N4") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();	
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n4));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("E") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN4_E.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("W") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN4_W.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N5") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();	
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n5));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("N") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN5_N.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("S") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN5_S.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N6") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();	
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n6));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("E") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN6_E.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("W") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN6_W.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N8") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();	
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n8));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("E") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN8_E.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("W") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN8_W.add(tmpMap);
							}
						} else if(strCheck.equalsIgnoreCase("N10") == true) {
							HashMap<String, Object> tmpMap = new HashMap<String, Object>();		
							tmpMap.put("Name", getResources().getString(R.string.ids_native_highway_cctv_n10));
							tmpMap.put("CityTown", oTemp.strRoadSection);
							tmpMap.put("URL", oTemp.strUrl);
							String strNS = stk.nextToken();
							if(strNS.equalsIgnoreCase("E") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN10_E.add(tmpMap);
							} else if(strNS.equalsIgnoreCase("W") == true) {
								tmpMap.put("Distance", stk.nextToken());
								adapterN10_W.add(tmpMap);
							}
						}
					}
		            
		            // Updated only after an entry is processed, so the skip test always compares
		            // with the last processed section.
		            lastName = oTemp.strRoadSection;
				}
			}
		} catch(FileNotFoundException fe) {
			fe.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		isDownLoadFinish = true;
	}
	
	/**
	 * Shows the segments of route N1 and arms the item handler for them. Rows join neighbouring
	 * entries of the name array: names A, B, C give rows A - B and B - C, so n names make n - 1
	 * rows, and row p spans names p and p + 1. The View argument is not read.
	 */
	public void CCTV_Version2_N1_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n1);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N1_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		// The new adapter and listener replace those of the route shown before, so taps always
		// resolve against this route's arrays and lists.
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The Dest array holds boundary distances parallel to the Name array: row p spans
				// arrTemp[p] to arrTemp[p + 1]. It therefore needs at least as many entries as the
				// Name array.
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N1_Dest);
				// Cleared before filling, so the streaming screen sees only this tap's cameras.
				adapter_L.clear();
				adapter_R.clear();
				
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
				
				// Distances are compared as floats. With startPos 10 and endPos 25, entries at 5,
				// 12, 24 and 30 yield 12 and 24, and the loop stops at 30. Both ends are
				// inclusive, so a camera exactly on a boundary appears in both neighbouring
				// segments.
				for(int i = 0; i < adapterN1_N.size(); i++) {
					float fTemp = Float.parseFloat(adapterN1_N.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						// For this route, entries from the N list go to adapter_R and those from
						// the S list to adapter_L.
						adapter_R.add(adapterN1_N.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN1_S.size(); i++) {
					float fTemp = Float.parseFloat(adapterN1_S.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN1_S.get(i));
					}
				}
				
				// When neither direction has a camera in range, a toast appears instead of the
				// streaming screen, and the static lists stay empty.
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					// isPara and both static lists are set before startActivity. The only extra
					// passed is TitleName, the tapped row's text, for example A - B.
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}
			}
			
		});
	}
	
	/**
	 * Same flow as the N1 handler, using the N1H name and Dest arrays; N entries go to adapter_R
	 * and S entries to adapter_L.
	 */
	public void CCTV_Version2_N1H_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n1h);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N1H_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N1H_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				// A non-numeric Dest entry makes Float.parseFloat throw NumberFormatException
				// here, and the same holds for any stored Distance token parsed in the loops.
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
				
				for(int i = 0; i < adapterN1h_N.size(); i++) {
					float fTemp = Float.parseFloat(adapterN1h_N.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN1h_N.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN1h_S.size(); i++) {
					float fTemp = Float.parseFloat(adapterN1h_S.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN1h_S.get(i));
					}
				}
				
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}				
			}
			
		});
	}
	
	/**
	 * Same flow for route N2, using its arrays: entries from the W list fill adapter_R and those
	 * from the E list fill adapter_L.
	 */
	public void CCTV_Version2_N2_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n2);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N2_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N2_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
				
				// The W list is scanned first here, and it supplies adapter_R.
				for(int i = 0; i < adapterN2_W.size(); i++) {
					float fTemp = Float.parseFloat(adapterN2_W.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN2_W.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN2_E.size(); i++) {
					float fTemp = Float.parseFloat(adapterN2_E.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN2_E.get(i));
					}
				}
								
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}				
			}
			
		});
		
	}
	
	/**
	 * Same flow for N3; entries from the N list go to adapter_R and those from the S list to
	 * adapter_L.
	 */
	public void CCTV_Version2_N3_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n3);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N3_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N3_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				// position is at most the name count minus 2, so position + 1 stays inside a Dest
				// array of the same length as the Name array.
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
				
				for(int i = 0; i < adapterN3_N.size(); i++) {
					float fTemp = Float.parseFloat(adapterN3_N.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN3_N.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN3_S.size(); i++) {
					float fTemp = Float.parseFloat(adapterN3_S.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN3_S.get(i));
					}
				}
				
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}				
			}
			
		});
	}
	
	/**
	 * Same flow for N3A, using the ids_CCTV_N3a arrays; W entries fill adapter_R and E entries
	 * fill adapter_L.
	 */
	public void CCTV_Version2_N3A_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n3a);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N3a_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N3a_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
				
				for(int i = 0; i < adapterN3a_W.size(); i++) {
					float fTemp = Float.parseFloat(adapterN3a_W.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN3a_W.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN3a_E.size(); i++) {
					float fTemp = Float.parseFloat(adapterN3a_E.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN3a_E.get(i));
					}
				}
								
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}
			}			
		});
	}
	
	/**
	 * Same flow for N4: entries from the W list go to adapter_R and those from the E list to
	 * adapter_L.
	 */
	public void CCTV_Version2_N4_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n4);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N4_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N4_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
								
				// An empty list adds nothing in its loop. The tap still opens the streaming screen
				// if the other direction found cameras.
				for(int i = 0; i < adapterN4_W.size(); i++) {
					float fTemp = Float.parseFloat(adapterN4_W.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN4_W.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN4_E.size(); i++) {
					float fTemp = Float.parseFloat(adapterN4_E.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN4_E.get(i));
					}
				}
								
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}				
			}			
		});
	}
	
	/**
	 * Same flow for N5: entries from the N list go to adapter_R and those from the S list to
	 * adapter_L.
	 */
	public void CCTV_Version2_N5_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n5);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N5_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N5_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				// Distances are parsed anew on every comparison; the stored Distance strings are
				// never changed.
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
				
				for(int i = 0; i < adapterN5_N.size(); i++) {
					float fTemp = Float.parseFloat(adapterN5_N.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN5_N.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN5_S.size(); i++) {
					float fTemp = Float.parseFloat(adapterN5_S.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN5_S.get(i));
					}
				}
								
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}			
			}			
		});
	}
	
	/**
	 * Same flow for N6: entries from the W list go to adapter_R and those from the E list to
	 * adapter_L.
	 */
	public void CCTV_Version2_N6_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n6);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N6_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N6_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
								
				for(int i = 0; i < adapterN6_W.size(); i++) {
					float fTemp = Float.parseFloat(adapterN6_W.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN6_W.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN6_E.size(); i++) {
					float fTemp = Float.parseFloat(adapterN6_E.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN6_E.get(i));
					}
				}
								
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}			
			}			
		});
	}
	
	/**
	 * Same flow for N8: entries from the W list go to adapter_R and those from the E list to
	 * adapter_L.
	 */
	public void CCTV_Version2_N8_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n8);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N8_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N8_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
								
				// An entry whose distance equals endPos is kept, because only a strictly greater
				// value stops the scan.
				for(int i = 0; i < adapterN8_W.size(); i++) {
					float fTemp = Float.parseFloat(adapterN8_W.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN8_W.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN8_E.size(); i++) {
					float fTemp = Float.parseFloat(adapterN8_E.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN8_E.get(i));
					}
				}
								
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}
			}
			
		});
	}
	
	/**
	 * Same flow for N10: entries from the W list go to adapter_R and those from the E list to
	 * adapter_L.
	 */
	public void CCTV_Version2_N10_Click(View view) {
		((TextView)findViewById(R.id.CCTV_List_Version2_Title)).setText(R.string.ids_native_highway_cctv_n10);
		
		checkpointlist = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		
		String[] arrayTemp = getResources().getStringArray(R.array.ids_CCTV_N10_Name);
		for(int i = 0; i < arrayTemp.length - 1; i++) {
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("Name", arrayTemp[i] + " - " +arrayTemp[i + 1]);
			checkpointlist.add(tmpMap);
		}
		
		SimpleAdapter sddAdapter = new SimpleAdapter(CCTV_List_Version2.this, checkpointlist, R.layout.cctv_combopage_list, new String[]{"Name"}, new int[]{R.id.cctv_checkpoint_name});
		listView.setAdapter(sddAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String[] arrTemp = getResources().getStringArray(R.array.ids_CCTV_N10_Dest);
				adapter_L.clear();
				adapter_R.clear();
				
				float startPos = Float.parseFloat(arrTemp[position]);
				float endPos = Float.parseFloat(arrTemp[position + 1]);
								
				for(int i = 0; i < adapterN10_W.size(); i++) {
					float fTemp = Float.parseFloat(adapterN10_W.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_R.add(adapterN10_W.get(i));
					}
				}			
				
				for(int i = 0; i < adapterN10_E.size(); i++) {
					float fTemp = Float.parseFloat(adapterN10_E.get(i).get("Distance").toString());
					if(fTemp > endPos)
						break;
					if(fTemp >= startPos) {
						adapter_L.add(adapterN10_E.get(i));
					}
				}
								
				if(adapter_R.size() == 0 && adapter_L.size() == 0) {
					Toast.makeText(CCTV_List_Version2.this, getResources().getString(R.string.ids_cctv_nocamera_txt), Toast.LENGTH_SHORT).show();
				} else {
					// The title comes from checkpointlist at the tapped position. It matches the
					// row shown because the adapter was built from that same list.
					isPara = true;
					Intent intent = new Intent();
					intent.setClass(CCTV_List_Version2.this, CCTV_Streaming.class);
					intent.putExtra("TitleName", checkpointlist.get(position).get("Name").toString());
					startActivity(intent);
				}
			}
			
		});
	}
	
}
