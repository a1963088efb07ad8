/*
 * Replaces the list's shared progressDialog. Any existing dialog is dismissed and cleared first;
 * then, if showProgress is true, a new non-cancelable dialog with the app icon, the app name and
 * the given message is shown.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.app.ProgressDialog;

import com.ixretix.letspapago.R;

class ProgressDialogRunnable implements Runnable {
    final BasePPGiPOIList list;
    private final String message;
    private final boolean showProgress;

    ProgressDialogRunnable(BasePPGiPOIList list, boolean toggle, String message) {
        this.list = list;
        this.showProgress = toggle;
        this.message = message;
    }

    @Override
    public void run() {
        // Clearing first means at most one dialog is referenced, and a false toggle simply hides
        // the current one.
        if (this.list.progressDialog != null) {
            this.list.progressDialog.dismiss();
            this.list.progressDialog = null;
        }
        if (this.showProgress) {
            this.list.progressDialog = new ProgressDialog(this.list);
            this.list.progressDialog.setIcon(R.drawable.icon_logo);
            this.list.progressDialog.setTitle(R.string.app_name);
            this.list.progressDialog.setMessage(this.message);
            this.list.progressDialog.setCancelable(false);
            // Style 0 is ProgressDialog.STYLE_SPINNER.
            this.list.progressDialog.setProgressStyle(0);
            this.list.progressDialog.show();
        }
    }
}
