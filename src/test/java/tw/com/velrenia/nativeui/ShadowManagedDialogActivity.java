package tw.com.velrenia.nativeui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;

/**
 * An activity's managed dialogs (showDialog, removeDialog) as a device handles them. On a device
 * removeDialog dismisses the dialog if it is showing, then forgets it, and showDialog calls
 * onPrepareDialog each time it shows a dialog, also one it already has. Robolectric's own shadow
 * only forgets the dialog in removeDialog, and calls onPrepareDialog only when it creates the
 * dialog. Registered for all tests in robolectric.properties; the tab shadows in DeviceTabs extend
 * it.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            reflector(ActivityReflector.class, realActivity).onPrepareDialog(id, dialog, args);
        }
        return super.showDialog(id, args);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.removeDialog(id);
    }
}
