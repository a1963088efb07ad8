package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.velrenia.nativeui.CCTV_List_Version2;

/**
 * The events screen, an ActionBarSherlock tab screen: it opens with its action bar title, and
 * its action bar menu item opens the camera list.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTabsActionBarTest {

    @Test
    public void actionBarMenuOpensTheCameraList() {
        // The engine library and its state, as Papago leaves them after its start.
        System.loadLibrary("papago");
        PapagoJNI.init = true;

        Ultima_PPGTabEventList events = Robolectric.buildActivity(Ultima_PPGTabEventList.class).setup().get();
        assertEquals(events.getString(R.string.ids_native_tmctitle), events.getSupportActionBar().getTitle().toString());

        assertTrue(shadowOf(events).clickMenuItem(0));
        Intent it;
        while ((it = shadowOf(events).getNextStartedActivity()) != null
                && !CCTV_List_Version2.class.getName().equals(it.getComponent().getClassName())) {
        }
        assertNotNull(it);
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, it.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
