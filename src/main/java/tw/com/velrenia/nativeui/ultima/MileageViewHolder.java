/*
 * Caches the three text views of one mileage row so MileageListAdapter can rebind them without new
 * lookups.
 */
package tw.com.velrenia.nativeui.ultima;

import android.widget.TextView;

//包含每條列表項的樹件 

class MileageViewHolder { 
	TextView tvName;
	TextView tvOrder;
	TextView tvMileage;

	final Ultima_MileageList activity;
	MileageViewHolder (Ultima_MileageList activity) {
		this.activity = activity; 
	} 
}
