/*
 * Shows the event photo at UpdateEventURL in a dialog when tapped. The scene flag
 * Ultima_bShowImage blocks taps while a download or dialog is in progress.
 */
package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixretix.letspapago.R;

import java.net.URL;

class ShowImageClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    ShowImageClickListener(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onClick(View view1) {
        // The flag is set before the thread starts, so taps made while the download is running are
        // ignored.
        if (!scene.Ultima_bShowImage) {
            scene.Ultima_bShowImage = true;
            // The photo is downloaded off the main thread; the dialog opens when it is here.
            new Thread() {
                public void run() {
                    try {
                        // The stream is decoded directly. If decoding yields null, the dialog
                        // still opens, with an empty image.
                        final Bitmap bmpURL = BitmapFactory.decodeStream(new URL(scene.UpdateEventURL).openConnection().getInputStream());
                        // The dialog is built on the UI thread because views can only be created
                        // and shown there.
                        scene.runOnUiThread(new Runnable() {
                            public void run() {
                                View view = LayoutInflater.from(scene).inflate(R.layout.jcv_popwindows, null);
                                ((ImageView) view.findViewById(R.id.jcv_popwindows_testimg)).setImageBitmap(bmpURL);
                                AlertDialog.Builder builder = new AlertDialog.Builder(scene);
                                builder.setView(view);
                                // Cancelling the dialog clears the flag, and that is the only way
                                // the flag is cleared after a successful download.
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface arg0) {
                                        scene.Ultima_bShowImage = false;
                                    }
                                });
                                builder.setCancelable(true);
                                builder.show();
                            }
                        });
                    } catch (Exception e) {
                        // A failed download resets the flag so the next tap can try again.
                        scene.Ultima_bShowImage = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
