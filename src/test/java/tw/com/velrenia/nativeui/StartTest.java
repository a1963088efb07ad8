/*
 * Runs the start sequence through Robolectric: startupactivity launched as the launcher does, then
 * DisclaimerActivity, then Papago. Each step takes the next started intent from one activity's
 * shadow and builds the next activity from it. The path is chosen by the bIsDisclaimerAccept flag
 * in the com.ixretix.letspapago_preferences file, which the disclaimer writes on accept and
 * startupactivity reads.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start as Android runs it: the launcher activity, the disclaimer until it is accepted, then
 * Papago, which refuses to go on without the companion app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER, as the home screen sends it; the class is set directly,
     * so no intent resolution is involved.
     */
    private static Intent launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), startupactivity.class);
        return intent;
    }

    @Test
    public void firstStartShowsTheDisclaimerAndAcceptingOpensPapago() {
        startupactivity start = Robolectric.buildActivity(startupactivity.class, launcher()).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());
        // The default 1 makes the assert fail if the from extra is missing; the start screen sends
        // 0.
        assertEquals(0, next.getIntExtra("from", 1));
        assertTrue(start.isFinishing());

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, next).setup().get();
        Button ok = (Button) disclaimer.findViewById(R.id.RegistryBtn);
        // OK stays disabled until the agreement checkbox is ticked.
        assertFalse(ok.isEnabled());
        ((CheckBox) disclaimer.findViewById(R.id.checkbox_reg)).setChecked(true);
        assertTrue(ok.isEnabled());
        ok.performClick();

        // Accepting stores the same flag that acceptedDisclaimerGoesStraightToPapago sets by hand.
        assertTrue(disclaimer.getSharedPreferences("com.ixretix.letspapago_preferences", Context.MODE_PRIVATE).getBoolean("bIsDisclaimerAccept", false));
        assertEquals(Papago.class.getName(), shadowOf(disclaimer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptedDisclaimerGoesStraightToPapago() {
        // commit writes synchronously, so the flag is stored before startupactivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ixretix.letspapago_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("bIsDisclaimerAccept", true).commit();
        startupactivity start = Robolectric.buildActivity(startupactivity.class, launcher()).setup().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Papago.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
    }

    @Test
    public void papagoWithoutTheCompanionAppAsksToInstallIt() {
        // No companion app is installed in this test, so the latest alert dialog Papago shows is
        // the install prompt.
        Papago papago = Robolectric.buildActivity(Papago.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(papago.getString(R.string.alert_dialog_install_service_package), shadowOf(dialog).getMessage().toString());
    }
}
