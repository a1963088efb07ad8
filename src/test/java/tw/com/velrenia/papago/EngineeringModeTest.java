package tw.com.velrenia.papago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.ixretix.EngineStart;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.velrenia.nativeui.ultima.PPGUltima_Find_Keyword;
import tw.com.velrenia.util.Logger;

/** The find screen's passcode opens engineering mode; each item toggles what it names. */
@RunWith(RobolectricTestRunner.class)
public class EngineeringModeTest {

    private PPGUltima_Find_Keyword find;

    @Test
    public void passcodeOpensEngineeringModeAndItemsToggle() throws Exception {
        Papago papago = EngineStart.start();
        find = Robolectric.buildActivity(PPGUltima_Find_Keyword.class).setup().get();
        // the developer's instructions file on the device's storage
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        FileWriter inst = new FileWriter(new File(dir, "iMapDevInst.txt"));
        inst.write("ZIP_FILE_URL_REPLACE = https://updates.example/map.zip / https://updates.test/map.zip\n");
        inst.close();

        boolean logging = Logger.loggingEnabled;
        click(0); // [Logging]
        assertEquals(!logging, Logger.loggingEnabled);
        assertEquals(!logging, papago.getSharedPreferences("com.ixretix.letspapago_preferences", Context.MODE_PRIVATE).getBoolean("bLogging", logging));
        assertTrue(DebugMenu.getMenuItems()[0].endsWith(Logger.loggingEnabled ? "[V]" : "[X]"));

        boolean devMode = EngineeringModeDialog.isDevMode();
        click(1); // [iMap] Dev. mode (toggle): also reads the dev instructions file
        assertEquals(!devMode, EngineeringModeDialog.isDevMode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("iMapDevMode() = " + !devMode));
        if (!devMode) {
            assertEquals("https://updates.test/map.zip", EngineeringModeDialog.getUrlReplacement("https://updates.example/map.zip"));
        }

        boolean pim = EngineeringModeDialog.isPimGps();
        click(7); // [Info] Profile Info
        assertEquals(!pim, EngineeringModeDialog.isPimGps());
        assertEquals(!pim, PapagoJNI.GetEngMode_ProfileInfo());
        click(7);
        assertEquals(pim, EngineeringModeDialog.isPimGps());

        click(8); // [Sys] SR mode
        assertTrue(papago.getPreferences(Context.MODE_PRIVATE).getBoolean("SRMGPS", false));

        click(10); // [GPS] Enable Satellites View
        assertTrue(PapagoJNI.isShowsatellitesAtNaviScene);
        click(11); // [GPS] Disable Satellites View
        assertFalse(PapagoJNI.isShowsatellitesAtNaviScene);

        click(12); // [Ultima] Show Together Code and Count
        assertTrue(PapagoJNI.isShowUltimaMessage);

        click(4); // [GPS] Enable recording
        assertTrue(PapagoJNI.gpsRecorder.isRecording);
        click(3); // [GPS] Disable recording
        assertFalse(PapagoJNI.gpsRecorder.isRecording);
    }

    /** Types the passcode into the find box, presses find and picks the item from the menu. */
    private void click(int item) {
        ((EditText) find.findViewById(R.id.Ed_UltimaFindKeyword)).setText("ENGINEERING_MODE_PASSCODE");
        find.onUltimaFindClicked(null);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        shadowOf(menu).clickOnItem(item);
        assertFalse(menu.isShowing());
    }
}
