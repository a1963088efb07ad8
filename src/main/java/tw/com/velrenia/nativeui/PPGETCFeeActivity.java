package tw.com.velrenia.nativeui;

import android.os.Bundle;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

/**
 * Shows the ETC toll of the planned route, as the engine computes it. Opened from the fee row of
 * the route result list and of the on-route event list.
 */
public class PPGETCFeeActivity extends PPGBaseActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppg_etc_fee);
		getSupportActionBar().setTitle(R.string.ids_string_etc_fee_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, since the route may have changed meanwhile. A fee of 0 or
		// less means the route has no toll; a positive one is shown as the rows show it, e.g.
		// 35.0f as "35.0".
		float fee = PapagoJNI.Jni_GetETCFee();
		TextView tvFee = (TextView) findViewById(R.id.tvETC_Fee);
		if (fee > 0)
			tvFee.setText(String.format(getString(R.string.ids_etc_money), String.valueOf(fee)));
		else
			tvFee.setText(R.string.ids_string_etc_fee_none);
	}
}
