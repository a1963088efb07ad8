/*
 * Robolectric tests for the settings activity, each starting the engine first and then opening a
 * fresh settings screen through open(). Preferences are changed by calling the activity's own
 * onPreferenceChange and onPreferenceClick callbacks directly, and the results are checked in
 * three places: the preference summaries, the engine's option object and the app's shared
 * preferences. Screens the settings start are only recorded as intents, so a test pulls the next
 * started intent from the shadow and builds that activity itself.
 */
package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import tw.com.velrenia.nativeui.GPSView;

/** The settings screen as the navigation menu opens it: route options, speech speed, Bluetooth GPS, about and GPS status. */
@RunWith(RobolectricTestRunner.class)
public class PPGSetting_UltimaTest {

    /**
     * The engine's activity, whose shared preferences hold the values the settings screen saves.
     */
    private Papago papago;

    @Before
    public void startEngine() {
        papago = EngineStart.start();
    }

    /**
     * Runs the whole creation lifecycle through setup(), then idles the main looper so work posted
     * during creation has run before a test reads any preference.
     */
    private static PPGSetting_Ultima open() {
        PPGSetting_Ultima setting = Robolectric.buildActivity(PPGSetting_Ultima.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    @Test
    public void routeOptionsChangeAndReset() {
        PPGSetting_Ultima setting = open();
        // Both preferences are looked up by key, so these strings must match the keys in the
        // screen's preference layout.
        ListPreference trans = (ListPreference) setting.findPreference("setting_route_trans");
        ListPreference option = (ListPreference) setting.findPreference("setting_route_option");
        // The defaults are Car with five route options; the reset further down must bring back
        // exactly this state.
        assertEquals("Car", trans.getSummary());
        assertEquals(5, option.getEntries().length);

        // The new value arrives as a string. Transport "3" turns into Motorcycle, cuts the route
        // options from five to three and is stored as the integer 3 in objs.
        setting.onPreferenceChange(trans, "3");
        assertEquals("Motorcycle", trans.getSummary());
        assertEquals(3, option.getEntries().length);
        assertEquals(3, setting.objs.nTransportation);
        setting.onPreferenceChange(option, "4");
        assertEquals("Avoid freeways", option.getSummary());
        assertEquals(4, setting.objs.nRoutePrefer);
        // Reading the options back from the engine checks that the change reached it, not only the
        // screen's copy in objs.
        assertEquals(4, com.pelnevan.PapagoJNI.Jni_GetPPGOption().nRoutePrefer); // kept by the engine

        // Reset first asks for confirmation. Nothing is reset until the positive button is pressed
        // and the looper has run.
        setting.onPreferenceClick(setting.findPreference("setting_reset_option"));
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Car", trans.getSummary());
        assertEquals(5, option.getEntries().length);
        assertEquals(0, setting.objs.nTransportation);
        assertEquals(0, com.pelnevan.PapagoJNI.Jni_GetPPGOption().nRoutePrefer); // the engine's defaults again

        // back after a route change restarts the navigation screen
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only the started intent is checked; the navigation screen it names is never built here.
        Intent navi = shadowOf(setting).getNextStartedActivity();
        assertEquals(NaviScene_Ultima.class.getName(), navi.getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void speechSpeedIsKept() {
        PPGSetting_Ultima setting = open();
        ListPreference speed = (ListPreference) setting.findPreference("setting_voice_tts_speed");
        assertEquals("Normal", speed.getSummary());

        // Entry value "70" shows the summary Slow and is saved as the int 70 under iTTSSPEED.
        setting.onPreferenceChange(speed, "70");
        assertEquals("Slow", speed.getSummary());
        assertEquals(70, papago.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getInt("iTTSSPEED", 0));

        // A second, newly built screen must read the saved speed back from preferences to show
        // Slow again.
        PPGSetting_Ultima again = open();
        assertEquals("Slow", again.findPreference("setting_voice_tts_speed").getSummary());
    }

    @Test
    public void bluetoothGpsListsPairedDevicesAndConnects() {
        // The shadow adapter is enabled with exactly one bonded device, so the device list has a
        // single entry: the name as its label and the address as its value.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice receiver = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(receiver).setName("GPS Mouse");
        shadowOf(adapter).setBondedDevices(Collections.singleton(receiver));

        PPGSetting_Ultima setting = open();
        ListPreference pick = (ListPreference) setting.findPreference("setting_selectbluegps");
        assertEquals("GPS Mouse", pick.getEntries()[0]);
        assertEquals("00:11:22:33:44:55", pick.getEntryValues()[0]);

        setting.onPreferenceChange(pick, "00:11:22:33:44:55");
        assertEquals("GPS Mouse", pick.getSummary());
        // Switching Bluetooth GPS on and then giving the looper a second of simulated time lets
        // the connection work that was posted afterwards run before the checks.
        setting.onPreferenceChange(setting.findPreference("setting_bluegpsonoff"), Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(PapagoJNI.BluetoothGPS);
        assertTrue(PapagoJNI.BluetoothGPS.connected);
        // The on/off switch is saved as the int 1, not as a boolean.
        assertEquals(1, papago.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getInt("bBlueGPSOnOff", 0));
    }

    @Test
    public void aboutAndGpsStatusShow() {
        PPGSetting_Ultima setting = open();

        setting.onPreferenceClick(setting.findPreference("setting_version_about"));
        Intent aboutIntent = shadowOf(setting).getNextStartedActivity();
        // The about screen is built by hand from the recorded intent, because the shadow only
        // records the start.
        Ultima_PPGAbout about = Robolectric.buildActivity(Ultima_PPGAbout.class, aboutIntent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_txt)).length() > 0);
        assertEquals(View.INVISIBLE, about.findViewById(R.id.RegistryBtn).getVisibility());
        assertNotNull(about.findViewById(R.id.about_bg).getBackground());

        setting.onPreferenceClick(setting.findPreference("setting_gps_status"));
        Intent gpsIntent = shadowOf(setting).getNextStartedActivity();
        Ultima_PPGGPSStatusView gps = Robolectric.buildActivity(Ultima_PPGGPSStatusView.class, gpsIntent).setup().get();
        // Two seconds of looper time let the status screen's posted updates fill in the status
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) gps.findViewById(R.id.gpsstatus_txt_gpsstatus)).length() > 0);
        assertNotNull(gps.findViewById(R.id.gpsstatus_bg).getBackground());
    }

    @Test
    public void gpsStatusSatelliteViewDrawsAgainAfterSurfaceRecreated() {
        PPGSetting_Ultima setting = open();
        setting.onPreferenceClick(setting.findPreference("setting_gps_status"));
        Ultima_PPGGPSStatusView gps = Robolectric.buildActivity(Ultima_PPGGPSStatusView.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        GPSView view = gps.findViewById(R.id.GPSView);
        // The fake holder lets the test call the surface callbacks itself, as the window would.
        FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();

        // the framework's surface callbacks, as the window shows, hides and shows the view again
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        // Each pass iterates over a copy of the callback list, so a callback that adds or removes
        // itself during the call cannot break the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceDestroyed(holder);
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 600);

        // After a destroy followed by a new create and a size change, the view must have a running
        // drawing thread again.
        Thread drawing = view.getThread();
        assertNotNull("no drawing thread after the surface came back", drawing);
        assertTrue(drawing.isAlive());
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceDestroyed(holder); // stops it again
    }
}
