/*
 * Fills the POI store with two saved POIs and one search record, opens PPGiPOICountData, and
 * checks that it counts only the saved ones and that its clear button empties both lists and
 * closes the screen. setUp loads the engine, starts the ReplacementServer, installs the companion
 * app and sets PapagoJNI.mActivity before the screen is built; tearDown stops the server.
 */
package tw.com.velrenia.nativeui.ipoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.goyourlife.services.CompanionApp;
import com.ixretix.Papago;
import com.pelnevan.PapagoJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.ipoi.ipoiControllerTest;

/** The POI count of the MyGoLife settings, and its clear-all button. */
@RunWith(RobolectricTestRunner.class)
public class PPGiPOICountDataTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        System.loadLibrary("papago");
        PapagoJNI.init = true;
        server = ReplacementServer.start();
        CompanionApp.install();
        // the app's main screen, which reads the GoLife profile
        PapagoJNI.mActivity = Robolectric.buildActivity(Papago.class).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countsAndClearsMyPois() {
        Context context = RuntimeEnvironment.getApplication();
        // Cleared first so POIs from earlier tests don't change the count.
        ipoiController.ClearIPOIData(context);
        // A second argument of 1 adds a saved POI, and 0 with 12 adds a search record, which the
        // count leaves out: Cafe and Park give "has 2 POIs."
        ipoiController.AddPOI(ipoiControllerTest.poi("Cafe", 1), 1, null, context);
        ipoiController.AddPOI(ipoiControllerTest.poi("Park", 5), 1, null, context);
        ipoiController.AddPOI(ipoiControllerTest.poi("Searched", 3), 0, 12, context);

        PPGiPOICountData screen = Robolectric.buildActivity(PPGiPOICountData.class).setup().get();
        String text = screen.countEdit.getText().toString();
        assertTrue(text, text.endsWith(" has 2 POIs."));

        screen.clearButton.performClick();
        // After clear, the saved list and the search records are both empty.
        assertTrue(ipoiController.GetAllPoiList(true, true, 147, context).isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals(0, ipoiController.GetSearchRecordPoiList(true, true, 147, context).size());
    }
}
