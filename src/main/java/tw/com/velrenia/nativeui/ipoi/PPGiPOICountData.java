/*
 * Shows how many local POIs the current profile holds, reusing a check-in story layout where only
 * the second text field and the button stay visible. onCreate loads the POI list through
 * ipoiController, fills a localized template with the profile name and the list size, and gives
 * the button a listener that clears all POI data.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.util.ArrayList;

import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.PPGBaseActionBarActivity;

public class PPGiPOICountData extends PPGBaseActionBarActivity {
	ImageView storyImage;
	EditText firstEdit = null;
	EditText countEdit = null;
	Button clearButton = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fun_checkin_story1);
		storyImage = (ImageView) findViewById(R.id.fun_checkin_story);
		firstEdit = (EditText) findViewById(R.id.fun_checkin_edt1);
		countEdit = (EditText) findViewById(R.id.fun_checkin_edt2);
		clearButton = (Button) findViewById(R.id.fun_checkin_button);

		// The shared layout has an image and two edit fields, but only the count field is used
		// here, so the other two are hidden.
		firstEdit.setVisibility(View.GONE);
		storyImage.setVisibility(View.GONE);
		countEdit.setVisibility(View.VISIBLE);
		
		getSupportActionBar().setTitle(R.string.ids_ipoi_title);	
		
		//poi read database
		poiList = ipoiController.GetAllPoiList(false, true, 147, this);
		// A null list from the controller counts as zero POIs.
		int counts = (poiList != null) ? poiList.size() : 0;
		
		// An absent or empty goose fullname becomes an empty string, so the replace below never
		// gets null, which String.replace would reject.
		String strFullname = (PapagoJNI.mActivity.loadProfile().goose.fullname == null || PapagoJNI.mActivity.loadProfile().goose.fullname.length() == 0 ) ? "" : PapagoJNI.mActivity.loadProfile().goose.fullname;
		  
		// For example, fullname Ann with 3 POIs turns every SSS in the template into Ann and every
		// DDD into 3.
		countEdit.setText(getString(R.string.ids_ipoi_iPOICount).replace("SSS", strFullname).replace("DDD", String.valueOf(counts)));			
		
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText(" " + getString(R.string.ids_ipoi_ClearAllData) + " ");
		clearButton.setOnClickListener(new ClearPoiDataListener(this));
	}
	
	 //ipoi variable list	 
	 ArrayList<LocalProfilePoiGpsDataData> poiList = null;
}
