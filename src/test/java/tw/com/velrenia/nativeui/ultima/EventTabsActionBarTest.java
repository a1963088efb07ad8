/*
 * Builds the events tab screen with the device tab shadows listed in Config, then checks its
 * action bar title, its first tab's activity and the camera list that its first menu item opens.
 * No server is needed: the native library is loaded and PapagoJNI.init is set by hand before the
 * screen is built, in place of the engine start that the other screen tests run.
 */
package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.com.velrenia.nativeui.CCTV_List_Version2;
import tw.com.velrenia.nativeui.DeviceTabs;

/**
 * The events screen, an ActionBarSherlock tab screen: it opens with its action bar title, and
 * its action bar menu item opens the camera list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceTabs.ShadowDeviceActivityGroup.class, DeviceTabs.ShadowDeviceTabActivity.class,
        DeviceTabs.ShadowDeviceTabHost.class, DeviceTabs.ShadowDeviceTabSpec.class, DeviceTabs.ShadowNoSdkSandbox.class })
public class EventTabsActionBarTest {

    @Test
    public void actionBarMenuOpensTheCameraList() {
        // The engine library and its state, as Papago leaves them after its start.
        System.loadLibrary("papago");
        // Set before the screen is built, as it is after the engine has started.
        PapagoJNI.init = true;

        Ultima_PPGTabEventList events = Robolectric.buildActivity(Ultima_PPGTabEventList.class).setup().get();
        assertEquals(events.getString(R.string.ids_native_tmctitle), events.getSupportActionBar().getTitle().toString());
        assertTrue(events.getCurrentActivity() instanceof PPGUltima_EventList);
        assertTrue(events.getCurrentActivity().getWindow().getDecorView().isAttachedToWindow());

        assertTrue(shadowOf((Activity) events).clickMenuItem(0));
        Intent it;
        // Drains started intents until the camera list's, skipping any others the tab screen
        // started; a null result means the camera list never started.
        while ((it = shadowOf((Activity) events).getNextStartedActivity()) != null
                && !CCTV_List_Version2.class.getName().equals(it.getComponent().getClassName())) {
        }
        assertNotNull(it);
        // Masking keeps only the single-top bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, it.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
