/*
 * Each timer tick sends a message with what = 9999 to the app's main handler; setGpsPlayback()
 * schedules it once a second.
 */
package tw.com.velrenia.papago;

import android.os.Message;

import com.ixretix.Papago;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {

	@Override
	public void run() {
		Message message = new Message();
		message.what = 9999;
		Papago.mainHandler.sendMessage(message);
	}    	

}
