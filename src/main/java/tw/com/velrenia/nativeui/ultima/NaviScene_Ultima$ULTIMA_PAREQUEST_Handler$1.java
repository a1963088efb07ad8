package tw.com.velrenia.nativeui.ultima;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.Toast;

import com.ixretix.letspapago.R;

/**
 * With the handler's 5000/5000 arguments, this fires once. onTick does nothing, and onFinish shows
 * a short centred toast after 5 seconds.
 */
class 	NaviScene_Ultima$ULTIMA_PAREQUEST_Handler$1 extends CountDownTimer	
{
	final NaviScene_Ultima$ULTIMA_PAREQUEST_Handler handler;
	NaviScene_Ultima$ULTIMA_PAREQUEST_Handler$1(NaviScene_Ultima$ULTIMA_PAREQUEST_Handler handler,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		Toast toast = Toast.makeText(handler.scene.getBaseContext(), handler.scene.getResources().getString(R.string.ids_notification_visible), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
