package tw.com.velrenia.nativeui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the user presses Home (the system closes its dialogs with reason
 * "homekey"), holds Home for the recent apps ("recentapps"), or turns the screen off with the
 * power key. Watching runs between startWatch and stopWatch.
 */
public class HomeKeyWatch {
	static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();

		void onPowerPressed();
	}

	private final Context context;
	private final IntentFilter filter;
	private OnHomePressedListener listener;
	private KeyReceiver receiver;

	public HomeKeyWatch(Context context) {
		this.context = context;
		this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.filter.addAction(Intent.ACTION_SCREEN_OFF);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
		this.receiver = new KeyReceiver();
	}

	public void startWatch() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void stopWatch() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// never registered
			}
		}
	}

	class KeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (listener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onPowerPressed();
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				listener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				listener.onHomeLongPressed();
			}
		}
	}
}
