/*
 * Shows a search screen with a text box, a list of past keywords and a clear-all menu item, all
 * backed by a FindKeyword table reached through an UltimaLocalCache. The cache is built with the
 * nested handler, and the handler receives its answers as messages: by message code it fills the
 * list, reloads it, or opens the result or history screen. Each list row in sNote holds its
 * keyword before a double tab, and click handlers look rows up by position in that same array. One
 * special keyword opens an engineering menu instead of searching, and that menu can lead to a
 * dialog that picks a GPS text file for playback.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.nativeui.PPGBaseActionBarActivity;
import tw.com.velrenia.papago.DebugMenu;
import tw.com.velrenia.papago.EngineeringModeDialog;
import tw.com.velrenia.ultima.api.UltimaLocalCache;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class PPGUltima_Find_Keyword extends PPGBaseActionBarActivity {

	private static final int DIALOG_CHOOSE_ENGINEERING_MODE_FUNCTIONS = 108;
	private static final int DIALOG_CHOOSE_GPS_FILE = 109;
	/**
	 * Root of external storage, scanned for GPS files; it is static so the static loader can read
	 * it.
	 */
	static File mPath = new File(Environment.getExternalStorageDirectory().getPath());
	/**
	 * Names of the .txt files found under mPath, filled by loadGPSFileList and indexed by the GPS
	 * dialog's click position.
	 */
	static String[] mFileList;
	private static final String FTYPE = ".txt";

	/**
	 * Rows of the recent-keyword list, set by message 5; the text before the first double tab in
	 * each row is the keyword.
	 */
	String[] sNote;
	private ListView listview;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	/**
	 * Set by a long click so that the click which follows it is skipped.
	 */
	Boolean isLongClick = false;
	
	/**
	 * Shared across instances; onDestroy clears it only when this activity created it.
	 */
	public static ULTRA_PAREQUEST_Handler mUltraRequestHandler = null;
	UltimaLocalCache m_API = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(  R.layout.ultima_find_keyword );
		
		((EditText) findViewById(R.id.Ed_UltimaFindKeyword))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
							onUltimaFindClicked(null);
						}
						// Any editor action, or the key-down of a key event, from the box starts a
						// search. Returning false also lets the default action run.
						return false;
					}
				});
		listview = (ListView)this.findViewById(R.id.lv_UltimaFindKeyword);  
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// a click that ends a long click is ignored
				if (isLongClick) {
					isLongClick = false;					
					return;
				}
				TimestampedEntry entry = new TimestampedEntry();
				entry.title = "function";
				entry.body = "mainmenu_search_history";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
				
				// A row "coffee\t\tmore" splits so that array[0] is "coffee", which goes into the
				// box with the cursor placed at its end.
				String[] array = sNote[position].split("\t\t");
				((EditText) findViewById(R.id.Ed_UltimaFindKeyword))
				.setText(array[0]);
				((EditText) findViewById(R.id.Ed_UltimaFindKeyword))
				.setSelection(((EditText) findViewById(R.id.Ed_UltimaFindKeyword)).length());
				
				String[] columns = {"_id", "keyword"};
				// Quotes in the keyword are doubled so it stays one SQL literal: O'Neil becomes
				// keyword='O''Neil'.
				m_API.countLocal("FindKeyword", columns, "keyword='"+array[0].replace("'", "''")+"'", array[0]);
			}
	    }
		);
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				isLongClick = true;
				String[] array = sNote[position].split("\t\t");
				((EditText) findViewById(R.id.Ed_UltimaFindKeyword))
				.setText(array[0]);
				((EditText) findViewById(R.id.Ed_UltimaFindKeyword))
				.setSelection(((EditText) findViewById(R.id.Ed_UltimaFindKeyword)).length());	
				// Returning false leaves the event unconsumed, so a click also arrives;
				// isLongClick makes onItemClick drop it, and the only effect is the filled box.
				return false;
			}
		});
		
		getSupportActionBar().setTitle("搜尋");
		// The cache and its handler are made once per instance, and the cache starts disabled.
		if(m_API == null){
			mUltraRequestHandler = new ULTRA_PAREQUEST_Handler(PPGUltima_Find_Keyword.this);
			m_API = new UltimaLocalCache(mUltraRequestHandler);
			m_API.setEnabled(false);
		}
	}

	public void onResume() {
		super.onResume();
		// Reloads the recent list each time the screen comes back, so newly searched keywords show
		// up.
		showRecentlyData();
	}

	@Override
	protected void onPause() {		
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The static handler is cleared only if it belongs to this instance, so a newer instance's
		// handler survives this one's destruction.
		if (mUltraRequestHandler != null && mUltraRequestHandler.owner == this)
			mUltraRequestHandler = null;
		super.onDestroy();
	}
	
	public void onUltimaFindClicked(View v) {
		String keyword = ((EditText) findViewById(R.id.Ed_UltimaFindKeyword))
				.getText().toString();
		// Empty input only shows a toast; one special keyword, matched ignoring case, opens the
		// engineering menu instead of searching.
		if (keyword.length() == 0) {
			Toast.makeText(getBaseContext(), "請輸入文字", Toast.LENGTH_SHORT).show();
		} else if (keyword.equalsIgnoreCase("ENGINEERING_MODE_PASSCODE")) {
			showDialog(DIALOG_CHOOSE_ENGINEERING_MODE_FUNCTIONS);
		} else {
			TimestampedEntry entry = new TimestampedEntry();
			entry.title = "function";
			entry.body = "mainmenu_search_onlinesearch";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
			
			String[] columns = {"_id", "keyword"};
			m_API.searchLocal("FindKeyword", columns, "keyword='"+keyword.replace("'", "''")+"'", keyword);
		}
	}

	/**
	 * Opens the result screen with the keyword and its row id; SINGLE_TOP reuses that screen if it
	 * is already on top.
	 */
	public void saveKeyWord(String id, String keyword){
		Intent temp_intent = new Intent();
		temp_intent.setClass(this, PPGUltima_Find_Result.class);			
		temp_intent.putExtra("keyword", keyword);
		temp_intent.putExtra("ID", id);
		temp_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(temp_intent);
	}

	/**
	 * Works like saveKeyWord but opens the history screen; handler code 6 calls it.
	 */
	public void GoToHistoryPage(String id, String keyword){	
		Intent temp_intent = new Intent();
		temp_intent.setClass(this, PPGUltima_Find_History.class);	
		temp_intent.putExtra("ID", id);
		temp_intent.putExtra("keyword", keyword);
		temp_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(temp_intent);
	}

	public void showRecentlyData(){
		// Asks for distinct keywords with their last update time, and the answer comes back to the
		// handler.
		String[] columns = {"_id", "keyword", "lastUpdateTime"};
		m_API.queryDistinct("FindKeyword", columns);	
	}

	public void showDataOnList(){
		// sNote must stay the array the list shows, because the click handlers index it by row
		// position.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sNote);
		listview.setAdapter(adapter);
	}
	
	/**
	 * Bound to the thread that creates it, here the UI thread in onCreate, so it can touch views.
	 * msg.obj is a String array for code 5 and a JSON object with id and keyword for codes 4 and
	 * 6.
	 */
	public final class ULTRA_PAREQUEST_Handler extends Handler{
		final PPGUltima_Find_Keyword owner;

		public ULTRA_PAREQUEST_Handler(PPGUltima_Find_Keyword v){
			this.owner = v;
		}
		
		@Override
		public void handleMessage(Message msg){

			switch(msg.what){
				// recent keywords loaded
				case 5:
					JSONObject jsonObj = null;
					owner.sNote = (String[]) msg.obj;
					owner.showDataOnList();
					break;
				// history keyword found
				case 6:
					// If the id or keyword field is missing, the stack trace is logged and no
					// screen opens.
					try {
						jsonObj = (JSONObject) msg.obj;
						owner.GoToHistoryPage(jsonObj.getString("id"), jsonObj.getString("keyword"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// searched keyword stored
				case 4:
					try {
						jsonObj = (JSONObject) msg.obj;
						owner.saveKeyWord(jsonObj.getString("id"), jsonObj.getString("keyword"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// table cleared
				case 0:
					owner.showRecentlyData();
					break;
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CHOOSE_ENGINEERING_MODE_FUNCTIONS:
			// The menu's click listener comes from Papago; this activity and the GPS dialog id go
			// into static fields so that code can open the next dialog.
			EngineeringModeDialog.dialogActivity = this;
			EngineeringModeDialog.dialogId = DIALOG_CHOOSE_GPS_FILE;
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon_logo)
			.setTitle("Engineering Mode")
			.setItems(DebugMenu.getMenuItems(), Papago.papagoEngine)
			.create();
			break;
		case DIALOG_CHOOSE_GPS_FILE: 
			// The file list is rescanned each time this dialog is built.
			loadGPSFileList();
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
			.setTitle("Choose GPS file")
			.setItems(mFileList, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A root of /sdcard and a file track.txt give the path /sdcard/track.txt.
					PapagoJNI.gpsRecorder.gpsFilePath = mPath.getPath()+"/"+mFileList[which];
					EngineeringModeDialog.setGpsPlayback(true);
					// Removing the dialog makes the next showDialog rebuild it and rescan the
					// files, instead of reusing the cached dialog.
					removeDialog(DIALOG_CHOOSE_GPS_FILE);
				}
			}).create();
			break;
		}
		return dialog;
	}

	private static void loadGPSFileList() {
		// A missing storage root gives an empty list rather than keeping the old one.
		if(mPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					boolean endsWith = filename.endsWith(FTYPE);
					return endsWith;
				}
			};
			mFileList = mPath.list(filter);
		}
		else {
			mFileList= new String[0];
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		
		// Group 1, id 0; onOptionsItemSelected matches on the id.
		MenuItem item = menu.add(1, 0, 0,
		getString(R.string.ids_ipoi_ClearAllData));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case 0:
			TimestampedEntry entry = new TimestampedEntry();
			entry.title = "function";
			entry.body = "mainmenu_search_clear";
			PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);

			// The handler's code 0 reloads the list after the clear.
			m_API.clearTable("FindKeyword");
		}
		// Every item counts as handled, including ids other than 0.
		return true;
	}

}
