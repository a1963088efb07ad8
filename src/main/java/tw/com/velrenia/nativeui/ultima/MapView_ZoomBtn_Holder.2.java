package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;

/**
 * Zoom buttons, null until bound. updateZoomBtn checks for null before use.
 */
class MapView_ZoomBtn_Holder {
	final MapView_Ultima activity;
    ImageView bt_ZoomIn;
    ImageView bt_ZoomOut;
    
    public MapView_ZoomBtn_Holder(MapView_Ultima act) 
    {
    	activity = act;
    	
    	bt_ZoomIn = null;
        bt_ZoomOut = null;		
	}
}
