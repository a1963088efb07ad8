import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.goyourlife.services.CompanionApp;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.ReplacementServer;
import tw.com.velrenia.nativeui.DisclaimerActivity;
import tw.com.velrenia.nativeui.startupactivity;
import tw.com.velrenia.nativeui.ultima.NaviScene_Ultima;
import tw.com.velrenia.nativeui.ultima.Ultima_FlipActivity;

/**
 * The start command (README): the host's part of starting the app, on the Robolectric device.
 * It starts the replacement server, installs the companion app, gives the device what Android
 * would (mounted storage with free space, Wi-Fi up), starts startupactivity with the launcher's
 * intent and follows every activity the app starts, answering as a user: the disclaimer is
 * accepted, the initial map download is taken over Wi-Fi, the intro is tapped through and the
 * companion app signs in when asked; once the navigation screen is up the device sees a few GPS
 * satellites. Each screen (and each dialog) is printed with its visible
 * texts and saved as a PNG under target/screens/. It ends on NaviScene_Ultima.
 *
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static final File SCREENS = new File("target/screens");

    private int shots;
    private Papago papago;
    private String screen;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            System.out.println("Replacement server at " + server.baseUrl());
            CompanionApp.install();
            prepareDevice();
            SCREENS.mkdirs();

            Intent next = new Intent(Intent.ACTION_MAIN);
            next.addCategory(Intent.CATEGORY_LAUNCHER);
            next.setClass(RuntimeEnvironment.getApplication(), startupactivity.class);
            Activity shown = null;
            while (true) {
                shown = open(next);
                answer(shown);
                if (shown instanceof NaviScene_Ultima) {
                    break;
                }
                next = nextStarted();
                assertTrue("the app starts no further activity after " + shown.getClass().getName(), next != null);
            }
            System.out.println("Reached " + shown.getClass().getName());
        } finally {
            server.stop();
        }
    }

    /** Mounted external storage with 4 GB free, and Wi-Fi connected. */
    private static void prepareDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        for (File dir : RuntimeEnvironment.getApplication().getExternalFilesDirs(null)) {
            ShadowStatFs.registerStats(dir, 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        }
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the activity an intent names, as Android would, and shows it. */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = type.getSimpleName();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        show(activity, activity.getWindow().getDecorView(), type.getSimpleName());
        return activity;
    }

    /** What a user does on each screen. */
    private void answer(Activity activity) throws Exception {
        if (activity instanceof DisclaimerActivity) {
            ((CheckBox) activity.findViewById(R.id.checkbox_reg)).performClick();
            show(activity, activity.getWindow().getDecorView(), "DisclaimerActivity-accepted");
            ((Button) activity.findViewById(R.id.RegistryBtn)).performClick();
        } else if (activity instanceof Papago) {
            papago = (Papago) activity;
            // the initial map download (dialog 14802): over Wi-Fi
            String question = activity.getString(R.string.alert_dialog_downmapfile_usingnerwork);
            waitFor(() -> question.equals(message(ShadowAlertDialog.getLatestAlertDialog())) || activity.findViewById(R.id.papago_pane) != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            if (question.equals(message(offer))) {
                offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // the download, the extraction, then the boot sets the map screen (R.layout.main)
            waitFor(() -> activity.findViewById(R.id.papago_pane) != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(activity, activity.getWindow().getDecorView(), "Papago-booted");
        } else if (activity instanceof Ultima_FlipActivity) {
            // taps on the right half of the screen page forward to the end of the intro
            View root = activity.getWindow().getDecorView();
            for (int i = 0; i < 10 && !activity.isFinishing(); i++) {
                tap(activity, root.getWidth() * 3 / 4f, root.getHeight() / 2f);
                if (!activity.isFinishing()) {
                    show(activity, root, "Ultima_FlipActivity-" + (i + 2));
                }
            }
        } else if (activity instanceof NaviScene_Ultima) {
            // the device's GPS sees six satellites, four of them used in the fix
            GnssStatus.Builder sky = new GnssStatus.Builder();
            for (int i = 0; i < 6; i++) {
                sky.addSatellite(GnssStatus.CONSTELLATION_GPS, 3 + 4 * i, 25 + 3 * i, 15 + 12 * i, 60 * i, true, true, i < 4, false, 0, false, 0);
            }
            shadowOf(activity.getSystemService(LocationManager.class)).simulateGnssStatus(sky.build());
            // the map view draws the engine's frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(activity, activity.getWindow().getDecorView(), "NaviScene_Ultima-map");
        }
    }

    private static String message(AlertDialog dialog) {
        return dialog == null || !dialog.isShowing() || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void tap(Activity activity, float x, float y) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits for the next activity the app starts; when Papago asks the companion app to add an
     * account (request 7789), the companion stand-in answers it.
     */
    private Intent nextStarted() throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            if (papago != null) {
                CompanionApp.answerAddAccount(papago);
            }
            found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until done, letting the app's background threads work; shows each new dialog. */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
    }

    private void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            show(null, dialog.getWindow().getDecorView(), screen + "-dialog");
        }
    }

    /** Prints a screen's visible texts and saves its picture. */
    private void show(Activity activity, View root, String name) throws Exception {
        String file = String.format("%02d-%s.png", ++shots, name);
        System.out.println("== " + (activity != null ? activity.getClass().getName() : "dialog of " + screen) + " -> target/screens/" + file);
        List<String> texts = new ArrayList<String>();
        texts(root, texts);
        for (String text : texts) {
            System.out.println("   | " + text);
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(new File(SCREENS, file));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
            if (text.length() > 0) {
                texts.add(text.length() > 100 ? text.substring(0, 100) + "..." : text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
    }
}
