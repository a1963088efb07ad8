/*
 * Shows one shared user on the native map as an info panel with actions and a marker at the user's
 * screen position, both driven by the user object passed in the intent. initUI builds the layout,
 * reattaches the reused BitmapMapViewEvent map view, and wires the zoom buttons and the panel. The
 * map view then posts messages that MapViewMessageHandler routes back to ShowUserView and
 * updateZoomBtn. A runnable, started in onResume and stopped in onStop, keeps zooming while a
 * button is held, driven by nPanModeLongPressStatus from the touch listeners. The panel buttons
 * add a POI or start navigation to the user or to their shared destination, then hand over to
 * NaviScene_Ultima.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.IOException;
import java.util.Date;

import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;
import tw.com.velrenia.geo.CoordinateConverter;

public class MapView_User extends PPGBaseActivity {
	/**
	 * Dialog id shown when the user tries to join a shared destination while the stored together
	 * status is "0".
	 */
	private static final int DIALOG_TOGETHER_SHOW_PREWORK = 101;
	private DisplayMetrics dsp = null;  
	private FrameLayout m_fl_mapview = null;
	private LinearLayout m_ll_rootlayout = null;
	private MapView_Normal_Holder m_h_Mapview;
	
	/**
	 * Created once and kept across initUI calls; each rebuild moves it into the current
	 * m_fl_mapview.
	 */
	private BitmapMapViewEvent ShareBitmapView  = null;
	/**
	 * Held zoom button state read by ZoomRepeatRunnable: 1 zooms in, 2 zooms out, and -1 means no
	 * button is held.
	 */
	int nPanModeLongPressStatus = -1;
	/**
	 * Marker icon size in pixels, stays 0 until the first icon bitmap is read and is then kept; it
	 * centres the marker horizontally on the point with its bottom edge on the point.
	 */
	private int m_nPaEventSize_W = 0, m_nPaEventSize_H=0;
	/**
	 * The user this screen shows, read from the intent extra "userobj" each time initUI runs.
	 */
	UserWithMileage m_drawobj = null;
	/**
	 * Height of the info panel; markers whose top would fall inside this band are hidden instead
	 * of drawn over the panel.
	 */
	private int m_nViewHeight = 0;
	/**
	 * Runs updateTimer; every lifecycle method removes pending posts before posting again, so only
	 * one repeat loop runs at a time.
	 */
	final Handler handler = new Handler();
	private final Runnable updateTimer = new ZoomRepeatRunnable(this);
	//Message
    private Handler ProcessHandler = new MapViewMessageHandler(this);
    /**
     * Alpha values on the 0 to 255 scale for enabled and disabled zoom buttons.
     */
    private int m_nZoomBtnEnableAlpha = 150;
    private int m_nZoomBtnDisableAlpha = 50;
    
    
	/**
	 * Places, moves, hides or removes the marker for m_drawobj, and is called on message 3016. The
	 * marker is looked up by tag gid, and the panel by tag lx + ly, which is the same expression
	 * ShowUserUpdateView tags it with.
	 */
	final void ShowUserView()
	{
		if(  m_drawobj != null && m_ll_rootlayout != null ){
			View eventview = m_ll_rootlayout.findViewWithTag(m_drawobj.lx + m_drawobj.ly);
			if( eventview != null )
				m_nViewHeight = eventview.getHeight();
			
			javaSPoint pntGPS = new javaSPoint();
			
			// Snapped coordinates are used only when both are non-zero; otherwise the raw lx and
			// ly are used, truncated to int.
			if( m_drawobj.snapLx != 0 && m_drawobj.snapLy != 0 ){
				pntGPS.Pntx = (int) m_drawobj.snapLx;
				pntGPS.Pnty = (int) m_drawobj.snapLy;
			}
			else{
				pntGPS.Pntx = (int) m_drawobj.lx;
				pntGPS.Pnty = (int) m_drawobj.ly;
			}
			
			// The native layer converts the map coordinates into screen pixels, which are tested
			// against the root layout below.
			javaSPoint pntScreen =  PapagoJNI.Jni_GetSrnCoordinateByJava( pntGPS );
			int[] posArray = new int[2];
			m_ll_rootlayout.getLocationOnScreen(posArray);
			Point localScreencord = new Point( pntScreen.Pntx, pntScreen.Pnty);
			
			Rect RectRootMapview = new Rect();
			m_ll_rootlayout.getGlobalVisibleRect(RectRootMapview);
			
			View existingview = m_ll_rootlayout.findViewWithTag(m_drawobj.gid);
			// If the point lies outside the root layout's visible rectangle, any existing marker
			// is removed instead of moved.
			if( inPtInRect( RectRootMapview , localScreencord ))
			{
				if( existingview != null )
				{
					// Example: with a 40x60 icon, point (200, 500) and a 120 px panel, left = 180
					// > 0 and top = 440 > 120, so the marker is laid out at (180, 440, 220, 500);
					// at point (10, 500) the left edge would be -10, so it is hidden.
					if( pntScreen.Pntx - m_nPaEventSize_W/2 > 0 && pntScreen.Pnty - m_nPaEventSize_H > m_nViewHeight){
						existingview.layout( pntScreen.Pntx - m_nPaEventSize_W/2 , pntScreen.Pnty - m_nPaEventSize_H,
											 pntScreen.Pntx + m_nPaEventSize_W/2 , pntScreen.Pnty );
						existingview.setVisibility(View.VISIBLE);
					}
					else
						existingview.setVisibility(View.INVISIBLE);
				}
				else
				{
					//1. get drawable resource id by name
					int resId = getResources().getIdentifier(m_drawobj.profileIconId, "drawable", getPackageName());
					//2. get the actual drawable  object.
					Drawable dw = getResources().getDrawable(resId);
					
					// The icon size is read from the first bitmap only, and later calls reuse the
					// cached values.
					if(m_nPaEventSize_W == 0)
						m_nPaEventSize_W = ((BitmapDrawable) dw).getBitmap().getWidth();
					if(m_nPaEventSize_H == 0)
						m_nPaEventSize_H = ((BitmapDrawable) dw).getBitmap().getHeight();
					
					// Applies the same edge rule as above; if it fails, nothing is added and a
					// later call tries again.
					if( pntScreen.Pntx - m_nPaEventSize_W/2 > 0 && pntScreen.Pnty - m_nPaEventSize_H > m_nViewHeight){
						LayoutInflater linfCnts = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = linfCnts.inflate(R.layout.ultima_naviscene_pop_event, null);
						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// The margins position the new view; later calls move it through the
						// layout() branch above.
						parms.setMargins( pntScreen.Pntx - m_nPaEventSize_W/2 , pntScreen.Pnty - m_nPaEventSize_H,
										  pntScreen.Pntx + m_nPaEventSize_W/2 , pntScreen.Pnty );
						view.setLayoutParams(parms);
						// Tagging with gid lets the next call find this view as existingview.
						view.setTag(m_drawobj.gid);
						ImageView event = (ImageView)view.findViewById(R.id.iv_pop_event_img);
						//3. set it into ImageView
						event.setImageDrawable(dw);
						m_ll_rootlayout.addView(view);
						view.setClickable(false);
					}
				}
			}
			else
			{
				if( existingview != null )
				{
					// Once removed, the marker is inflated again the next time the point returns
					// inside the layout.
					existingview.setVisibility(View.INVISIBLE);
					m_ll_rootlayout.removeView(existingview);
				}
			}
		} 
	}

	/**
	 * Uses a half-open rectangle, where left and top count as inside and right and bottom do not;
	 * for rect (0, 0, 100, 100), point (100, 50) is outside.
	 */
	private boolean inPtInRect( Rect rect, Point pt )
	{
		if( rect.left <= pt.x && rect.right > pt.x &&
			rect.top <= pt.y && rect.bottom > pt.y )
			return true;
		else
			return false;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        dsp = new DisplayMetrics();  
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		Display d = wm.getDefaultDisplay();  
		d.getMetrics(dsp);  
		
		// The native display size and layout are refreshed before initUI builds the views that
		// depend on them.
		PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());
		
		PapagoJNI.jniUpdateLayout();
		
		initUI();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Only DIALOG_TOGETHER_SHOW_PREWORK is built; any other id returns null.
    	Dialog dialog = null;  
    	switch(id) {  
    	case DIALOG_TOGETHER_SHOW_PREWORK:  
    		dialog = new AlertDialog.Builder(MapView_User.this)
    			.setIcon(R.drawable.icon_logo)
    			.setTitle(R.string.app_name)
    			.setMessage(R.string.ids_together_prework)
    			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
    				
    				public void onClick(DialogInterface dialog, int whichButton) {
    					// Removing the dialog instead of dismissing it means the next showDialog
    					// builds it again.
    					MapView_User.this.removeDialog(DIALOG_TOGETHER_SHOW_PREWORK);
    				}
    			}).create();
    		break;  
    	}   
    	return dialog;  
    }
	
	/**
	 * Inflates the info panel for m_drawobj, stores its views in the view holder and adds it to
	 * the root layout. When both address.second and address.third are empty, the buttons add a POI
	 * or navigate to the user's position; otherwise the panel shows the shared destination and
	 * ETA, and one button joins it.
	 */
	private void ShowUserUpdateView(){
		
		LayoutInflater linfCnts = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewmapview = linfCnts.inflate(R.layout.ultima_update_user,null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
		viewmapview.setLayoutParams(params);
		viewmapview.setVisibility(View.VISIBLE);
		
		m_h_Mapview.h_viewholder.ultima_update_user_tv_name = (TextView) viewmapview.findViewById(R.id.ultima_update_user_tv_name);
		m_h_Mapview.h_viewholder.ultima_update_user_tv_desctop = (TextView) viewmapview.findViewById(R.id.ultima_update_user_tv_desctop);
		m_h_Mapview.h_viewholder.ultima_update_user_tv_descbelow = (TextView) viewmapview.findViewById(R.id.ultima_update_user_tv_descbelow);
		m_h_Mapview.h_viewholder.ultima_update_user_btn_right = (Button) viewmapview.findViewById(R.id.ultima_update_user_btn_right);
		m_h_Mapview.h_viewholder.ultima_update_user_btn_left = (Button) viewmapview.findViewById(R.id.ultima_update_user_btn_left);
		
		// Both destination coordinate strings being empty means the user shares no destination.
		if( m_drawobj.extras.placement.address.second.length() == 0 && m_drawobj.extras.placement.address.third.length() == 0){// user has no shared destination
			m_h_Mapview.h_viewholder.ultima_update_user_tv_name.setText(m_drawobj.name);
			
			// A non-empty description shows the driving text; otherwise the panel shows the
			// connected text followed by the elapsed time since lastUpdateTime.
			if( m_drawobj.extras.placement.description.length() != 0 )
				m_h_Mapview.h_viewholder.ultima_update_user_tv_desctop.setText(R.string.ids_together_tv_driving);
			else{
				String last = PapagoJNI.mActivity.formatElapsed(new Date(), m_drawobj.lastUpdateTime);
				// The final character of the formatted elapsed text is dropped before it is
				// appended.
				m_h_Mapview.h_viewholder.ultima_update_user_tv_desctop.setText(new StringBuilder().append(getString(R.string.ids_together_tv_connected))
						.append( last.subSequence(0, last.length()-1)).toString());
			}
			
			
			m_h_Mapview.h_viewholder.ultima_update_user_tv_descbelow.setText("\t\t\t\t\t\t\t\t\t\t");
			
			m_h_Mapview.h_viewholder.ultima_update_user_btn_right.setText(R.string.ids_native_navi_qf_recent_addmypoi);
			m_h_Mapview.h_viewholder.ultima_update_user_btn_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each button logs a breadcrumb naming its action before doing the work.
					TimestampedEntry activity = new TimestampedEntry();
					activity.title = "function";
					activity.body  = "myfriends_addmypoi";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(activity);
					
					// 1. new myPOI object
					javaSMyPOIInfo _poi = new javaSMyPOIInfo();
					// 2. given info
					_poi.wszName = getString(R.string.ids_together_txt_addpoi);
					_poi.pntGIS_X = (int) m_drawobj.lx;
					_poi.pntGIS_Y = (int) m_drawobj.ly;
					// 3. add it
					ProfilePoiGpsDataData data = new ProfilePoiGpsDataData();
					data.name=_poi.wszName;
					data.tel=_poi.wszTel;
					data.address=_poi.wszAddr;
					// The integer map coordinates are turned into the x and y GPS strings that the
					// POI record stores.
					String[] coordstr=CoordinateConverter.toGpsStrings(_poi.pntGIS_X, _poi.pntGIS_Y);
					data.gpsDataData.x=coordstr[0];
					data.gpsDataData.y=coordstr[1];
					data.description=_poi.wszNote;
					// The POI is first stored through ipoiController, and the result is then
					// converted and passed to the native layer.
					PapagoJNI.Jni_AddPoiByData(_poi.MypoiToIPOIObj(_poi, ipoiController.AddPOI(data, 1, null, getApplicationContext())));
					Toast.makeText(getBaseContext(), R.string.ids_native_naviscene_msg2, Toast.LENGTH_SHORT).show();
				}
			});
			m_h_Mapview.h_viewholder.ultima_update_user_btn_left.setText(R.string.ids_string_ultima_navi_to_this);
			m_h_Mapview.h_viewholder.ultima_update_user_btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TimestampedEntry activity = new TimestampedEntry();
					activity.title = "function";
					activity.body  = "myfriends_setdestination";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(activity);
					
					// An active together session is cancelled with a toast and a record fetch
					// before the new navigation starts.
					if( PapagoJNI.Ulitma_isTogether ){
						Toast.makeText(getBaseContext(), getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
						PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
					}
					javaSMyPOIInfo poi = new javaSMyPOIInfo();
					poi.pntGIS_X = (int) m_drawobj.lx;
					poi.pntGIS_Y = (int) m_drawobj.ly;
					// The destination name is the user's name plus a fixed suffix.
					poi.wszName = new StringBuilder().append(m_drawobj.name).append("的位置").toString();
					// The destination must be set before navigation is started.
					PapagoJNI.Jni_MyPOINavigation(poi);
					PapagoJNI.Jni_StartNavigation();
					
					Intent intent = new Intent();
					intent.setClass( MapView_User.this, NaviScene_Ultima.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing NaviScene_Ultima to the front
					// and clears the activities above it, instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					MapView_User.this.finish();
				}
			});
		}else{
			m_h_Mapview.h_viewholder.ultima_update_user_tv_name.setText(m_drawobj.name);
			// Destination branch: the panel shows address.first as the target and the description
			// as the ETA.
			m_h_Mapview.h_viewholder.ultima_update_user_tv_desctop.setText( String.format(getString(R.string.ids_string_golife_gototarget), m_drawobj.extras.placement.address.first));
			m_h_Mapview.h_viewholder.ultima_update_user_tv_descbelow.setText( String.format(getString(R.string.ids_together_tv_eta), m_drawobj.extras.placement.description));
			
			// INVISIBLE hides the right button but keeps its space in the layout.
			m_h_Mapview.h_viewholder.ultima_update_user_btn_right.setVisibility(View.INVISIBLE);
			
			m_h_Mapview.h_viewholder.ultima_update_user_btn_left.setText(R.string.ids_together_btn_together);
			m_h_Mapview.h_viewholder.ultima_update_user_btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TimestampedEntry activity = new TimestampedEntry();
					activity.title = "function";
					activity.body  = "myfriends_together";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(activity);
					try{
						// A together status of "0" shows the prework dialog instead of joining.
						if(!PapagoJNI.mActivity.loadUltimaUser().togetherStatus.equalsIgnoreCase("0")){
							if( PapagoJNI.Ulitma_isTogether ){
								Toast.makeText(getBaseContext(), getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
								PapagoJNI.Ultima_OOM_API.fetchRecords(PapagoJNI.Ultima_token);
							}
							
							// commit() writes bShareDest synchronously before the current
							// navigation session is ended and this user's events are fetched by
							// gid.
							getSharedPreferences("com.ixretix.letspapago_preferences",Context.MODE_PRIVATE).edit().putBoolean("bShareDest", true).commit();
							PapagoJNI.Ultima_OOM_API.endNaviSession();
							PapagoJNI.Ultima_OOM_API.fetchEventsWithGid( m_drawobj.gid, PapagoJNI.Ultima_token);
							
							javaSMyPOIInfo poi = new javaSMyPOIInfo();
							// The destination coordinates are parsed from strings; a non-numeric
							// value throws NumberFormatException, which is caught below after the
							// preference, session and fetch steps above have already run.
							poi.pntGIS_X = Integer.valueOf(m_drawobj.extras.placement.address.second );
							poi.pntGIS_Y = Integer.valueOf(m_drawobj.extras.placement.address.third );
							poi.wszName = new StringBuilder().append(m_drawobj.name).append("的目的地").toString();
							PapagoJNI.Jni_MyPOINavigation(poi);
							PapagoJNI.Jni_StartNavigation();
							
							Intent intent = new Intent();
							intent.setClass( MapView_User.this, NaviScene_Ultima.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							
							MapView_User.this.finish();
						}else{
							showDialog(DIALOG_TOGETHER_SHOW_PREWORK);
						}
					}catch( NullPointerException e2){
						e2.printStackTrace();
					}catch( NumberFormatException e3){
						e3.printStackTrace();
					}
				}
			});
		}
		
		// This tag is the key ShowUserView uses to find the panel and read its height.
		viewmapview.setTag( m_drawobj.lx + m_drawobj.ly);
		m_ll_rootlayout.addView( viewmapview );
	}
	
	@Override
	 public void onResume() 
	{
	     super.onResume();
	     // Removing first keeps a second repeat loop from starting when the activity resumes
	     // again.
	     handler.removeCallbacks(updateTimer);
	     handler.postDelayed(updateTimer ,100);
	}
	
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		System.gc();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the zoom repeat loop while the activity is not visible.
		handler.removeCallbacks(updateTimer);
		System.gc();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		uninit();
	}

	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        handler.removeCallbacks(updateTimer);
	        // The native display size and layout are refreshed, and the map view resumed, only
	        // when the native side is initialised and not stopping.
	        if( PapagoJNI.init && !PapagoJNI.b_is_stopping){
	        	PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());
				PapagoJNI.jniUpdateLayout();
				ShareBitmapView.Resume();
	        }
	        // Rebuilds the whole layout, the holders and the panel for the new configuration.
	        initUI();
	        handler.removeCallbacks(updateTimer);
	        // Restarts the repeat loop after 200 ms instead of the 100 ms that onResume uses.
	        handler.postDelayed(updateTimer ,200);
	    }
	 
	void initUI() {
		m_drawobj = (UserWithMileage)this.getIntent().getExtras().get("userobj");
		m_h_Mapview = new MapView_Normal_Holder(this);
		// setContentView must run before the findViewById calls below.
		setContentView(R.layout.s1_mapview_event);
		
		m_fl_mapview =(FrameLayout) findViewById(R.id.fl_mapview);
		m_ll_rootlayout = (LinearLayout) findViewById(R.id.ll_rootlayout);
        DisplayMetrics dm = new DisplayMetrics();        
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);   
        wm.getDefaultDisplay().getMetrics(dm);     
        
        if( ShareBitmapView == null )
        	ShareBitmapView = new BitmapMapViewEvent(this);
        
        // A map view still attached to the layout built before a configuration change is detached
        // from it before being added to the new frame.
        if( ShareBitmapView.getParent() != null &&
        	ShareBitmapView.getParent() != m_fl_mapview )
        {
        	ViewGroup vg = (ViewGroup) ShareBitmapView.getParent();
           	vg.removeView( ShareBitmapView );
        }
		
		// The map view fills the frame, and the panel and zoom controls come from the same layout.
		if( ShareBitmapView.getParent() == null )
			m_fl_mapview.addView( ShareBitmapView  , new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.FILL_PARENT));
		
		ShareBitmapView.SetHandler(ProcessHandler);
		
		// The holder is created above, before its zoom buttons are wired here and before
		// ShowUserUpdateView fills its view holder.
		getMapViewHolder();
		ShowUserUpdateView();
	}
	 
	void uninit() {
		// drop the shared map view, detaching it from any other parent first
		if( ShareBitmapView.getParent() != null )
        {
        	if( ShareBitmapView.getParent() != m_fl_mapview )
        	{
        		ViewGroup vg = (ViewGroup) ShareBitmapView.getParent();
        		vg.removeView( ShareBitmapView );
        	}
        	// The reference is cleared only when the view had a parent; a view already in
        	// m_fl_mapview stays attached and is simply dropped.
        	ShareBitmapView = null;
        }
		
		if( m_fl_mapview != null)
			m_fl_mapview = null;
	}

	private void getMapViewHolder() {
		View mapviewzoomevent = findViewById(R.id.rl_mapview_zoom_event);
		
		m_h_Mapview.h_zoombtn.bt_ZoomIn = (ImageView)mapviewzoomevent.findViewById(R.id.bt_mapview_zoomin);
		m_h_Mapview.h_zoombtn.bt_ZoomOut = (ImageView)mapviewzoomevent.findViewById(R.id.bt_mapview_zoomout);

		
		// The touch listeners only record which button is held; ZoomRepeatRunnable does the
		// repeated zooming.
		m_h_Mapview.h_zoombtn.bt_ZoomIn.setOnTouchListener(new View.OnTouchListener(){
     		@Override
     		public boolean onTouch(View v, MotionEvent event) {
    			if( event.getAction() == MotionEvent.ACTION_DOWN )
    				nPanModeLongPressStatus = 1;
    			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
    				nPanModeLongPressStatus = -1;
    			
    			// Returning false leaves the event unconsumed, so the button's normal click
    			// handling still runs.
    			return false;
    		}
		});
		
		m_h_Mapview.h_zoombtn.bt_ZoomOut.setOnTouchListener(new View.OnTouchListener(){
     		@Override
     		public boolean onTouch(View v, MotionEvent event) {
    			if( event.getAction() == MotionEvent.ACTION_DOWN )
    				nPanModeLongPressStatus = 2;
    			else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
    				nPanModeLongPressStatus = -1;
    			
    			return false;
    		}
		});
	}
	
	/**
	 * Called on message 3019 with the current and the maximum zoom level. Example with max 10:
	 * level 0 disables zoom-in, level 10 disables zoom-out, and level 5 enables both; a disabled
	 * button gets the faint alpha.
	 */
	final void updateZoomBtn( int nCurZoomLv, int nMaxZoomLv ){
		
		if( nCurZoomLv == 0 ){
			if( m_h_Mapview.h_zoombtn.bt_ZoomIn != null ){
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled( false );
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setAlpha( m_nZoomBtnDisableAlpha );
			}
			
			if( m_h_Mapview.h_zoombtn.bt_ZoomOut != null ){
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled( true );
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setAlpha( m_nZoomBtnEnableAlpha );
			}
		}
		else if( nCurZoomLv == nMaxZoomLv ){
			if( m_h_Mapview.h_zoombtn.bt_ZoomIn != null ){
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled( true );
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setAlpha( m_nZoomBtnEnableAlpha );
			}
			
			if( m_h_Mapview.h_zoombtn.bt_ZoomOut != null ){
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled( false );
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setAlpha( m_nZoomBtnDisableAlpha );
			}
		}
		else{
			if( m_h_Mapview.h_zoombtn.bt_ZoomIn != null ){
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled( true );
				m_h_Mapview.h_zoombtn.bt_ZoomIn.setAlpha( m_nZoomBtnEnableAlpha );
			}
	
			if( m_h_Mapview.h_zoombtn.bt_ZoomOut != null ){
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled( true );
				m_h_Mapview.h_zoombtn.bt_ZoomOut.setAlpha( m_nZoomBtnEnableAlpha );
			}
		}
	}
	
	/**
	 * Zooms a single step through the native layer; a held button repeats the zoom through
	 * ZoomRepeatRunnable.
	 */
	public void onMapviewZoomInClick(View v) {  
		PapagoJNI.Jni_NaviZoomIn();
	}
	
	public void onMapviewZoomOutClick(View v) {
		PapagoJNI.Jni_NaviZoomOut();
	}

/**
 * Groups the zoom button holder and the panel view holder; initUI creates a new one on every
 * layout rebuild.
 */
class MapView_Normal_Holder {
	final MapView_User mapView;
	MapView_ZoomBtn_Holder h_zoombtn;
	MapView_ViewHolder h_viewholder;

	MapView_Normal_Holder(MapView_User mapView) {
		this.mapView = mapView;
		h_zoombtn = new MapView_ZoomBtn_Holder(mapView);
		h_viewholder = new MapView_ViewHolder(mapView);
	}
}
}
