/*
 * Exercises PPGiPOIEdit with POIs added through ipoiController and reloaded by id with
 * QueryPoiData, which gives the extra the screen is opened with. Edits go through the screen's
 * public handlers and dialogs, and results from other activities arrive through receiveResult.
 * Saving is reached by Back and then the OK of the question dialog, after which the test reads the
 * store again. setUp registers the companion app's POI provider, gives each external files
 * directory free space, and clears the POI data so counts start from zero.
 */
package tw.com.velrenia.nativeui.ipoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.goyourlife.syncpoi.GoLifePoiProvider;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.ipoi.ipoiControllerTest;

/** The POI editor as the My-POI list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PPGiPOIEditTest {

    private Context context;

    @Before
    public void setUp() {
        // the engine library, as Papago loads it at start, and the engine started
        System.loadLibrary("papago");
        PapagoJNI.init = true;
        context = RuntimeEnvironment.getApplication();
        // the companion app's POI provider, and room on the device's storage
        Robolectric.setupContentProvider(GoLifePoiProvider.class, GoLifePoiProvider.AUTHORITY);
        // Each external files directory gets 100000 blocks with 50000 free, so a free-space query
        // on it finds room for photos.
        for (File dir : context.getExternalFilesDirs(null)) {
            ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
        }
        ipoiController.ClearIPOIData(context);
    }

    private PPGiPOIEdit open(long id) {
        // Reads the stored row, so the screen starts from what the store holds for this id.
        LocalProfilePoiGpsDataData data = ipoiController.QueryPoiData(null, String.valueOf(id), context);
        return Robolectric.buildActivity(PPGiPOIEdit.class, new Intent().putExtra("LocalProfilePoiGpsDataData", data)).setup().get();
    }

    /**
     * Clicks OK on the newest alert dialog and idles the looper so the work it posts runs.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsTheFieldsVisibilityAndLayerAndSaves() {
        long id = ipoiController.AddPOI(ipoiControllerTest.poi("Cafe", 1), 1, null, context);
        PPGiPOIEdit edit = open(id);
        assertEquals("Cafe", edit.nameEdit.getText().toString());
        assertEquals("Food", edit.typeEdit.getText().toString());
        // dirty is false right after opening, since nothing has changed yet.
        assertFalse(edit.dirty);

        edit.nameEdit.setText("Corner cafe");
        edit.addressEdit.setText("1 Main St");
        edit.telEdit.setText("02-1234");
        edit.commentEdit.setText("good coffee");
        edit.ChangeVisibility(edit.visibilityEdit);
        // Item 2 of the visibility choices is "Just me", which is stored as 200.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Just me", edit.visibilityEdit.getText().toString());

        // ChangeType starts PPGiPOILayerList for a result; the list is built from that intent, row
        // 4 is picked, and its result intent is handed back, giving category 4, "Lodging".
        edit.ChangeType(edit.typeEdit);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PPGiPOILayerList.class.getName(), pick.intent.getComponent().getClassName());
        PPGiPOILayerList layers = Robolectric.buildActivity(PPGiPOILayerList.class, pick.intent).setup().get();
        // The layer ListView is the first child of the content view.
        ListView rows = (ListView) ((ViewGroup) layers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(12, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(4);
        assertEquals(Activity.RESULT_OK, shadowOf(layers).getResultCode());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(layers).getResultIntent());
        assertEquals("Lodging", edit.typeEdit.getText().toString());

        // Back asks whether to save; OK saves
        assertTrue(edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(edit.isFinishing());
        ok();
        // The editor returns 123 after saving here and after deleting in deletesThePoi.
        assertEquals(123, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        LocalProfilePoiGpsDataData stored = ipoiController.QueryPoiData(null, String.valueOf(id), context);
        assertEquals("Corner cafe", stored.PoiName);
        assertEquals("1 Main St", stored.PoiData.address);
        assertEquals("02-1234", stored.PoiData.tel);
        assertEquals("good coffee", stored.PoiData.description);
        assertEquals(200, stored.PoiData.visibility);
        assertEquals(Integer.valueOf(4), stored.CategoryID);
    }

    @Test
    public void deletesThePoi() {
        long id = ipoiController.AddPOI(ipoiControllerTest.poi("Cafe", 1), 1, null, context);
        PPGiPOIEdit edit = open(id);
        // DeletePoi asks first; OK removes the row, so QueryPoiData then returns null.
        edit.DeletePoi(null);
        ok();
        assertEquals(123, shadowOf(edit).getResultCode());
        assertNull(ipoiController.QueryPoiData(null, String.valueOf(id), context));
    }

    @Test
    public void addsAPhotoFromTheCameraAndRemovesIt() throws Exception {
        long id = ipoiController.AddPOI(ipoiControllerTest.poi("Cafe", 1), 1, null, context);
        PPGiPOIEdit edit = open(id);

        // Item 0 of the pick dialog is the camera: the editor starts ACTION_IMAGE_CAPTURE and sets
        // pendingPhotoName for a file in tempFolder.
        edit.doPickPhotoAction(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its picture where it was asked to
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(new File(edit.tempFolder, edit.pendingPhotoName));
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK with no data; the editor reads the file written above and adds one view to
        // photoFlipper.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, edit.photoFlipper.getChildCount());
        String name = edit.pendingPhotoName;

        // Saving stores a photo row with the POI's id as PHOTO_LID and the file name as
        // PHOTO_PATH.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ok();
        Cursor photos = ipoiController.QueryUpPhotoList(context);
        assertTrue(photos.moveToFirst());
        assertEquals(id, photos.getLong(photos.getColumnIndex("PHOTO_LID")));
        assertEquals(name, photos.getString(photos.getColumnIndex("PHOTO_PATH")));
        photos.close();

        // opened again, the photo is shown from the photo table; removing it and saving drops it
        edit = open(id);
        assertEquals(1, edit.photoFlipper.getChildCount());
        edit.DeleteShowPhoto(null);
        assertEquals(0, edit.photoFlipper.getChildCount());
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ok();
        photos = ipoiController.QueryUpPhotoList(context);
        assertEquals(0, photos.getCount());
        photos.close();
        // Removing the photo and saving also deletes its file under photoFolder plus the id.
        assertFalse(new File(edit.photoFolder + id, name).exists());
    }

    /** A gallery pick whose provider gives no path is refused with the message, and adds nothing. */
    @Test
    public void galleryPhotoWithoutAPathIsRefused() {
        long id = ipoiController.AddPOI(ipoiControllerTest.poi("Cafe", 1), 1, null, context);
        PPGiPOIEdit edit = open(id);
        edit.doPickPhotoAction(null);
        // Item 1 is the gallery; the returned content URI has no provider behind it, so no path
        // can be read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.gone/images/1")));
        assertEquals(edit.getString(R.string.ids_ipoi_ImagePathNull), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, edit.photoFlipper.getChildCount());
    }

    /** A server photo not here yet starts a photo sync; the screen stops listening for it when it goes. */
    @Test
    public void photoSyncListenerGoesWithTheScreen() {
        // An account of the com.goyourlife.wsfms type is added, and the POI carries a server photo
        // path that has no local file, so opening the screen registers one PoiSyncReceiver.
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@localhost", "com.goyourlife.wsfms"));
        ProfilePoiGpsDataData poi = ipoiControllerTest.poi("Cafe", 1);
        poi.mapPointUnitArray.add(new ProfilePoiGpsDataData.MapPointUnit("/photos/p1.jpg"));
        long id = ipoiController.AddPOI(poi, 1, null, context);
        LocalProfilePoiGpsDataData data = ipoiController.QueryPoiData(null, String.valueOf(id), context);
        ActivityController<PPGiPOIEdit> screen = Robolectric.buildActivity(PPGiPOIEdit.class, new Intent().putExtra("LocalProfilePoiGpsDataData", data)).setup();
        assertEquals(1, syncListeners());
        // pause, stop and destroy run in that order, as when the screen is left, after which no
        // PoiSyncReceiver stays registered.
        screen.pause().stop().destroy();
        assertEquals(0, syncListeners());
    }

    /**
     * Counts the PoiSyncReceiver instances among the application's registered receivers.
     */
    private int syncListeners() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.broadcastReceiver instanceof PoiSyncReceiver ? 1 : 0;
        }
        return n;
    }
}
