/*
 * Holds the POI panel's name, address, phone views and call button, all null until the activity
 * fills them.
 */
package tw.com.velrenia.nativeui.ultima;

import android.widget.Button;
import android.widget.TextView;

class MapView_POI_Holder
{
	final MapView_Ultima activity;
    TextView tv_name;
    TextView tv_addr;
    TextView tv_tel;
    Button bt_call;
    
	MapView_POI_Holder(MapView_Ultima act)
	{
		activity = act;
		
		tv_name = null;
	    tv_addr = null;
	    tv_tel = null;
	    bt_call = null;
	}
}
