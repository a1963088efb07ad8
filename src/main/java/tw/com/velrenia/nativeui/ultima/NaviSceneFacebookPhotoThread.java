package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixretix.Papago;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import tw.com.velrenia.ultima.model2.UserWithMileage;

/**
 * Downloads the Graph API picture for drawObj.tag and writes it as JPEG at quality 90.
 */
class NaviSceneFacebookPhotoThread extends Thread {
    final NaviScene_Ultima naviScene;
    private final UserWithMileage drawObj;

    NaviSceneFacebookPhotoThread(NaviScene_Ultima naviScene, UserWithMileage drawObj) {
        this.naviScene = naviScene;
        this.drawObj = drawObj;
    }

    public void run() {
        // The lock is this thread object, so it only excludes code that synchronizes on the same
        // instance.
        synchronized(this) {
            try {
                URL url = new URL(String.format(System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/%s/picture", new Object[]{this.drawObj.tag}));
                InputStream input = url.openConnection().getInputStream();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
                // The file is tag + ".jpg" in the GoLife photo folder.
                if (bitmap == null) {
                    return;
                }
                File photo = new File(Papago.goLifePhotoDir + this.drawObj.tag + ".jpg");
                FileOutputStream stream = new FileOutputStream(photo);
                boolean saved = false;
                try {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } finally {
                    stream.close();
                    if (!saved) {
                        photo.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
