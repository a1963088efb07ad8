/*
 * Runs off the main thread to fetch a user's profile picture from the Facebook Graph API, using
 * drawobj.tag as the user id. It decodes the picture into a Bitmap and saves it as a JPEG file on
 * disk.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixretix.Papago;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import tw.com.velrenia.ultima.model2.UserWithMileage;

class FacebookPhotoSaveThread extends Thread {
    final NaviScene_Ultima scene;
    private final UserWithMileage drawobj;

    FacebookPhotoSaveThread(NaviScene_Ultima scene, UserWithMileage drawobj) {
        this.scene = scene;
        this.drawobj = drawobj;
    }

    public void run() {
        synchronized (this) {
            try {
                // The tag is placed in the URL path as given, so the caller must pass an id that
                // is valid for the Graph picture endpoint.
                InputStream in = new URL(String.format("https://graph.facebook.com/%s/picture", new Object[]{drawobj.tag})).openConnection().getInputStream();
                Bitmap bit;
                try {
                    bit = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // The file is tag + ".jpg" in the GoLife photo folder, where the screens look for
                // it. For example, tag 123 gives GoLifePhoto/123.jpg.
                FileOutputStream itt = new FileOutputStream(Papago.goLifePhotoDir + drawobj.tag + ".jpg");
                try {
                    // The picture is written at JPEG quality 90, on the 0 to 100 scale, and the
                    // file is closed even if compress fails.
                    bit.compress(Bitmap.CompressFormat.JPEG, 90, itt);
                } finally {
                    itt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
