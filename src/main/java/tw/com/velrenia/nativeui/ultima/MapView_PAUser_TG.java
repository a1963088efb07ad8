/*
 * Shows a group of users on the native map and keeps their markers in step with the map. The user
 * list comes from the launching intent; BrowseAllUserInMap centres and scales the map on the
 * users' bounding box. ShowAllUserView then places one photo ImageView per user, tagged with gid,
 * plus an arrival-time label tagged "eta_"+gid, so later passes can find, move or remove them.
 * ProcessHandler is handed to the map view: message 3016 redraws the overlays and 3019 refreshes
 * the zoom buttons. A MyCount timer refetches the group every 60 s; m_bIsUpdate blocks redraws
 * until ULTIMA_PAREQUEST_Handler has refilled m_al_TGUser.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.graphics.Color;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.File;
import java.util.ArrayList;

import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.storage.FileConstants;
import tw.com.velrenia.storage.FileUtils;
import tw.com.velrenia.storage.StorageSpaceLocator;
import tw.com.velrenia.ultima.api.UltimaApi;
import tw.com.velrenia.ultima.model2.UserWithMileage;

public class MapView_PAUser_TG extends PPGBaseActivity implements ZoomLongPressOwner{
  
	private String LogTag = MapView_PAUser_TG.class.getSimpleName();
	private FrameLayout m_fl_mapview = null;  
	/**
	 * Static, so one request handler is shared by every instance; initUI replaces it whenever it
	 * creates a new UltimaApi.
	 */
	private static ULTIMA_PAREQUEST_Handler mRequestHandler = null;
	private BitmapMapViewEvent ShareBitmapView = null;
	private TextView m_tv_title = null;
	/**
	 * Height in pixels of the band kept clear at the top for the title; a marker or label whose
	 * top edge would be at or above it is hidden. It is 100 until BrowseAllUserInMap sets it to
	 * the title height or to 0.
	 */
	private int m_nTitle_H = 100;
	/**
	 * 1 means zoom in, 2 means zoom out, and any other value means idle; the touch listeners set
	 * it and updateTimer reads it every 100 ms.
	 */
	int nPanModeLongPressStatus = -1;
	private LinearLayout m_ll_rootlayout = null;
	/**
	 * Refreshed from the root layout's visible rectangle before each placement pass; users whose
	 * screen point falls outside it lose their views.
	 */
	private Rect m_RootRect = new Rect();
	/**
	 * Replaced in initUI by the intent extra, and cleared and refilled by the request handler on
	 * each group reply.
	 */
	ArrayList<UserWithMileage> m_al_TGUser = new ArrayList<UserWithMileage>();
	UserWithMileage MyPauserInfo = null;
	UltimaApi Ulitma_API = null;
	/**
	 * Marker size, taken once from the first profile icon bitmap that is loaded; while still 0,
	 * the edge checks treat the marker as zero-sized.
	 */
	private int m_nPaUserSize_W = 0;
	private int m_nPaUserSize_H = 0;
	private MapView_Normal_Holder m_h_Mapview;
	private DisplayMetrics dsp = null;
	private MyCount timerCount = null;
	/**
	 * True from the timer's onFinish until the group reply has been processed; ShowAllUserView
	 * does nothing while it is set.
	 */
	boolean m_bIsUpdate = false;	
	/**
	 * Size of the arrival-time background bitmap, cached when the first label is created and used
	 * for labels that have not been laid out yet.
	 */
	int Size_W=0;
	int Size_H=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dsp = new DisplayMetrics();
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(dsp);       
    	// Passes the display size to the native side and updates its layout before initUI builds
    	// the map view.
    	PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());	
    	PapagoJNI.jniUpdateLayout();
        initUI();
    }
    
	final Handler handler = new Handler();

	// Repeats zoom in (1) or zoom out (2) while a zoom button is held down
	private final Runnable updateTimer = new Runnable()
	{
	     public void run()
	     {
		     if(nPanModeLongPressStatus == 1)
		     {
		    	 PapagoJNI.Jni_NaviZoomIn();
		     }
		     else if(nPanModeLongPressStatus == 2)
		     {
		    	 PapagoJNI.Jni_NaviZoomOut();
		     }		     
		     
		     // Reposts itself, so the check repeats every 100 ms until onStop removes it; idle
		     // ticks do nothing.
		     handler.postDelayed(this, 100);
		     
	     }
	};
	
    @Override
    public void onResume(){
    	super.onResume();
		// Removing any pending copy first keeps repeated resumes from stacking several loops, each
		// of which would zoom once per tick.
		handler.removeCallbacks(updateTimer);		
		handler.postDelayed(updateTimer, 100);    	
    }
   
    @Override
   	public void onLowMemory() {
   		super.onLowMemory();
   		System.gc();
   	}

    @Override
    protected void onStop(){
    	
    	super.onStop();
		// Stops the repeat loop while the activity is not visible; onResume starts it again.
		handler.removeCallbacks(updateTimer);
   	 	System.gc();
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	uninit();
    }
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { 
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			result = true;

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { 
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);				
			result = true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			result = true;

		} else {
			result = super.onKeyDown(keyCode,event);
		}

		return result;
	}	
	
    /**
     * Resolves both the photo folder and folder/name to canonical paths, and accepts the name only
     * if the result lies strictly inside the folder. A name such as "../x.jpg" resolves outside
     * and is rejected. Any exception, such as a storage or IO error, gives false.
     */
    private boolean isPhotoNameInFolder(String p_szFileName){
        try {
            File folder = new File(StorageSpaceLocator.locateWithSpace((long)1, this) + FileConstants.separator + "GoLifePhoto").getCanonicalFile();
            File target = new File(folder, p_szFileName).getCanonicalFile();
            return target.getPath().startsWith(folder.getPath() + File.separator);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Left and top edges are inclusive, right and bottom edges are exclusive: a rectangle from 0
     * to 100 contains x = 0 but not x = 100.
     */
    private boolean inPtInRect(Rect rc, Point pt){
        if ((rc.left <=pt.x && rc.right>pt.x) && (rc.top<=pt.y && rc.bottom>pt.y)) {
            return true;
        } else {
            return false;
        }
    }		
    
    /**
     * Sets the title first, then fits the map so that every user's position is in view.
     */
    final void BrowseAllUserInMap(){
		Point pTL = new Point();
		Point pBR = new Point();
		
		if(m_al_TGUser != null){
	     		pTL.x = 0;
	     		pTL.y = 0;
	     		pBR.x = 0;
	     		pBR.y = 0;
	     		int nSize = m_al_TGUser.size();

	     		for(int i=0; i<nSize; i++){
	     			UserWithMileage pauser = m_al_TGUser.get(i);
	     			if(pauser == null){
	     				continue;
	     			}
	    			// The first user with a non-empty first address sets the title and ends the
	    			// loop. Each user before it with an empty address hides the title, and an
	    			// empty list leaves the title as it was.
	    			if(pauser.extras.placement.address.first.length() != 0){
	    				m_tv_title.setText("正前往："+pauser.extras.placement.address.first);
	    				m_tv_title.setVisibility(View.VISIBLE);
	    				// getHeight is 0 until the title has been laid out at least once.
	    				m_nTitle_H = m_tv_title.getHeight();
	    				break;
	    			}
	    			else{
	    				m_tv_title.setVisibility(View.INVISIBLE);
	    				m_nTitle_H = 0;
	    			}
	     		}		   
	     		
	     		// Bounding box of all users
	     		for(int i=0; i<nSize; i++){
	     			
	                // A bound still at 0 counts as unset and takes the user's value: lx values
	                // 120, 80 and 150 give a left bound of 80 and a right bound of 150.
	                if(pTL.x == 0 || m_al_TGUser.get(i).lx < pTL.x){
	                	pTL.x = (int)m_al_TGUser.get(i).lx;
	                }
	                if(pTL.y == 0 || m_al_TGUser.get(i).ly < pTL.y){	                
	                	pTL.y = (int)m_al_TGUser.get(i).ly;
	                }	    

	                
	                if(pBR.x == 0 || m_al_TGUser.get(i).lx > pBR.x){
	                	pBR.x = (int)m_al_TGUser.get(i).lx;
	                }
	                if(pBR.y == 0 || m_al_TGUser.get(i).ly > pBR.y){
	                	pBR.y = (int)m_al_TGUser.get(i).ly;
	                }
	     		}
	     		
	     		// Integer midpoint of the box, for example (80 + 150) / 2 = 115. If either
	     		// coordinate of the centre is 0, which includes an empty list, the map is left
	     		// unchanged.
	     		Point ptOrigin = new Point((pTL.x+pBR.x)/2, (pTL.y+pBR.y)/2);	     		
	            javaSPoint ptCurOrgin = new javaSPoint(ptOrigin.x, ptOrigin.y);
	            if(ptOrigin.x != 0 && ptOrigin.y != 0){
	            	
	                PapagoJNI.Jni_MapBrowsesSetHeart(ptCurOrgin);
	                Point ptBL = new Point(pTL.x, pBR.y);
	                javaSPoint pTLS = new javaSPoint(pTL.x, pTL.y);
	                javaSPoint pBRS = new javaSPoint(pBR.x, pBR.y);
	                javaSPoint pBLS = new javaSPoint(ptBL.x, ptBL.y);
	     				
     			    // nDis is the top-left to bottom-left distance, which is the box height; the
     			    // bottom-right to bottom-left distance is its width. Both are passed so that
     			    // the zoom scale fits the box.
     			    int nDis = PapagoJNI.Jni_GetDistance(pTLS, pBLS);  
	     			PapagoJNI.Jni_SetZoomCtrlScaleByRect(PapagoJNI.Jni_GetDistance(pBRS, pBLS), nDis);
	     	    } 
	                
		}

	}

    /**
     * Puts the user's arrival-time label centred above the marker p_View. An existing label is
     * moved directly with layout(). A missing one is added invisible, with margins, and is made
     * visible on a later pass through the existing-label branch.
     */
    private void ShowUserETAText(View p_View, UserWithMileage pUser){
    	
    	if(m_al_TGUser == null){
    		return;
    	}
    	
        m_ll_rootlayout.getGlobalVisibleRect(m_RootRect);
        Rect rIcon = new Rect();
        p_View.getGlobalVisibleRect(rIcon);
        
        String szText = "";
        
        if(pUser.extras.placement.description.length() > 0){
        	szText = pUser.extras.placement.description + "抵達";
        }
        
		String szETATag="eta_"+pUser.gid;
		View ETAV= m_ll_rootlayout.findViewWithTag(szETATag);
		
        // Horizontal centre of the icon at its top edge: an icon spanning x 100 to 160 gives x =
        // 130.
        int x = rIcon.right-(rIcon.right-rIcon.left)/2;
	    int y = rIcon.top ;  
        Point ptCenter=new Point(x, y);
        
        if(ETAV != null){
            Rect r = new Rect();
            ETAV.getGlobalVisibleRect(r);
            // An empty description hides the existing label for this pass.
            if(szText.length() == 0){
            	ETAV.setVisibility(View.INVISIBLE);            	
            	return;
            }
        	int nWidth=r.right-r.left;
        	int nHeight=r.bottom-r.top;

            // The label is shown only if its left edge stays right of 0 and its top edge stays
            // below the title band; otherwise it is hidden but kept.
            if(ptCenter.x - ETAV.getWidth()/2>0 && ptCenter.y - ETAV.getHeight()>m_nTitle_H)
            {
            	// Uses the label's measured size and falls back to the cached bitmap size while
            	// the label's rectangle is still empty.
            	if(nWidth>0&&nHeight>0){
            		((TextView)ETAV).layout(ptCenter.x - nWidth/2, ptCenter.y - nHeight, ptCenter.x + nWidth/2, ptCenter.y);	
            	}else
            	((TextView)ETAV).layout(ptCenter.x - Size_W/2, ptCenter.y - Size_H, ptCenter.x + Size_W/2, ptCenter.y);
		       ETAV.setVisibility(View.VISIBLE);            	
          }else
        	ETAV.setVisibility(View.INVISIBLE);            	

        }else{
            Drawable ETA = (Drawable)getResources().getDrawable(R.drawable.ultima_bg_arrivaltime);
            // Caches the background bitmap size in Size_W and Size_H for the fallback above.
            if(PapagoJNI.drawable2Bitmap(ETA)!=null){
         	Size_W =PapagoJNI.drawable2Bitmap(ETA).getWidth();
           	Size_H =PapagoJNI.drawable2Bitmap(ETA).getHeight();
        }
            if(ptCenter.x - Size_W/2>0 && ptCenter.y - Size_H>m_nTitle_H){
            	TextView nView = new TextView(this);
            	LayoutParams rp=new LayoutParams(Size_W, Size_H);
            	
           		rp.setMargins(ptCenter.x - Size_W/2, ptCenter.y - Size_H, ptCenter.x + Size_W/2, ptCenter.y);
        		
            	nView.setText(szText);	
             	nView.setTag(szETATag);
             	nView.setBackgroundResource(R.drawable.ultima_bg_arrivaltime);
           		nView.setTextColor(Color.BLACK);
               	nView.setTextSize(20);
           		nView.setGravity(Gravity.CENTER);
               	nView.setSingleLine();
             	nView.setLayoutParams(rp);
             	nView.setVisibility(View.INVISIBLE);
             	m_ll_rootlayout.addView(nView);
            }
            
        }
    	
    	
    	
    }
    
    
	/**
	 * Removes every marker and label named by the current list; it must run before the list is
	 * cleared, because the tags are built from its entries.
	 */
	final void RemoveAllUserView(){
		for(int i=0; i<m_al_TGUser.size(); i++){
			UserWithMileage pauser = m_al_TGUser.get(i);
			View oldView = m_ll_rootlayout.findViewWithTag(pauser.gid);
		    m_ll_rootlayout.removeView(oldView);
			String szETATag="eta_"+pauser.gid;
			View ETAV= m_ll_rootlayout.findViewWithTag(szETATag);
			if(ETAV != null){
				m_ll_rootlayout.removeView(ETAV);
			}
		}
	}
    
	/**
	 * For each user, converts the map position to screen pixels. If the point is inside the root
	 * rectangle, the marker is moved if it exists or created if it does not; if the point is
	 * outside, the user's views are removed.
	 */
	final void ShowAllUserView(){
        
        
        // Skips the pass while a group refresh is pending, so that views are not placed from a
        // list that is about to be replaced.
        if(m_bIsUpdate==true) return;
        
        if(m_al_TGUser == null){
        	return;
        }
        m_ll_rootlayout.getGlobalVisibleRect(m_RootRect);  
        
		for(int i=0; i<m_al_TGUser.size(); i++){
			UserWithMileage pauser = m_al_TGUser.get(i);
			
			if(pauser == null){
				continue;
			}
			javaSPoint ptPos = new javaSPoint();
			
			// The snapped position is used only when both of its coordinates are non-zero.
			if(pauser.snapLx == 0 || pauser.snapLy == 0){
				ptPos.Pntx=(int)pauser.lx;
				ptPos.Pnty=(int)pauser.ly;			
			} 
			else {
				ptPos.Pntx=(int)pauser.snapLx;
				ptPos.Pnty=(int)pauser.snapLy;			

			}
			
	        // The screen position depends on the map's current centre and zoom, so this pass has
	        // to run again after every map change.
	        javaSPoint sp = PapagoJNI.Jni_GetSrnCoordinateByJava(ptPos);	            
	        Point pt = new Point(sp.Pntx,sp.Pnty);
			if (inPtInRect(m_RootRect, pt)) {
				View oldView = m_ll_rootlayout.findViewWithTag(pauser.gid);
				if (oldView != null) { 
					// The marker's bottom-centre sits on the point. With W = 60, H = 80, point
					// (200, 150) and a title height of 100, the top would be at 70, which is not
					// below 100, so the marker is removed.
					if(sp.Pntx-m_nPaUserSize_W/2>0 && sp.Pnty - m_nPaUserSize_H>m_nTitle_H){
						oldView.layout(sp.Pntx - m_nPaUserSize_W/2, sp.Pnty - m_nPaUserSize_H, sp.Pntx + m_nPaUserSize_W/2, sp.Pnty);
    				 	oldView.setVisibility(View.VISIBLE);
    				 	ShowUserETAText(oldView,pauser);
    				 	
					}
					else{
						// A marker that no longer fits is removed together with its label; a later
						// pass creates it again once it fits.
						oldView.setVisibility(View.INVISIBLE);
						m_ll_rootlayout.removeView(oldView);
						
						String szETATag="eta_"+pauser.gid;
						View ETAV= m_ll_rootlayout.findViewWithTag(szETATag);
						if(ETAV != null){
							m_ll_rootlayout.removeView(ETAV);
						}
						
					}
					continue;
				}
				// Only users whose profileIconId matches an entry of this array, ignoring case,
				// get a marker.
				String[] strGoLife = getResources().getStringArray(R.array.ids_native_string_ultima_select_icon_pic_array);
				boolean isFBMember = false;
				for (String s : strGoLife) {
					if (s.equalsIgnoreCase(pauser.profileIconId)) {
						isFBMember= true;
					}			
				}
				if (isFBMember== true) {
					// getIdentifier returns 0 for a missing resource, and both the icon name and
					// the name with "2" appended must exist.
					int resID = getResources().getIdentifier(pauser.profileIconId, "drawable", getPackageName());
					int resID2 = getResources().getIdentifier(pauser.profileIconId + "2", "drawable", getPackageName());
					if(resID != 0 && resID2 != 0){
						Drawable pauser_bkDraw = (Drawable)getResources().getDrawable(resID);
						getResources().getDrawable(resID2);
						
						// The drawable is cast to BitmapDrawable, so the icon resource must be a
						// bitmap; its size then fixes the marker size for every user.
						if( m_nPaUserSize_W == 0){
							m_nPaUserSize_W = ((BitmapDrawable)pauser_bkDraw).getBitmap().getWidth();									
						}
						if( m_nPaUserSize_H == 0){
							m_nPaUserSize_H = ((BitmapDrawable)pauser_bkDraw).getBitmap().getHeight();									
						}
						if(sp.Pntx-m_nPaUserSize_W/2>0 && sp.Pnty - m_nPaUserSize_H>m_nTitle_H){
							ImageView nView = new ImageView(this);
							
							// Existing photos are decoded resized to 100 by 100. Missing photos
							// are saved into the folder on a background thread, so a downloaded
							// photo is used only when this user's marker is created again.
							if(pauser.tag.length() != 0 && isPhotoNameInFolder(pauser.tag + ".jpg")){
							    	try {
									if(FileUtils.findExistingFile(pauser.tag + ".jpg", "GoLifePhoto", null, MapView_PAUser_TG.this) != null){


										nView.setVisibility(View.VISIBLE);
									       nView.setImageBitmap(Utility.readBmpResized(this, FileUtils.findExistingFile(pauser.tag + ".jpg", "GoLifePhoto", null, MapView_PAUser_TG.this),100,100));
											
									}
									else{
										// Download the profile picture and cache it as JPEG
										Thread thread = new Thread(){
										    public void run() {
										    	synchronized (this) {
											    	try{
											    		 NaviSceneFacebookPhotoThread.savePicture(pauser.tag, new File(StorageSpaceLocator.locateWithSpace((long)1, MapView_PAUser_TG.this)+ FileConstants.separator +"GoLifePhoto"+ FileConstants.separator+ pauser.tag + ".jpg"));
											    		 
											    	}
											    	catch(Exception   ex  ){ 
											    		ex.printStackTrace();  
											    	}
										    	
										}
										    } 
										};
										thread.start();												
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// The margins position the new marker; the gid tag lets later passes
							// find it, and it stays invisible until the next pass lays it out.
							LayoutParams rp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							rp.setMargins(sp.Pntx-m_nPaUserSize_W/2, sp.Pnty-m_nPaUserSize_H, sp.Pntx+m_nPaUserSize_W/2, sp.Pnty);
							nView.setLayoutParams(rp);
							
							nView.setScaleType(ScaleType.FIT_XY);
							nView.setBackgroundResource(R.drawable.ultima_bg_photo);	
							nView.setTag(pauser.gid);
							nView.setVisibility(View.INVISIBLE);
							m_ll_rootlayout.addView(nView);

						}
					}
				} 
			}
			else{		
				// A user outside the visible area leaves no marker or label behind.
				View Vi=m_ll_rootlayout.findViewWithTag(pauser.gid);
				
				if(Vi != null){
					Vi.setVisibility(View.INVISIBLE);
					m_ll_rootlayout.removeView(Vi);
				}
				
				String szETATag="eta_"+pauser.gid;
				View ETAV=m_ll_rootlayout.findViewWithTag(szETATag);
				if(ETAV != null){
					ETAV.setVisibility(View.INVISIBLE);
					m_ll_rootlayout.removeView(ETAV);
				}
				
					
				continue;
			}			
		}	
				
	}	
	
	private Handler ProcessHandler = new Handler() {

		// Message 3016 redraws the user markers; 3019 carries the current zoom level in arg1 and
		// the maximum level in arg2.
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 3016:
					ShowAllUserView(); 
					break;
					
				case 3019:
					updateZoomBtn(msg.arg1,msg.arg2);
					break;	
					
				default:
					break;
			}
		}
	};	
	
	/**
	 * Detaches the shared map view from any parent other than m_fl_mapview, then drops the
	 * references. The field is cleared only when the view had a parent. Cancelling the timer stops
	 * further refreshes.
	 */
	void uninit(){
		if(ShareBitmapView.getParent() != null){
			if (ShareBitmapView.getParent() != m_fl_mapview) {
				((ViewGroup) ShareBitmapView.getParent()).removeView(ShareBitmapView);
			}   
			ShareBitmapView = null;
		}
		if(m_fl_mapview != null){
			m_fl_mapview = null;
		}
		if(timerCount != null){
			timerCount.cancel();
		}
	}
	
	/**
	 * The content view must be set before the findViewById calls. The title must exist and the
	 * list must be loaded before BrowseAllUserInMap runs.
	 */
	void initUI(){
		m_h_Mapview = new MapView_Normal_Holder(this);
		setContentView(R.layout.s1_mapview_event);
		m_fl_mapview = (FrameLayout)findViewById(R.id.fl_mapview);          
   	 	m_ll_rootlayout = (LinearLayout)findViewById(R.id.ll_rootlayout); 
   	 	DisplayMetrics dsp = new DisplayMetrics();
   	 	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
   	 	wm.getDefaultDisplay().getMetrics(dsp);

	    	if (ShareBitmapView == null) {
				ShareBitmapView = new BitmapMapViewEvent(
						this);
			
		}
		// A View can have only one parent, so a view still attached elsewhere is removed before
		// being added to the map frame.
		if (ShareBitmapView.getParent() != null) {
			if (ShareBitmapView.getParent() != m_fl_mapview) {
				((ViewGroup) ShareBitmapView.getParent()).removeView(ShareBitmapView);

			}
		}
		if (ShareBitmapView.getParent() == null) {
			m_fl_mapview.addView(ShareBitmapView,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}		
		ShareBitmapView.SetHandler(ProcessHandler);
		// The API and its request handler are created once per activity instance; replies go to
		// this activity.
		if( Ulitma_API == null)
		{
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			Ulitma_API = new UltimaApi(mRequestHandler);
			Ulitma_API.setLogEnabled(false);
			
			
		}	

   	 if(m_tv_title == null){
    		m_ll_rootlayout.getGlobalVisibleRect(m_RootRect);
    		m_tv_title = new TextView(this);  		
       		LayoutParams rp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		// The bottom margin uses m_nTitle_H, which is still 100 at this point.
    		rp.setMargins(m_RootRect.left, m_RootRect.top, m_RootRect.right, m_nTitle_H);
    		m_tv_title.setBackgroundColor(Color.WHITE);
    		m_tv_title.setTextColor(Color.BLACK);
        	m_tv_title.setTextSize(20);
    		m_tv_title.setGravity(Gravity.CENTER);
    		m_tv_title.setLayoutParams(rp);
    		m_tv_title.setBackgroundResource(R.drawable.ultima_bg_photo);
           	m_ll_rootlayout.addView(m_tv_title);   		
   	 }	
   	 
   	 getMapViewHolder();
   	 
   	 // The list is null if the extra is missing; BrowseAllUserInMap and ShowAllUserView check for
   	 // that.
   	 m_al_TGUser = (ArrayList<UserWithMileage>) getIntent().getSerializableExtra("userobj");
   	 
   	 BrowseAllUserInMap();
   	 
   	 UpdateMapTimer();
	}	
	
	final void UpdateMapTimer(){
		 if(timerCount == null){
	     	// With a total time equal to the interval, onFinish fires once after 60 s. MyCount
	     	// restarts the timer itself, which makes the refresh repeat.
	     	timerCount = new MyCount(this,60000, 60000);
		 }
		 timerCount.start();		
	}

	/**
	 * One zoom step per call, unlike the held-button loop in updateTimer.
	 */
	public void onMapviewZoomInClick(View p_View){
		PapagoJNI.Jni_NaviZoomIn();
	}
	public void onMapviewZoomOutClick(View p_View){
		PapagoJNI.Jni_NaviZoomOut();
	}	
	
	/**
	 * The touch listeners set nPanModeLongPressStatus for as long as a zoom button is held.
	 */
	private void getMapViewHolder(){
    	View vZoom = findViewById(R.id.rl_mapview_zoom_event);
    	m_h_Mapview.h_zoombtn.bt_ZoomIn = (ImageView) vZoom.findViewById(R.id.bt_mapview_zoomin);
    	m_h_Mapview.h_zoombtn.bt_ZoomOut = (ImageView) vZoom.findViewById(R.id.bt_mapview_zoomout);
    	m_h_Mapview.h_zoombtn.bt_ZoomIn.setOnTouchListener(new OnZoomInTouchListener(this));
    	m_h_Mapview.h_zoombtn.bt_ZoomOut.setOnTouchListener(new OnZoomOutTouchListener(this));		
		
	}
	
	/**
	 * Alpha values on ImageView's 0 to 255 scale.
	 */
	private int m_nZoomBtnEnableAlpha = 150;
    private int m_nZoomBtnDisableAlpha = 50;

    /**
     * Level 0 disables zoom in, and the maximum level disables zoom out; otherwise both buttons
     * are enabled. If both levels are 0, the first branch wins.
     */
    final void updateZoomBtn(int p_nCurZoomLv,int p_nMaxZoomLv){

		if(p_nCurZoomLv == 0){
	    	if(m_h_Mapview.h_zoombtn.bt_ZoomIn != null){
	    		m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(false);
	    		m_h_Mapview.h_zoombtn.bt_ZoomIn.setAlpha(m_nZoomBtnDisableAlpha);
	    	}
	    	if(m_h_Mapview.h_zoombtn.bt_ZoomOut != null){
	    		m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(true);
	    		m_h_Mapview.h_zoombtn.bt_ZoomOut.setAlpha(m_nZoomBtnEnableAlpha);
	    	}			
		}else if(p_nCurZoomLv == p_nMaxZoomLv){
	    	if(m_h_Mapview.h_zoombtn.bt_ZoomIn != null){
	    		m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(true);
	    		m_h_Mapview.h_zoombtn.bt_ZoomIn.setAlpha(m_nZoomBtnEnableAlpha);
	    	}
	    	if(m_h_Mapview.h_zoombtn.bt_ZoomOut != null){
	    		m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(false);
	    		m_h_Mapview.h_zoombtn.bt_ZoomOut.setAlpha(m_nZoomBtnDisableAlpha);
	    	}
		}else {
	    	if(m_h_Mapview.h_zoombtn.bt_ZoomIn != null){
	    		m_h_Mapview.h_zoombtn.bt_ZoomIn.setEnabled(true);
	    		m_h_Mapview.h_zoombtn.bt_ZoomIn.setAlpha(m_nZoomBtnEnableAlpha);
	    	}
	    	if(m_h_Mapview.h_zoombtn.bt_ZoomOut != null){
	    		m_h_Mapview.h_zoombtn.bt_ZoomOut.setEnabled(true);
	    		m_h_Mapview.h_zoombtn.bt_ZoomOut.setAlpha(m_nZoomBtnEnableAlpha);
	    	}
		
		}
    }
	

	@Override
	public void setPanModeLongPressStatus(int status) {
		nPanModeLongPressStatus = status;
	}

/**
 * Created in initUI; getMapViewHolder fills in its zoom buttons.
 */
class MapView_Normal_Holder {
	final MapView_PAUser_TG activity;
	
	MapView_ZoomBtn_Holder h_zoombtn;

	MapView_Normal_Holder(MapView_PAUser_TG p_act){
		activity =p_act;
		h_zoombtn = new MapView_ZoomBtn_Holder(p_act);
	}
}
}
