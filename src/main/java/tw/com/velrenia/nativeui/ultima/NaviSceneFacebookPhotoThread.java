package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixretix.Papago;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
                // The file is tag + ".jpg" in the GoLife photo folder.
                savePicture(this.drawObj.tag, new File(Papago.goLifePhotoDir + this.drawObj.tag + ".jpg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Downloads the Graph API picture for tag and writes it to photo as JPEG at quality 90. A
     * picture that does not decode writes nothing, and a failed write leaves no file.
     */
    static void savePicture(String tag, File photo) throws IOException {
        URL url = new URL(String.format(System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/%s/picture", new Object[]{tag}));
        InputStream input = url.openConnection().getInputStream();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
        if (bitmap == null) {
            return;
        }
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
    }
}
