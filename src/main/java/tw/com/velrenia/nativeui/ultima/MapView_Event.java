/*
 * Shows one reported road event, passed in through the intent as a PaEvent, over a map drawn by
 * the native layer. The screen has a detail panel (photo or icon, address, type, distance,
 * reporter and action buttons) and a marker placed at the event's screen position. initUI runs
 * from onResume and on configuration change; it rebuilds the layout, reattaches the shared
 * BitmapMapViewEvent and builds the panel through ShowEventUpdateView. The map view posts messages
 * to ProcessHandler, which moves the marker through ShowEventView or updates the zoom buttons. A
 * repeating 100 ms timer zooms the map while a zoom button is held, and the panel's buttons send
 * cancel or thanks actions, open the comment screen or start navigation.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.net.URL;
import java.util.Date;

import tw.com.velrenia.geo.CoordinateConverter;
import tw.com.velrenia.nativeui.MyImageLoader;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class MapView_Event extends PPGBaseActivity {
	private String LogTag = "MapView_Event";
	
	private FrameLayout m_fl_mapview = null;
	private BitmapMapViewEvent ShareBitmapView = null;
	/**
	 * Zoom hold state, written by the zoom buttons' touch listeners and read by updateTimer: 1
	 * while zoom-in is pressed, 2 while zoom-out is pressed, -1 otherwise.
	 */
	int nPanModeLongPressStatus = -1; 
	private LinearLayout m_ll_rootlayout = null;
	/**
	 * Event shown by this screen, read from the "eventobj" intent extra in onCreate; ShowEventView
	 * does nothing while it is null.
	 */
	PaEvent m_drawobj = null;
	
	/**
	 * Used both as the request code for the comment screen and as the result code onActivityResult
	 * expects back from it.
	 */
	public static final int ResponseEvent = 789654;
	private int status = -1;
	private DisplayMetrics dsp = null;
	/**
	 * Pixel size of the plain marker icon, filled when ShowEventView first creates the marker and
	 * reused to position it afterwards; 0 until then.
	 */
	private int m_nPaEventSize_W = 0;
	private int m_nPaEventSize_H = 0;
	/**
	 * Same as above for the background of the jam speed label.
	 */
	private int m_nPaEventSpeedSize_W = 0;
	private int m_nPaEventSpeedSize_H = 0;
	/**
	 * Height of the detail panel, found by its tag in ShowEventView; a marker whose top would
	 * reach into that band is hidden.
	 */
	private int m_nViewHeight = 0;
	
	private boolean m_bIsAlreadyLike = false;
	
	/**
	 * Receives messages from the map view registered through SetHandler in initUI: 3016 redraws
	 * the event marker, and 3019 carries the minimum and maximum map level in arg1 and arg2 for
	 * the zoom buttons.
	 */
	private Handler ProcessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3016:
				ShowEventView();
				break;
				
			case 3019:
				updateZoomBtn(msg.arg1, msg.arg2);
				break;
				
			default:
				break;
			}
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Screen metrics kept in dsp; ShowEventUpdateView sizes the panel from heightPixels.
		dsp = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dsp);
		
		// The native layer is told the current display size and updates its layout before any map
		// drawing.
		PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());		
		PapagoJNI.jniUpdateLayout();
		
		// The event arrives serialized under "eventobj"; the comment screen and the like action
		// read the same key.
		m_drawobj = (PaEvent)getIntent().getSerializableExtra("eventobj");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// initUI replaces the content view each time, so the panel and marker are rebuilt on every
		// resume.
		initUI();
		
		// Removing first keeps a single timer chain running if onResume runs again before onStop.
		handler.removeCallbacks(updateTimer);
		handler.postDelayed(updateTimer, 100);
	}
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
		System.gc();
    }
	
	@Override    
	protected void onStop() {        
		super.onStop();   
		
		// Stops the zoom repeat while the screen isn't visible; onResume starts it again.
		handler.removeCallbacks(updateTimer);
		System.gc();
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// uninit drops the references to the shared map view; it expects initUI to have created
		// ShareBitmapView.
		uninit();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
            
        boolean result = true;
        // Volume keys change the music stream with the system volume UI and a feedback sound, and
        // return true so the key counts as handled.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            
        	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);                
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);                            
        }
        else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            
        	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);                
        	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);                            
        }                        
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back closes this screen directly; result stays true.
            finish();
        }
        else {
                result = super.onKeyDown(keyCode, event);
        }        
        
        return result;                                    
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    
	    // The timer is stopped before relayout and restarted after initUI, here with a 200 ms
	    // first delay.
	    handler.removeCallbacks(updateTimer);
	    // The native layout is refreshed only while the native side is initialized and not
	    // stopping; ShareBitmapView must exist here since Resume is called on it.
	    if (PapagoJNI.init && !PapagoJNI.b_is_stopping)
	    {
			PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());		
			PapagoJNI.jniUpdateLayout();
			ShareBitmapView.Resume();
	    }
	    
		initUI();
		handler.removeCallbacks(updateTimer);
		handler.postDelayed(updateTimer, 200);
	}
	
	/**
	 * Maps an event type to a list icon through two parallel arrays: the type's index in
	 * ids_native_eventtype selects the name at the same index in ids_native_eventtype_to_png. For
	 * a type whose name there is n, the drawable looked up is ultima_icon_eventlist_n; unknown
	 * types fall back to ultima_icon_eventlist_all. getIdentifier returns 0 when no drawable has
	 * that name, and TypeValue must not be null since equals is called on it.
	 */
	private int getIconID(String TypeValue)
	{
		int id = -1;
		String IconFileName = "";
		String Type[] = getResources().getStringArray(R.array.ids_native_eventtype);
		String IconName[] = getResources().getStringArray(R.array.ids_native_eventtype_to_png);
		boolean bFound = false;
		
    	for(int idx = 0 ; idx < Type.length ; idx ++)
    	{
    		if(TypeValue.equals(Type[idx]))
    		{
    			IconFileName = IconName[idx];  
    			bFound = true;
    			break;
    		}    			
    	} 
    	if(!bFound)
    		IconFileName = "ultima_icon_eventlist_all";
    	else
    		IconFileName = "ultima_icon_eventlist_"+IconFileName;
    	
    	id = getResources().getIdentifier(IconFileName, "drawable", this.getPackageName());

    	return id;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		int nUpdateMsgCount=0;
		
		switch (requestCode)
		{
		case ResponseEvent:
			// Only results sent back with ResponseEvent as the result code are read; a negative
			// MessageCount leaves the stored count unchanged.
			if (resultCode == ResponseEvent)
			{
				 nUpdateMsgCount = data.getIntExtra("MessageCount", 0);
				 if(nUpdateMsgCount >= 0)
				 {
					 m_drawobj.commentscount=String.valueOf(nUpdateMsgCount);
					 // The panel is built again so the comment button shows the new count.
					 ShowEventUpdateView();
				 }
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the detail panel, fills it from m_drawobj, wires its buttons and appends it to
	 * m_ll_rootlayout. The panel is 28% of the screen height, e.g. 1920 px gives (int)537.6 = 537
	 * px. The holder fields are overwritten on every call, so they point into the latest panel.
	 */
	private void ShowEventUpdateView()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view =  inflater.inflate(R.layout.ultima_update_event, null);
		
		int nHeight = (int) (dsp.heightPixels * 0.28);
		LinearLayout.LayoutParams layparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, nHeight);	
		view.setLayoutParams(layparam);
		view.setVisibility(View.VISIBLE);
		
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_ICON = (ImageView)view.findViewById(R.id.Ultima_MyEvenets_ICON);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_City = (TextView)view.findViewById(R.id.Ultima_MyEvenets_City);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_Town = (TextView)view.findViewById(R.id.Ultima_MyEvenets_Town);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_Address = (TextView)view.findViewById(R.id.Ultima_MyEvenets_Address);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_TYPE = (TextView)view.findViewById(R.id.Ultima_MyEvenets_TYPE);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_DIST = (TextView)view.findViewById(R.id.Ultima_MyEvenets_DIST);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_Message = (TextView)view.findViewById(R.id.Ultima_MyEvenets_Message);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_WHO_and_Time = (TextView)view.findViewById(R.id.Ultima_MyEvenets_WHO_and_Time);
		m_h_Mapview.h_viewholder.Ultima_Btn_Cancel = (Button)view.findViewById(R.id.Ultima_Btn_Cancel);
		m_h_Mapview.h_viewholder.Ultima_Btn_Like = (ImageButton)view.findViewById(R.id.Ultima_Btn_Like);
		m_h_Mapview.h_viewholder.Ultima_Btn_NaviToEvent = (Button)view.findViewById(R.id.Ultima_Btn_NaviToEvent);
		
		// UpdateEventID is the id DoUltimeProc sends with cancel and thanks actions.
		UpdateEventID = m_drawobj.paeventid;
		// ShowEventView finds this panel by the same tag expression to read its height.
		view.setTag(m_drawobj.lx + m_drawobj.ly);

		// Guards the photo popup so a second tap starts no new download while one is running or
		// its dialog is shown.
		Ultima_bShowImage = false;
		if(m_drawobj.photo_url.length() != 0)
		{
			UpdateEventURL = m_drawobj.photo_url;
			String strURL = m_drawobj.photo_url;
			// The loader downloads off the main thread and sets the photo when it arrives.
			new MyImageLoader(this).DisplayImage(strURL, m_h_Mapview.h_viewholder.Ultima_MyEvenets_ICON);
			
			m_h_Mapview.h_viewholder.Ultima_MyEvenets_ICON.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(Ultima_bShowImage == false)
					{
						Ultima_bShowImage = true;
						// The full photo is downloaded off the main thread; the popup opens when
						// it is here.
						new Thread() {
							public void run() {
								try
								{
									// A network read on this worker thread; any exception,
									// including a bad URL, clears the guard so the next tap tries
									// again.
									final Bitmap bmpDefaultPic = BitmapFactory.decodeStream(new URL(UpdateEventURL).openConnection().getInputStream());
									// Views may only be touched on the UI thread, so the dialog is
									// built there.
									runOnUiThread(new Runnable() {
										public void run() {
											LayoutInflater inflater = LayoutInflater.from(MapView_Event.this);
											View imgEntryView = inflater.inflate(R.layout.jcv_popwindows, null);
											ImageView img = (ImageView)imgEntryView.findViewById(R.id.jcv_popwindows_testimg);
											img.setImageBitmap(bmpDefaultPic);

											AlertDialog.Builder dialog = new AlertDialog.Builder(MapView_Event.this);
											dialog.setView(imgEntryView);
											dialog.setCancelable(true);
											// Cancelling the dialog clears the guard, so the photo
											// can be opened again.
											dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

												@Override
												public void onCancel(DialogInterface arg0) {
													Ultima_bShowImage = false;
												}
											});
											dialog.show();
										}
									});
								}
								catch (Exception e)
								{
									Ultima_bShowImage = false;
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
			// Without a photo the panel shows the type icon from getIconID.
			m_h_Mapview.h_viewholder.Ultima_MyEvenets_ICON.setImageResource(getIconID(m_drawobj.type));
		}
		
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_City.setText(m_drawobj.city);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_Town.setText(m_drawobj.town);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_Address.setText(m_drawobj.address);
		
		// Type label: the index of the type in ids_native_eventtype, matched case-insensitively,
		// picks the text at the same index of the grouped label array; with no match the inflated
		// default text stays.
		String TYPES[] = getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
        String EventTypeString[] = getResources().getStringArray(R.array.ids_native_eventtype);
		for(int idx = 0 ; idx < EventTypeString.length ; idx ++)
        {
	       	if( EventTypeString[idx].toString().equalsIgnoreCase(m_drawobj.type) )
	       	{
	       		m_h_Mapview.h_viewholder.Ultima_MyEvenets_TYPE.setText(TYPES[idx].toString());
	       		break;
	       	}
        }		
		
        // Snapped coordinates are used when both are nonzero, else the raw lx and ly; Empty,
        // ShowEventView and the navigation button make the same choice. Values are truncated to
        // int.
        javaSPoint tp =new javaSPoint();
		if(m_drawobj.snaplx != 0 && m_drawobj.snaply != 0)
		{
			tp.Pntx = (int) m_drawobj.snaplx;
			tp.Pnty = (int) m_drawobj.snaply;
		}
		else
		{
			tp.Pntx = (int) m_drawobj.lx;
			tp.Pnty = (int) m_drawobj.ly;
		}
		// Distance text from the current GPS position to that point, formatted by the native
		// layer.
		String distance = PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(), tp);		
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_DIST.setText(distance);
		
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_Message.setText(m_drawobj.message);
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_Message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the message shows it in full as a centered toast; an empty message shows
				// nothing.
				if(m_drawobj.message.length() !=0)
				{
			        Toast toast = Toast.makeText(getBaseContext(), m_drawobj.message, Toast.LENGTH_SHORT);			        
			        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
			        toast.show();
				}
			}
		});

		// Reporter line: the reportbywho format filled with the reporter's name, then a space and
		// the elapsed time from createtime to now.
		m_h_Mapview.h_viewholder.Ultima_MyEvenets_WHO_and_Time.setText(String.format(getResources().getString(R.string.ids_native_string_ultima_reportbywho), m_drawobj.reportername) + " "+PapagoJNI.mActivity.formatElapsed(new Date(), m_drawobj.createtime));
		
		// The cancel text comes from a string resource named after the type, e.g. type jam looks
		// up ids_string_ultima_paeventtype_jam_return. getIdentifier gives 0 when none exists and
		// the button is then hidden, so only types with such a string can be cancelled here.
		int str_res = getResources().getIdentifier(String.format("ids_string_ultima_paeventtype_%s_return", m_drawobj.type), "string", this.getPackageName());
		if(str_res != 0)
		{
			m_h_Mapview.h_viewholder.Ultima_Btn_Cancel.setText(getResources().getString(str_res));
			m_h_Mapview.h_viewholder.Ultima_Btn_Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DoUltimeProc(Ulitma_ACTION_ACTION_AN_EVENT_CANCEL);
					// After one tap the button stops responding and takes the ultima_btn2
					// background.
					m_h_Mapview.h_viewholder.Ultima_Btn_Cancel.setClickable(false);
					m_h_Mapview.h_viewholder.Ultima_Btn_Cancel.setBackgroundResource(R.drawable.ultima_btn2);
				}
			});
		}
		else
			m_h_Mapview.h_viewholder.Ultima_Btn_Cancel.setVisibility(View.INVISIBLE);
		
		m_h_Mapview.h_viewholder.Ultima_Btn_NaviToEvent = (Button)view.findViewById(R.id.Ultima_Btn_NaviToEvent);
		m_h_Mapview.h_viewholder.Ultima_Btn_NaviToEvent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Logs a breadcrumb naming the action before navigating.
				TimestampedEntry msg = new TimestampedEntry();
				msg.title = "function";
				msg.body = "paevent_setdestination";
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(msg);
				
				Toast.makeText(MapView_Event.this.getApplicationContext(), getResources().getString(R.string.ids_native_naviscene_msg1), Toast.LENGTH_SHORT).show();
				
				// The chosen point goes to CoordinateConverter.toGisPoint as strings; elements 0
				// and 1 of the result become the GIS x and y of the destination.
				int[] intGisXY = null;
				if (m_drawobj.snaplx != 0 && m_drawobj.snaply != 0)
					intGisXY = CoordinateConverter.toGisPoint(String.valueOf(m_drawobj.snaplx), String.valueOf(m_drawobj.snaply));
				else
					intGisXY = CoordinateConverter.toGisPoint(String.valueOf(m_drawobj.lx), String.valueOf(m_drawobj.ly));
				
				
				javaSMyPOIInfo MyPOIInfo = new javaSMyPOIInfo();
				MyPOIInfo.wszName = m_drawobj.message;
				MyPOIInfo.pntGIS_X = intGisXY[0];
				MyPOIInfo.pntGIS_Y = intGisXY[1];
				MyPOIInfo.wszAddr = m_drawobj.address;
				MyPOIInfo.wszCity = m_drawobj.city;
				MyPOIInfo.wszTown = m_drawobj.town;
				
				// Sets the event as the navigation target and starts navigation, then opens
				// NaviScene_Ultima. CLEAR_TOP with SINGLE_TOP reuses an instance already in the
				// task and closes the activities above it, and finish removes this screen.
				PapagoJNI.Jni_MyPOINavigation(MyPOIInfo);
				PapagoJNI.Jni_StartNavigation();			
				
				Intent intent = new Intent();
				intent.setClass(MapView_Event.this, NaviScene_Ultima.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);				
				startActivity(intent);			
				finish();
			}
		});	
		
		// An empty commentscount shows as 0; the count is prefixed to the messages label.
		String MemssageCount = "0";
		if(m_drawobj.commentscount.length() >0)
			MemssageCount = m_drawobj.commentscount;
		((Button)view.findViewById(R.id.Ultima_Btn_Message)).setText(MemssageCount+getString(R.string.ids_string_ultima_messages));
		((Button)view.findViewById(R.id.Ultima_Btn_Message)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimestampedEntry msg = new TimestampedEntry();
				msg.title = "function";
				msg.body = "paevent_writemessage";
				
				PapagoJNI.Ultima_OOM_API.addBreadcrumb(msg);
				
				Intent intent = new Intent();
				intent.setClass(MapView_Event.this, Ultima_PPGEventMessage.class);
				intent.putExtra("eventobj", m_drawobj);
				
				// Started for a result so onActivityResult can refresh the comment count.
				startActivityForResult(intent, ResponseEvent);
			}
		});
		
		m_h_Mapview.h_viewholder.Ultima_Btn_Like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a thanks action and bumps the cached count, then disables the button so it
				// can't be sent twice from this panel.
				DoUltimeProc(Ulitma_ACTION_ACTION_AN_EVENT_LIKE);
		        m_h_Mapview.h_viewholder.Ultima_Btn_Like.setEnabled(false);
				m_h_Mapview.h_viewholder.Ultima_Btn_Like.setBackgroundResource(R.drawable.ultima_btn2);
			}
		});
			
		// The reporter can't cancel or thank their own event: ids are compared case-insensitively,
		// and both buttons lose clickability and show the disabled background, with the like icon
		// swapped.
		if(m_drawobj.reporterid.equalsIgnoreCase(PapagoJNI.Ultima_gid))
		{
			m_h_Mapview.h_viewholder.Ultima_Btn_Cancel.setClickable(false);
			m_h_Mapview.h_viewholder.Ultima_Btn_Like.setClickable(false);
			m_h_Mapview.h_viewholder.Ultima_Btn_Cancel.setBackgroundResource(R.drawable.ultima_btn2);
			m_h_Mapview.h_viewholder.Ultima_Btn_Like.setBackgroundResource(R.drawable.ultima_btn2);
			m_h_Mapview.h_viewholder.Ultima_Btn_Like.setImageResource(R.drawable.ultima_btn_icon_event_like2);
		}
		
		// Each call appends a new panel to the root layout.
		m_ll_rootlayout.addView(view);
	}
	
	/**
	 * Moves the map to the event's point, choosing snapped or raw coordinates by the same rule as
	 * the panel; the public View parameter is the form used for click handlers declared in
	 * layouts.
	 */
	public void Empty(View v)
	{
		javaSPoint tp = new javaSPoint();
		if(m_drawobj.snaplx != 0 && m_drawobj.snaply != 0)
		{
			tp.Pntx = (int) m_drawobj.snaplx;
			tp.Pnty = (int) m_drawobj.snaply;
		}
		else
		{
			tp.Pntx = (int) m_drawobj.lx;
			tp.Pnty = (int) m_drawobj.ly;
		}
		PapagoJNI.Jni_SetMapMoveTarget(tp);
	}
	
	boolean Ultima_bShowImage = false;
	private Handler m_ProcessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(m_h_Mapview.h_viewholder.Ultima_Btn_Like != null)
				{
					m_h_Mapview.h_viewholder.Ultima_Btn_Like.setImageResource(R.drawable.ultima_btn_icon_event_like2);
				}
				break;
			default:
				break;
			}
		}		
	};  
	
	final Handler handler = new Handler();
	/**
	 * Runs every 100 ms on the main thread from onResume or a configuration change until onStop.
	 * While a zoom button is held it zooms one native step per tick, about ten steps per second of
	 * hold.
	 */
	private final Runnable updateTimer = new Runnable() {

		@Override
		public void run() {
			if(nPanModeLongPressStatus == 1)
			{
				PapagoJNI.Jni_NaviZoomIn();
			}
			else if(nPanModeLongPressStatus == 2)
			{
				PapagoJNI.Jni_NaviZoomOut();
			}
			handler.postDelayed(this, 100);
		}
	};  
	
	/**
	 * Half-open test: left and top edges count as inside, right and bottom as outside. For a rect
	 * spanning x 0 to 480, x 0 is inside and x 480 is not.
	 */
	private boolean inPtInRect(Rect rect, Point pt)
	{
		if ((rect.left <= pt.x && rect.right > pt.x)
				&& (rect.top <= pt.y && rect.bottom > pt.y))
			return true;
		
		return false;
	}
	
	/**
	 * Builds a map marker drawable name from the type's png name, or all when the type is unknown.
	 * It is prefixed map_file_ for events with a photo, or map_ otherwise, and 2 is appended for
	 * the focused form; e.g. an unknown type with a photo and focus gives map_file_all2. Returns 0
	 * through getIdentifier if no such drawable exists.
	 */
	private int getMapIconID(String TypeValue, boolean bPhoto, boolean bFocus)
	{
		int id = -1;
		String IconFileName = "";
		String Type[] = getResources().getStringArray(R.array.ids_native_eventtype);
		String IconName[] = getResources().getStringArray(R.array.ids_native_eventtype_to_png);
		boolean bFound = false;		
		
    	for(int idx = 0 ; idx < Type.length ; idx ++)
    	{
    		if(TypeValue.equals(Type[idx]))
    		{
    			IconFileName = IconName[idx];  
    			bFound = true;
    			break;
    		}    			
    	} 
    	
    	if(!bFound)
    		IconFileName = "all"; 
    	
		if(bPhoto)
			IconFileName = "map_file_"+IconFileName;
		else
			IconFileName = "map_"+IconFileName;
			    	
    	if(bFocus)
    		IconFileName = IconFileName+"2";
    	
    	id = getResources().getIdentifier(IconFileName, "drawable", this.getPackageName());

    	return id;
	}
	
	/**
	 * Places the event's marker on the overlay. The native layer converts the event point to
	 * screen coordinates. Inside the root layout's visible rect, an existing marker found by its
	 * paeventid tag is moved with layout(); otherwise a new one is created and added. Outside the
	 * rect the marker is hidden and removed, so it is created again once the point comes back into
	 * view.
	 */
	final void ShowEventView()
	{
		if(m_drawobj == null || m_ll_rootlayout == null)
			return;
		
		// The jam types and their speed backgrounds are parallel arrays: the index of the matching
		// type picks the background.
		String TypeSpeedValue[] = {
				"jam",
				"jam_moderate",
				"jam_heavy",
				"jam_standstill"
				};
		String SpeedBGValue[] = {
				"ultima_bg_jam_default_moderate",
				"ultima_bg_jam_mild",
				"ultima_bg_jam_default_moderate",
				"ultima_bg_jam_serious"
				};
		int nFoundSpeedIdx= -1;
		boolean bShowSpeed = false;
		String TYPE_Speed ="";
		String SizeMessageSpeed = "時速 : ";
		
		// Jam events carrying a speed in their message are drawn as a speed label
		for(int i=0; i<TypeSpeedValue.length; i++)
		{
			if(m_drawobj.type.equalsIgnoreCase(TypeSpeedValue[i]))
			{
				nFoundSpeedIdx = i;
				
				// The speed is the text between the label and a later "km/h".
				if(m_drawobj.message.indexOf(SizeMessageSpeed) >= 0 && m_drawobj.message.indexOf("km/h", m_drawobj.message.indexOf(SizeMessageSpeed)) >= 0)
				{
					// For a message made of the label followed by 45 km/h, the text between the
					// label's end and the km/h index is "45 ", which becomes the marker text.
					TYPE_Speed = m_drawobj.message.substring(m_drawobj.message.indexOf(SizeMessageSpeed)+SizeMessageSpeed.length(), m_drawobj.message.indexOf("km/h", m_drawobj.message.indexOf(SizeMessageSpeed)));
					bShowSpeed = true;
				}
				
				break;
			}
		}
		
		javaSPoint location_in = new javaSPoint();
		if (m_drawobj.snaplx != 0 && m_drawobj.snaply != 0)
		{
			location_in.Pntx = (int) m_drawobj.snaplx;
			location_in.Pnty = (int) m_drawobj.snaply;
		} 
		else
		{
			location_in.Pntx = (int) m_drawobj.lx;
			location_in.Pnty = (int) m_drawobj.ly;
		}
		
		javaSPoint location_out = PapagoJNI.Jni_GetSrnCoordinateByJava(location_in);

		// The panel from ShowEventUpdateView carries the tag lx + ly; its height sets the top band
		// in which markers are hidden, and m_nViewHeight keeps the last height found.
		View nowview = (View) m_ll_rootlayout.findViewWithTag(m_drawobj.lx+m_drawobj.ly);
	    if(nowview != null)
	    {
	    	m_nViewHeight = nowview.getHeight();
	    }
    
	    int [] location = new int[2];  
	    m_ll_rootlayout.getLocationOnScreen(location);
	    Point PaEventLocation = new Point(location_out.Pntx, location_out.Pnty);
	    Rect MapViewRect = new Rect();
	    // Visible rect of the root layout in window coordinates; the marker is shown only while
	    // its screen point lies inside.
	    m_ll_rootlayout.getGlobalVisibleRect(MapViewRect);
		
		View PaEventViewCache = (View) m_ll_rootlayout.findViewWithTag(m_drawobj.paeventid);
	    
	    if (inPtInRect(MapViewRect, PaEventLocation))
		{
			if(PaEventViewCache != null)
			{
				int sizeWidth = 0;
				int sizeHeight = 0;
				if(bShowSpeed)
				{
					if(m_nPaEventSpeedSize_W>0)
						sizeWidth = m_nPaEventSpeedSize_W;
					if(m_nPaEventSpeedSize_H>0)
						sizeHeight = m_nPaEventSpeedSize_H;	
				}
				else
				{
					if(m_nPaEventSize_W>0)
						sizeWidth = m_nPaEventSize_W;
					if(m_nPaEventSize_H>0)
						sizeHeight = m_nPaEventSize_H;
				}
				// The marker's bottom center sits on the point. It is hidden when its left edge
				// would be at or left of x 0, or its top within the panel band. For example, a
				// point at y 300 with a 60 px marker and a 250 px panel gives 240 <= 250, so it is
				// hidden.
				if(location_out.Pntx-sizeWidth/2<=0 || location_out.Pnty-sizeHeight<=m_nViewHeight)
				{
					PaEventViewCache.setVisibility(View.INVISIBLE);
					return;
				}
				
				int left = location_out.Pntx-sizeWidth/2;
				int top = location_out.Pnty-sizeHeight;
				int right = location_out.Pntx+sizeWidth/2;
				int buttom = location_out.Pnty;
				PaEventViewCache.layout(left,top,right,buttom);
				PaEventViewCache.setVisibility(View.VISIBLE);
			}
			else
			{	
				// Plain marker icon; events with a photo use the map_file_ variant.
				Drawable drawableA = getResources().getDrawable(getMapIconID(m_drawobj.type, m_drawobj.photo_url.length()!=0 , false));//Common
				Drawable drawableB = getResources().getDrawable(getMapIconID(m_drawobj.type, m_drawobj.photo_url.length()!=0 , true));//Hightlight

				int width = 0;
				int height = 0;
				
				if(bShowSpeed)
				{
					// A missing speed background leaves the plain icon as background; either way
					// its bitmap size becomes the cached speed marker size.
					int speedbgID = getResources().getIdentifier(SpeedBGValue[nFoundSpeedIdx], "drawable", this.getPackageName());
					if(speedbgID>0)
					{
						drawableA = getResources().getDrawable(speedbgID);
					}
					
					if(PapagoJNI.drawable2Bitmap(drawableA) != null)
					{
						if(m_nPaEventSpeedSize_W != PapagoJNI.drawable2Bitmap(drawableA).getWidth())
							m_nPaEventSpeedSize_W = PapagoJNI.drawable2Bitmap(drawableA).getWidth();
						if(m_nPaEventSpeedSize_H != PapagoJNI.drawable2Bitmap(drawableA).getHeight())
							m_nPaEventSpeedSize_H = PapagoJNI.drawable2Bitmap(drawableA).getHeight();
					}
					width = m_nPaEventSpeedSize_W;
					height = m_nPaEventSpeedSize_H;
				}
				else
				{
					// The plain icon is cast to BitmapDrawable, so the marker drawable must be a
					// bitmap resource.
					if(m_nPaEventSize_W != ((BitmapDrawable)drawableA).getBitmap().getWidth())
						m_nPaEventSize_W = ((BitmapDrawable)drawableA).getBitmap().getWidth();
					if(m_nPaEventSize_H != ((BitmapDrawable)drawableA).getBitmap().getHeight())
						m_nPaEventSize_H = ((BitmapDrawable)drawableA).getBitmap().getHeight();
					
					width = m_nPaEventSize_W;
					height = m_nPaEventSize_H;					
				}
						
				// Same edge test as for the cached marker; when it fails nothing is created, and
				// the next call tries again.
				if(location_out.Pntx-width/2<=0 || location_out.Pnty-height<=m_nViewHeight)
				{
					return;
				}

				View layoutview;
				if (bShowSpeed)
				{
					// Speed marker: a TextView on the jam background showing the speed above km/h.
					// It is created invisible; the next call finds it by tag, lays it out and
					// shows it.
					TextView tv = new TextView(this);
					layoutview = tv;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(m_nPaEventSpeedSize_W, m_nPaEventSpeedSize_H);
					lp.setMargins(location_out.Pntx - m_nPaEventSpeedSize_W / 2, location_out.Pnty - m_nPaEventSpeedSize_H, location_out.Pntx + m_nPaEventSpeedSize_W / 2, location_out.Pnty);
					tv.setText(" "+TYPE_Speed+" \n km/h ");
					
					tv.setTag(m_drawobj.paeventid);
					tv.setBackgroundDrawable(drawableA);
					tv.setTextColor(0xffffffff); // ARGB
					tv.setTextSize(20);
					tv.setGravity(Gravity.CENTER);
					tv.setLayoutParams(lp);
					tv.setVisibility(View.INVISIBLE);
					m_ll_rootlayout.addView(layoutview);
				} 
				else
				{
			
					// Plain marker: the pop-event layout with the icon in its image view, tagged
					// with paeventid for later lookups.
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					layoutview = inflater.inflate(R.layout.ultima_naviscene_pop_event, null);			
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(location_out.Pntx-m_nPaEventSize_W/2, location_out.Pnty-m_nPaEventSize_H, location_out.Pntx+m_nPaEventSize_W/2, location_out.Pnty);
					layoutview.setLayoutParams(lp);
					layoutview.setTag(m_drawobj.paeventid);
					ImageView nowimg = (ImageView)layoutview.findViewById(R.id.iv_pop_event_img);	
					nowimg.setImageDrawable(drawableA);
					m_ll_rootlayout.addView(layoutview);				
				}
				
				layoutview.setOnClickListener(new View.OnClickListener()
					{
					public void onClick(View v) {
							int nCount = PapagoJNI.Ultima_PALocation.eventList.size();
							int nIdx = 0;
							for(nIdx  = 0 ; nIdx < nCount ; nIdx ++)
							{						
								if(PapagoJNI.Ultima_PALocation.eventList.get(nIdx).paeventid.equalsIgnoreCase(v.getTag().toString()))
									break;	 				
							}
						}
					});
	    	}
		}
		else
		{
			if(PaEventViewCache != null)
			{
				PaEventViewCache.setVisibility(View.INVISIBLE);	
				m_ll_rootlayout.removeView(PaEventViewCache);
			}
		}
	}
	
	/**
	 * Single zoom steps for taps; holding is handled by updateTimer.
	 */
	public void onMapviewZoomInClick(View v)
	{
		PapagoJNI.Jni_NaviZoomIn();
	}
	
	public void onMapviewZoomOutClick(View v)
	{
		PapagoJNI.Jni_NaviZoomOut();
	}
	
	/**
	 * Releases the references to the shared map view and its frame. The view is detached only when
	 * its parent is some other group; when it still sits in m_fl_mapview the reference is just
	 * dropped.
	 */
	void uninit()
	{
		if (ShareBitmapView.getParent() != null) {
			if (ShareBitmapView.getParent() != m_fl_mapview) {
				final ViewGroup group = (ViewGroup) ShareBitmapView.getParent();
				group.removeView(ShareBitmapView);
			}
			
			ShareBitmapView = null;
		}
		
		if (m_fl_mapview != null) {
			m_fl_mapview = null;
		}	
	}

	void initUI()
	{
		// A fresh holder on each call, since setContentView below replaces every view the old
		// holder pointed to.
		m_h_Mapview = new MapView_Normal_Holder();
		
		setContentView(R.layout.s1_mapview_event);
		
		m_fl_mapview = (FrameLayout) findViewById(R.id.fl_mapview);
		m_ll_rootlayout = (LinearLayout) findViewById(R.id.ll_rootlayout);
		
		DisplayMetrics m_dsp =new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(m_dsp);
		
		// The map view is created once and reused across initUI calls. Because setContentView
		// creates a new fl_mapview, the view is removed from any older parent and added to the new
		// frame, filling it.
		if(ShareBitmapView == null) {
			ShareBitmapView=new BitmapMapViewEvent(this);
		}
		
		if (ShareBitmapView.getParent() != null && ShareBitmapView.getParent() != m_fl_mapview) {
			final ViewGroup group = (ViewGroup) ShareBitmapView.getParent();
			group.removeView(ShareBitmapView);
		}

		if (ShareBitmapView.getParent() == null) {
			m_fl_mapview.addView(ShareBitmapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT)); 
		}
		
		// Gives the map view the handler that receives the 3016 and 3019 messages.
		ShareBitmapView.SetHandler(ProcessHandler);
      
		// Both steps below fill the holder created above.
		getMapViewHolder();
	
		ShowEventUpdateView();
	}
	
	/**
	 * Finds the zoom buttons under rl_mapview_zoom_event and makes their touch state drive the
	 * held-zoom timer.
	 */
	private void getMapViewHolder() {
		
		// zoomctrl
		View v = (View)findViewById(R.id.rl_mapview_zoom_event);

		m_h_Mapview.h_zoombtn.bt_ZoomIn = (ImageView)v.findViewById(R.id.bt_mapview_zoomin);
		m_h_Mapview.h_zoombtn.bt_ZoomOut= (ImageView)v.findViewById(R.id.bt_mapview_zoomout);
		
        m_h_Mapview.h_zoombtn.bt_ZoomIn.setOnTouchListener(new View.OnTouchListener()
		{
        	
			// Returning false leaves the event to the view's own handling, so taps still reach the
			// button. DOWN sets the hold state; UP or CANCEL clears it.
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					nPanModeLongPressStatus = 1;
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					nPanModeLongPressStatus = -1;
				
				return false;
			}
			
		});	
        
        m_h_Mapview.h_zoombtn.bt_ZoomOut.setOnTouchListener(new View.OnTouchListener()
		{
        	
			public boolean onTouch(View v, MotionEvent event) {
				// Same as zoom-in, with hold state 2 for zoom-out.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					nPanModeLongPressStatus = 2;
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					nPanModeLongPressStatus = -1;
				
				return false;
			}
			
		});	
	}
	
	/**
	 * Enables the zoom buttons from the level range sent in message 3019. A minimum of 0 disables
	 * zoom-in and enables zoom-out, and a minimum equal to the maximum does the reverse. Any other
	 * pair, e.g. 3 and 10, enables both. The first test wins, so 0 and 0 disables zoom-in. The
	 * null checks allow calls before the buttons are found.
	 */
	final void updateZoomBtn(int nMinMapLevel, int nMaxMapLevel)
	{
		if (nMinMapLevel == 0)
		{
			//statue : < 0 >
			if (m_h_Mapview.h_zoombtn.bt_ZoomIn != null)
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(false);
			if(m_h_Mapview.h_zoombtn.bt_ZoomOut != null)
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(true);
		}
		else if(nMinMapLevel == nMaxMapLevel)
		{
			//statue : < 1 >
			if (m_h_Mapview.h_zoombtn.bt_ZoomIn != null)
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(true);		
			if (m_h_Mapview.h_zoombtn.bt_ZoomOut != null)
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(false);
		}
		else
		{
			//statue : < 3 >
			if (m_h_Mapview.h_zoombtn.bt_ZoomIn != null)
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(true);
			if (m_h_Mapview.h_zoombtn.bt_ZoomOut != null)
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(true);
		}
	}
	
	/**
	 * Event id and photo URL of the panel built last; the action code and the photo popup read
	 * them.
	 */
	private String UpdateEventID;
	String UpdateEventURL;
    public static final int Ulitma_ACTION_ACTION_AN_EVENT_CANCEL  = 1;
    public static final int Ulitma_ACTION_ACTION_AN_EVENT_LIKE    = 2;
    public static final int Ulitma_ACTION_ROAD_REPORT             = 3;
    /**
     * Sends an event action with the user token and UpdateEventID. For a like it also increments
     * the cached thanks count of the matching event in the first list that holds it, searched in
     * this order: nearby, followed, recent, popular, hidden, archived, reported. Ids compare
     * case-insensitively, and a count of "4" becomes "5". getthankscount must hold a decimal
     * integer, since Integer.valueOf throws otherwise.
     */
    final void DoUltimeProc(int nAction)
    {
		switch(nAction)
		{
	    	case Ulitma_ACTION_ACTION_AN_EVENT_CANCEL:						
				PapagoJNI.Ultima_OOM_API.sendEventAction(PapagoJNI.Ultima_token, UpdateEventID, "cancel");		
	            break;		        
	            		            
			case Ulitma_ACTION_ACTION_AN_EVENT_LIKE:
				PapagoJNI.Ultima_OOM_API.sendEventAction(PapagoJNI.Ultima_token, UpdateEventID, "thanks");
				
				// The id matched below comes from the intent's eventobj extra.
				PaEvent pevent21 = (PaEvent)getIntent().getExtras().get("eventobj");
				boolean bNeedBreak=false;
				// bNeedBreak turns true once a list has held the event, which skips every list
				// after it.
				for(int i = 0 ; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.size() ; i ++)
				{
					 if( pevent21.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).paeventid) )
					 {
						 String ThanksCount = PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).getthankscount;
						 int nThanksCount = Integer.valueOf(ThanksCount).intValue() + 1;
						 
						 PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).getthankscount = String.valueOf(nThanksCount);
						 bNeedBreak = true;
						 break;
					 }
				}
				if(!bNeedBreak)
				{
					for(int i = 0 ; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.size() ; i ++)
					{
						 if( pevent21.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).paeventid) )
						 {
							 String ThanksCount = PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).getthankscount;
							 int nThanksCount = Integer.valueOf(ThanksCount).intValue() + 1;
							 
							 PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).getthankscount = String.valueOf(nThanksCount);
							 
							 bNeedBreak = true;
							 break;
						 }
					}
				}
				if(!bNeedBreak)
				{
					for(int i = 0 ; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.size() ; i ++)
					{
						 if( pevent21.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).paeventid) )
						 {
							String ThanksCount = PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).getthankscount;
							int nThanksCount = Integer.valueOf(ThanksCount).intValue() + 1;	
							PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).getthankscount = String.valueOf(nThanksCount);
							
							 bNeedBreak = true;
							 break;
						 }
					}
				}	
				if(!bNeedBreak)
				{
					for(int i = 0 ; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.size() ; i ++)
					{
						 if( pevent21.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).paeventid) )
						 {
							String ThanksCount = PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).getthankscount;
							int nThanksCount = Integer.valueOf(ThanksCount).intValue() + 1;
							

							PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).getthankscount = String.valueOf(nThanksCount);
							
							 bNeedBreak = true;
							 break;
						 }
					}
				}	
				if(!bNeedBreak)
				{
					for(int i = 0 ; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.size() ; i ++)
					{
						 if( pevent21.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).paeventid) )
						 {
			    		 	String ThanksCount = PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).getthankscount;
							int nThanksCount = Integer.valueOf(ThanksCount).intValue() + 1;
							
							PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).getthankscount = String.valueOf(nThanksCount);
							 bNeedBreak = true;
							 break;
						 }
					}
				}
				if(!bNeedBreak)
				{
					for(int i = 0 ; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.size() ; i ++)
					{
						 if( pevent21.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).paeventid) )
						 {
							 String ThanksCount = PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).getthankscount;
							int nThanksCount = Integer.valueOf(ThanksCount).intValue() + 1;
							
							PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).getthankscount = String.valueOf(nThanksCount);
							 bNeedBreak = true;
							 break;
						 }
					}
				}	
				if(!bNeedBreak)
				{
					 for(int i = 0 ; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.size() ; i ++)
					 {
						 if( pevent21.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).paeventid) )
						 {			    					 
			    		 	String ThanksCount = PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).getthankscount;
							int nThanksCount = Integer.valueOf(ThanksCount).intValue() + 1;
							
							PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).getthankscount = String.valueOf(nThanksCount);								
						 	break;
						 }
					 }
		    	 }
				break;
	            
	    	case Ulitma_ACTION_ROAD_REPORT:	    
	    	break;		        	        
		}	
    }
	
	MapView_Normal_Holder m_h_Mapview;
	/**
	 * Groups the view references of the current layout, split into zoom buttons and panel views;
	 * initUI makes a new one for each rebuild.
	 */
	class MapView_Normal_Holder {

		MapView_Normal_Holder() {
			h_zoombtn = new MapView_ZoomBtn_Holder();
			h_viewholder = new MapView_ViewHolder();
		}
		
		MapView_ZoomBtn_Holder h_zoombtn;
		MapView_ViewHolder h_viewholder;
	}
	
	class MapView_ZoomBtn_Holder {
		ImageView bt_ZoomIn;
		ImageView bt_ZoomOut;
		
		public MapView_ZoomBtn_Holder() {
			bt_ZoomIn = null;
			bt_ZoomOut = null;
		}
	}
	
	/**
	 * References into the latest detail panel, null until ShowEventUpdateView fills them.
	 */
	class MapView_ViewHolder {
		
		ImageView Ultima_MyEvenets_ICON;
		TextView Ultima_MyEvenets_City;
		TextView Ultima_MyEvenets_Town;
		TextView Ultima_MyEvenets_Address;
		TextView Ultima_MyEvenets_TYPE;
		TextView Ultima_MyEvenets_DIST;
		TextView Ultima_MyEvenets_Message;
		TextView Ultima_MyEvenets_WHO_and_Time;
		Button Ultima_Btn_Cancel;
		Button Ultima_Btn_NaviToEvent;
		ImageButton Ultima_Btn_Like;
				
		public MapView_ViewHolder() {
			Ultima_MyEvenets_ICON = null;
			Ultima_MyEvenets_City = null;
			Ultima_MyEvenets_Town = null;
			Ultima_MyEvenets_Address = null;
			Ultima_MyEvenets_TYPE = null;
			Ultima_MyEvenets_DIST = null;
			Ultima_MyEvenets_Message = null;
			Ultima_MyEvenets_WHO_and_Time = null;
			Ultima_Btn_Cancel = null;			
			Ultima_Btn_NaviToEvent = null;
			Ultima_Btn_Like = null;
		}
	}
}
