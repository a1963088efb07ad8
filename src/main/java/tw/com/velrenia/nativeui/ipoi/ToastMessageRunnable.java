/*
 * Shows the given message as a long toast, using the list activity as its context.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.widget.Toast;

class ToastMessageRunnable implements Runnable {
    final BasePPGiPOIList list;
    private final String message;

    ToastMessageRunnable(BasePPGiPOIList list, String message) {
        this.list = list;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(this.list, this.message, Toast.LENGTH_LONG).show();
    }
}
