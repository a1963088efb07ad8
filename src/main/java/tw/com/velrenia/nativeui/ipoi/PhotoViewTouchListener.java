package tw.com.velrenia.nativeui.ipoi;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import tw.com.velrenia.storage.FileConstants;
import tw.com.velrenia.storage.FileUtils;

/**
 * A touch on the photo opens the photo on screen in an external image viewer.
 */
class PhotoViewTouchListener implements View.OnTouchListener {
    final PPGiPOIEdit edit;

    PhotoViewTouchListener(PPGiPOIEdit edit) {
        this.edit = edit;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The file is resolved under "GoLifePhoto/<LocalID>".
        intent.setDataAndType(Uri.fromFile(new File(FileUtils.findExistingFile(this.edit.photoUrls.get(this.edit.photoFlipper.getDisplayedChild()), "GoLifePhoto" + FileConstants.separator + this.edit.poiData.LocalID, this.edit.saveFolder, this.edit))), "image/jpg");
        this.edit.startActivity(intent);
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }
}
