/*
 * Counts each message in list.extra and sends another through uiHandler after 1000 ms. Once the
 * count passes 60, it hides the progress dialog, shows the timeout alert, clears syncing and
 * cancels pending messages instead.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.os.Handler;
import android.os.Message;

import com.ixretix.Papago;
import com.ixretix.letspapago.R;

class TimeoutHandler extends Handler {
    final BasePPGiPOIList list;

    TimeoutHandler(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        list.extra++;
        // Starting from extra 0, the 61st message is the first to pass this check.
        if (list.extra > 60) {
            list.showProgressDialog(false, null);
            Papago.buildAlertDialog(list, null, list.getString(R.string.ids_ipoi_iPOITimeoutMessage)).show();
            list.syncing = false;
            list.uiHandler.removeCallbacksAndMessages(null);
            return;
        }
        list.uiHandler.sendMessageDelayed(Message.obtain(), 1000);
    }
}
