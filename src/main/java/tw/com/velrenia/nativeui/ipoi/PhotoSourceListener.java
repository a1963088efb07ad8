/*
 * Handles the choice made in the add-photo dialog. Item 0 records a breadcrumb and launches the
 * camera through the edit screen. Item 1 records a breadcrumb, sets a pending photo name and opens
 * the gallery picker with request code 7810. Any other index only closes the dialog.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.ultima.model2.TimestampedEntry;

class PhotoSourceListener implements DialogInterface.OnClickListener {
    final PPGiPOIEdit edit;

    PhotoSourceListener(PPGiPOIEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes first, whichever item was chosen.
        dialog.dismiss();
        switch (which) {
            case 0:
                TimestampedEntry tsEntry = new TimestampedEntry();
                tsEntry.title = "function";
                tsEntry.body = "mypoi_detailinfo_edit_addphoto_takephoto";
                PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry);
                this.edit.launchCamera();
                return;
            case 1:
                TimestampedEntry tsEntry2 = new TimestampedEntry();
                tsEntry2.title = "function";
                tsEntry2.body = "mypoi_detailinfo_edit_addphoto_album";
                PapagoJNI.Ultima_OOM_API.addBreadcrumb(tsEntry2);
                // The pending name is the current epoch milliseconds plus ".jpg": 1700000000000
                // gives "1700000000000.jpg".
                this.edit.pendingPhotoName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                this.edit.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 7810);
                return;
            default:
                return;
        }
    }
}
