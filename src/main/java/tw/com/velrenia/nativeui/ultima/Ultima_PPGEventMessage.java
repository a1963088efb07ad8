/*
 * Shows one reported event, read as a serialized PaEvent from the launching intent's "eventobj"
 * extra, together with its comment thread, and lets the signed-in user post comments and delete
 * their own. onCreate fills the event header through initUI and then asks UltimaApi for the
 * comments. The API answers by sending Messages to ULTIMA_PAREQUEST_Handler, whose cases 7, 8 and
 * 9 handle a fetch, a post and a delete. Fetched JSON is parsed into arrayListMessage, and getdata
 * turns that into the row maps of MessageList that Adapter_MessageList displays. After a
 * successful post or delete, the handler fetches the thread again and moves this event's cached
 * comment count in the shared PapagoJNI event lists up or down by one.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.nativeui.MyImageLoader;
import tw.com.velrenia.nativeui.PPGBaseActionBarActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.UserWithMileage;

public class Ultima_PPGEventMessage extends PPGBaseActionBarActivity {
	/**
	 * The event on screen. onCreate sets it and initUI sets it again from the same intent extra.
	 * The header, the delete request and the cached count updates in the handler all read it.
	 */
	PaEvent m_drawobj=null;

	/**
	 * Keeps the header views found in initUI, so getdata can later write the loaded comment count
	 * into Ultima_MyEvenets_MessageCount.
	 */
	ViewHolder holder=new ViewHolder(this);
	/**
	 * True while a photo popup is loading or open, so only one popup exists at a time.
	 */
	boolean Ultima_bShowImage=false;
	/**
	 * Precondition: setContentView has already run, or findViewById finds none of these ids. The
	 * drawobj parameter is not read; the event is read again from the intent, so the intent must
	 * carry "eventobj".
	 */
	void initUI(PaEvent drawobj){
		holder.Ultima_MyEvenets_ICON =(ImageView) findViewById(R.id.Ultima_MyEvenets_ICON);
		holder.Ultima_MyEvenets_City=(TextView) findViewById(R.id.Ultima_MyEvenets_City);
		holder.Ultima_MyEvenets_Town=(TextView) findViewById(R.id.Ultima_MyEvenets_Town);
		holder.Ultima_MyEvenets_Address=(TextView) findViewById(R.id.Ultima_MyEvenets_Address);
		holder.Ultima_MyEvenets_TYPE=(TextView) findViewById(R.id.Ultima_MyEvenets_TYPE);
		holder.Ultima_MyEvenets_DIST=(TextView) findViewById(R.id.Ultima_MyEvenets_DIST);
		holder.Ultima_MyEvenets_Message=(TextView) findViewById(R.id.Ultima_MyEvenets_Message);
		holder.Ultima_MyEvenets_WHO_and_Time=(TextView) findViewById(R.id.Ultima_MyEvenets_WHO_and_Time);
		holder.Ultima_MyEvenets_LIKE=(TextView) findViewById(R.id.Ultima_MyEvenets_LIKE);
		holder.Ultima_MyEvenets_MessageCount=(TextView) findViewById(R.id.Ultima_MyEvenets_MessageCount);	
		
		m_drawobj=(PaEvent) getIntent().getSerializableExtra("eventobj");
		
		// Every fetch and post on this screen uses this id. The delete request uses
		// m_drawobj.paeventid directly.
		UpdateEventID=m_drawobj.paeventid;
		Ultima_bShowImage=false;
		// photo_url must be non-null. An empty URL shows the type icon from getIconID instead, and
		// no tap listener is set on the icon.
		if(m_drawobj.photo_url.length()!=0){
			UpdateEventURL=m_drawobj.photo_url;
			// The loader downloads off the main thread and sets the photo when it arrives.
			new MyImageLoader(this).DisplayImage(m_drawobj.photo_url, holder.Ultima_MyEvenets_ICON);
			holder.Ultima_MyEvenets_ICON.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View clickedView) {
					// show the event photo in a popup, once at a time
					if(!Ultima_bShowImage)
					{
						// Set before the download so taps made while the popup loads are
						// ignored. It is reset on cancel or when the download fails.
						Ultima_bShowImage=true;
						// The photo is downloaded again on every tap, off the main thread; the
						// bitmap set in initUI is not reused.
						new Thread() {
							public void run() {
								try
								{
									URL url=new URL(UpdateEventURL);
									final Bitmap TempBm = BitmapFactory.decodeStream(url.openConnection().getInputStream());
									// The inflater, the ImageView and the AlertDialog must be
									// touched on the UI thread, so the decoded bitmap is handed
									// over with runOnUiThread.
									runOnUiThread(new Runnable() {
										public void run() {
											LayoutInflater inflater=LayoutInflater.from(Ultima_PPGEventMessage.this);
											final View view=inflater.inflate(R.layout.jcv_popwindows, null);
											ImageView jcv_popwindows_testimg=(ImageView) view.findViewById(R.id.jcv_popwindows_testimg);
											jcv_popwindows_testimg.setImageBitmap(TempBm);

											final AlertDialog.Builder dialog = new AlertDialog.Builder(Ultima_PPGEventMessage.this);
											dialog.setView(view);
											dialog.setCancelable(true);
											// The dialog can only be closed by cancelling it (back
											// key or a tap outside), so this listener is the one
											// place where the guard is cleared after a successful
											// load.
											dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
											{
												@Override
												public void onCancel(DialogInterface dialogInterface) {
													Ultima_bShowImage=false;
												}
											});
											dialog.show();
										}
									});
								}catch(Exception e)
								{
									// Any failure, such as a bad URL or a network error, clears
									// the guard so the next tap tries again.
									Ultima_bShowImage=false;
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
	        	
	        });
		}
		else
		{
				// The event type picks a drawable by name. See getIconID for the mapping and the
				// fallback.
				int IconResID=getIconID(m_drawobj.type);
				holder.Ultima_MyEvenets_ICON.setImageResource(IconResID);
		}
		
		holder.Ultima_MyEvenets_City.setText(m_drawobj.city);
		holder.Ultima_MyEvenets_Town.setText(m_drawobj.town);
		holder.Ultima_MyEvenets_Address.setText(m_drawobj.address);
		holder.Ultima_MyEvenets_LIKE.setText(m_drawobj.getthankscount);
		holder.Ultima_MyEvenets_MessageCount.setText(m_drawobj.commentscount);
		// The two arrays are parallel: the raw type at index i of ids_native_eventtype is shown
		// with the label at the same index of the grouped array. The match ignores case. If
		// nothing matches, the TYPE view keeps its layout text.
		String [] tidyTypeString=getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
		String [] realTypeString=getResources().getStringArray(R.array.ids_native_eventtype);
		for(int i=0;i<realTypeString.length;i++){
			if(realTypeString[i].toString().equalsIgnoreCase(m_drawobj.type)){
				holder.Ultima_MyEvenets_TYPE.setText(tidyTypeString[i].toString());
				break;
			}
		}
		// The event's lx/ly are cast to int, which drops any fraction. PapagoJNI then formats the
		// distance between that point and the current GPS position.
		javaSPoint interval=new javaSPoint();
		interval.Pntx=(int) m_drawobj.lx;
		interval.Pnty=(int) m_drawobj.ly;
		javaSPoint NowPoint=PapagoJNI.Jni_GetGpsNowFromPPG();
		String DistanceString="";
		DistanceString=PapagoJNI.Jni_GetDistanceString(NowPoint, interval);
		holder.Ultima_MyEvenets_DIST.setText(DistanceString);
		String DatetimeStr="";

		holder.Ultima_MyEvenets_Message.setText(m_drawobj.message);
		holder.Ultima_MyEvenets_Message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// A tap shows the full message as a centred short toast. An empty message shows
				// nothing.
				if(m_drawobj.message.length()!=0)
				{
					Toast MessageToast = Toast.makeText(getBaseContext(), m_drawobj.message, Toast.LENGTH_SHORT);
					MessageToast.setGravity(Gravity.CENTER, 0, 0);
					MessageToast.show();
				}	
			}
		});
		String ReporterString=m_drawobj.reportername;
		// The reporter name fills the placeholder of the format string. The elapsed time since
		// createtime is then added after a space.
		ReporterString=String.format(getResources().getString(R.string.ids_native_string_ultima_reportbywho),ReporterString);
		DatetimeStr=ReporterString +" "+ PapagoJNI.mActivity.formatElapsed(new Date(),m_drawobj.createtime);
		holder.Ultima_MyEvenets_WHO_and_Time.setText(DatetimeStr);
	}
	
	/**
	 * Maps an event type to a drawable resource id using the parallel arrays ids_native_eventtype
	 * and ids_native_eventtype_to_png. This match is case-sensitive, unlike the label loop in
	 * initUI. For example, if the type equals entry 3 of the first array and entry 3 of the second
	 * is "x", the name becomes "ultima_icon_eventlist_x". An unknown type gives
	 * "ultima_icon_eventlist_all". getIdentifier returns 0 when no drawable has the built name.
	 */
	private int getIconID(String String_desp){
		int which;
		String[] OriDesp;
		String[] OriIcon;
		String PngDesp="";
		boolean isFind=false;
		Resources res = getResources();		
		OriDesp=res.getStringArray(R.array.ids_native_eventtype);
		OriIcon=res.getStringArray(R.array.ids_native_eventtype_to_png);
		for(int i=0;i<OriDesp.length;i++){
			if(String_desp.equals(OriDesp[i])){
				PngDesp=OriIcon[i];
				isFind=true;
				break;
			}
		}
		if(!isFind){
			PngDesp="ultima_icon_eventlist_all";
		}
		else
		{
			PngDesp="ultima_icon_eventlist_"+PngDesp;
		}
		which=getResources().getIdentifier(PngDesp, "drawable", getPackageName());
		return which;
	}
	/**
	 * The single spinner dialog. showProgressDialog replaces or clears it.
	 */
	ProgressDialog pdWaitSync = null;
    /**
     * Callable from any thread, because the work is posted to the UI thread. Any current dialog is
     * dismissed first. So bShow false only closes it, and bShow true replaces it with a new
     * spinner showing srMessage.
     */
    void showProgressDialog(final boolean bShow, final String srMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pdWaitSync != null) {
                    pdWaitSync.dismiss();
                    pdWaitSync = null;
                }
                if (bShow) {
                    pdWaitSync = new ProgressDialog(Ultima_PPGEventMessage.this);
                    pdWaitSync.setIcon(R.drawable.icon_logo);
                    pdWaitSync.setTitle(R.string.app_name);
                    pdWaitSync.setMessage(srMessage);
                    pdWaitSync.setCancelable(true);
                    pdWaitSync.setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialogInterface) {
	                        // Cancelling the spinner passes the request handler's toString() to
	                        // PapagoJNI.UCR.removeHandler.
	                        PapagoJNI.UCR.removeHandler(mRequestHandler.toString());
						}
                    });
                    pdWaitSync.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pdWaitSync.show();
                }
            }
        });
    }

	/**
	 * Static, so one handler is shared across instances. It is replaced in onCreate, and the
	 * spinner's cancel listener reads it.
	 */
	public static ULTIMA_PAREQUEST_Handler mRequestHandler = null;

	/**
	 * Built with mRequestHandler, so every reply of this API arrives in handleMessage.
	 */
	UltimaApi API=null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ultima_event_message);
		getSupportActionBar().setTitle(R.string.ids_string_ultima_message);
		// API starts as null on each new instance, so this branch runs on every onCreate.
		if(API==null)
		{
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			API = new UltimaApi(mRequestHandler);
			API.setLogEnabled(false);
		}
		m_drawobj=(PaEvent) getIntent().getSerializableExtra("eventobj");
		initUI(m_drawobj);
	   	// The adapter is bound to the static MessageList. getdata refills that list and then
	   	// notifies the adapter.
	   	ResultAdapter =new Adapter_MessageList(this,MessageList,
                R.layout.message_item
                );
        lv1=(ListView) findViewById(R.id.Ultima_MessageListView);
        lv1.setAdapter(ResultAdapter);
		
        // A long press on a row opens the context menu. A short tap opens it too, after the poster
        // check below.
        registerForContextMenu(lv1);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// only the poster of a comment may open its delete menu
    			try
    			{
    				// If no user is saved (loadUltimaUser gives null), no menu opens. The GID comparison
    				// ignores case.
    				String GID=PapagoJNI.mActivity.loadUltimaUser().gid;
					// position indexes arrayListMessage directly. This works because getdata
					// builds exactly one row per entry, in the same order.
					if(arrayListMessage.get(position).GID.equalsIgnoreCase(GID))
					view.showContextMenu();
    			} catch (RuntimeException e) {
					e.printStackTrace();
				}
    			
    		}
        });  	
		// The spinner stays up until case 7 of the handler dismisses it.
		showProgressDialog(true, getString(R.string.ids_native_wait_loading));
        API.fetchComments(UpdateEventID, PapagoJNI.Ultima_token, 0, 60);
        Button btn = (Button)findViewById(R.id.Ultima_btn_postMessage);
        // The post button starts disabled. The watcher below enables it only while the field holds
        // at least one character.
        btn.setEnabled(false);
        EditText text=(EditText)findViewById(R.id.Ultima_MessageText);
        text.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		    }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only text counts as non-empty and enables the button.
				if(s.length()<=0)
				{
					Button btn = (Button)Ultima_PPGEventMessage.this.findViewById(R.id.Ultima_btn_postMessage);
					btn.setEnabled(false);
				}
				else 
				{
					Button btn = (Button)Ultima_PPGEventMessage.this.findViewById(R.id.Ultima_btn_postMessage);
					btn.setEnabled(true);
				}
			}
        });
        text.clearFocus();
	}
	
	/**
	 * Rebuilds MessageList from arrayListMessage. Each row map has the keys GID, Reporter, Message
	 * and LeftTime. It touches views, so it must run on the UI thread; the handler calls it there.
	 */
	final void getdata(){
		MessageList.clear();
		for(int i=0;i<arrayListMessage.size();i++){
			HashMap<String, Object> item = new HashMap<String, Object>();
			String LeftTimeString="";
			item.put("GID",arrayListMessage.get(i).GID);
			item.put("Reporter", arrayListMessage.get(i).Reporter);
			item.put("Message", arrayListMessage.get(i).Message);
			try {
				// postTime is parsed with the UTC formatter and shown as time elapsed until now.
				// If parsing fails, the raw postTime string is shown instead.
				Date LeftTimeDate = PapagoJNI.sdf_timezone_utc.parse(arrayListMessage.get(i).LeftTime);
				LeftTimeString=PapagoJNI.mActivity.formatElapsed(new Date(),LeftTimeDate);
			} catch (ParseException e) {
				LeftTimeString=arrayListMessage.get(i).LeftTime;
				e.printStackTrace();
			}
			item.put("LeftTime", LeftTimeString);
			MessageList.add(item);
		}
		// The header count becomes the number of rows loaded, replacing the commentscount value
		// set in initUI.
		holder.Ultima_MyEvenets_MessageCount.setText(String.valueOf(MessageList.size()));
		ResultAdapter.notifyDataSetChanged();
	}
	/**
	 * Posts the text field as a comment on this event. If the stored user value is null, empty or
	 * equal to the restricted-membership marker, an alert is shown and nothing is sent. The reply
	 * arrives as case 8 of the handler.
	 */
	public void onPostMessage(View v){
		String UserID="";
		UserID=PapagoJNI.mActivity.getStoredValue();	
    	if((UserID==null)||(UserID.length()<=0)||(UserID.equalsIgnoreCase("com.goyourlife.account.membership.restricted")))
		{
			Papago.buildAlertDialog(this, null, getString(R.string.ids_string_ultima_RestrictedUserIPOI)).show();
			return;
		}
		
		// The text is sent as typed, without trimming.
		API.postComment(UpdateEventID, PapagoJNI.Ultima_token, ((EditText)findViewById(R.id.Ultima_MessageText)).getText().toString());
		showProgressDialog(true, getString(R.string.ids_native_wait_loading));
		
	}
	
	/**
	 * Adds one delete entry with id 0, on a comment of the signed-in user only.
	 * onContextItemSelected does not check the id.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// Builds the menu when it is opened on a comment row. The poster check below decides
		// whether it gets any entry.
		super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is registered on the ListView, so menuInfo here is the adapter info of the
        // pressed row.
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position=acmi.position;
        // A long press opens the menu on any row, so the poster check is made here too: a menu
        // without items is not shown.
        UserWithMileage user = PapagoJNI.mActivity.loadUltimaUser();
        if (user == null || !arrayListMessage.get(position).GID.equalsIgnoreCase(user.gid))
        	return;
        menu.setHeaderTitle(R.string.app_name);
        menu.setHeaderIcon(R.drawable.icon_logo);
        menu.add(0, 0, 0, getString(R.string.ids_string_ultima_delete_reply));
	}
	
	@Override
	 public boolean onContextItemSelected(MenuItem item) {			
		// Deletes the comment at the row the menu was opened on, identified by its CommentID. The
		// reply arrives as case 9 of the handler.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		API.deleteComment(m_drawobj.paeventid,arrayListMessage.get(position).CommentID, PapagoJNI.Ultima_token);
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the loaded comment count is returned to the caller in the "MessageCount" extra
		// with result code 789654 before the activity finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle localBundle = new Bundle();
			localBundle.putInt("MessageCount", MessageList.size());
			getIntent().putExtras(localBundle);
			setResult(789654, getIntent());
			this.finish();
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	String UpdateEventID;
	String UpdateEventURL;
	Adapter_MessageList ResultAdapter;
	/**
	 * Static, so all instances share it. getdata clears it before each refill.
	 */
	public  static ArrayList<HashMap<String, Object>> MessageList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Parsed comments in server order. The rows of MessageList follow this list index for index.
	 */
	ArrayList<MessageText> arrayListMessage = new ArrayList<MessageText>();
	ListView lv1 = null;

/**
 * One parsed comment. GID is the poster's id, compared with the signed-in user's gid. LeftTime is
 * the raw postTime string, and CommentID is the id used for deletion.
 */
static class MessageText{
	final Ultima_PPGEventMessage activity;
	String GID=null;
	String Reporter=null;
	String Message=null;
	String LeftTime=null;
	String CommentID=null;
	MessageText(Ultima_PPGEventMessage acti,String gid,String reporter,String message,String leftTime,String commentId)
	{
		activity=acti;
		GID=gid;
		Reporter=reporter;
		Message=message;
		LeftTime=leftTime;
		CommentID=commentId;
	}
}

/**
 * Holds the header views of the event. initUI fills it once, and getdata reuses the count view.
 */
static class ViewHolder
{
  ImageView Ultima_MyEvenets_ICON;
  TextView Ultima_MyEvenets_City;
  TextView Ultima_MyEvenets_Town;
  TextView Ultima_MyEvenets_Address;
  TextView Ultima_MyEvenets_TYPE;
  TextView Ultima_MyEvenets_DIST;
  TextView Ultima_MyEvenets_Message;
  TextView Ultima_MyEvenets_WHO_and_Time;
  TextView Ultima_MyEvenets_LIKE;
  TextView Ultima_MyEvenets_MessageCount;
  final Ultima_PPGEventMessage activity;
  
  ViewHolder(Ultima_PPGEventMessage acti) {activity=acti;}
}

/**
 * Created in onCreate without a Looper argument, so it runs on the thread that created it (the UI
 * thread). In every case, arg1 == 1 is read as success. Unknown what codes are ignored.
 */
public static final class ULTIMA_PAREQUEST_Handler extends Handler {
  final Ultima_PPGEventMessage activity;
  public ULTIMA_PAREQUEST_Handler(Ultima_PPGEventMessage ppgActivity) {
    activity = ppgActivity;
  }
  
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what)
    {
    default: 
      break;
    // comments loaded
    case 7: 
      // The list is cleared before parsing, so a failed fetch leaves an empty thread with a count
      // of 0.
      activity.arrayListMessage.clear();
      if (msg.arg1 == 1) {
        // Expected JSON path: data.comments[i], with posterProfile.gid,
        // posterProfile.goose.fullname, content, postTime and id. A JSONException stops the loop,
        // and comments parsed before the bad entry are kept.
        try {
          JSONArray comments = ((JSONObject)msg.obj).getJSONObject("data").getJSONArray("comments");
          for (int i = 0; i < comments.length(); i++) {
            JSONObject posterProfile = ((JSONObject)comments.get(i)).getJSONObject("posterProfile");
		    JSONObject commenterName=posterProfile.getJSONObject("goose");
		    String GID=posterProfile.getString("gid");

		    String Reporter=commenterName.getString("fullname");
		    String Message=((JSONObject)comments.get(i)).getString("content");
		    String LeftTime=((JSONObject)comments.get(i)).getString("postTime");
		    String CommentID=((JSONObject)comments.get(i)).getString("id");
          	MessageText messageText=new MessageText(activity,GID,Reporter,Message,LeftTime,CommentID);
	        activity.arrayListMessage.add(messageText);
          }
        }catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // Rows are rebuilt and the spinner is closed even when the fetch failed.
      activity.getdata();
      activity.showProgressDialog(false, "");
      break;
    // comment posted
    case 8: 
      // On success, clearing the field also disables the post button through the watcher. The
      // thread is then fetched again under a new spinner.
      if (msg.arg1 == 1)
      {
        ((EditText)activity.findViewById(R.id.Ultima_MessageText)).setText("");
        activity.showProgressDialog(true, activity.getString(R.string.ids_native_wait_loading));
        activity.API.fetchComments(activity.UpdateEventID, PapagoJNI.Ultima_token, 0, 60);
        Toast.makeText(activity, activity.getString(R.string.ids_string_ultima_message_send_ok), Toast.LENGTH_LONG).show();
        // raise the cached comment count of this event in the first list that holds it
        boolean find = false;
        for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.size(); i++) {
          if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).paeventid))
          {
            int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount).intValue();
            commentscount++;
            PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount = String.valueOf(commentscount);
            find = true;
            break;
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount = String.valueOf(commentscount);
              break;
            }
          }
        }
        break;
      }
      // A failed post shows the not-logged-in toast, whatever the cause of the failure.
      Toast.makeText(activity, activity.getString(R.string.ids_string_ultima_nologin), Toast.LENGTH_LONG).show();
      break;
    // comment deleted
    case 9: 
      // On success, the thread is fetched again without a spinner, and case 7 then rebuilds the
      // rows.
      if (msg.arg1 == 1)
      {
        activity.API.fetchComments(activity.UpdateEventID, PapagoJNI.Ultima_token, 0, 60);
        // lower the cached comment count of this event in the first list that holds it
        boolean find = false;
        for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.size(); i++) {
          if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).paeventid))
          {
            int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount).intValue();
            commentscount--;
            PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount = String.valueOf(commentscount);
            find = true;
            break;
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount = String.valueOf(commentscount);
              break;
            }
          }
        }
        break;
      }
      // A failed delete shows the same not-logged-in toast as a failed post.
      Toast.makeText(activity, activity.getString(R.string.ids_string_ultima_nologin), Toast.LENGTH_LONG).show();
      break;
    }
  }
}
}
