package tw.com.velrenia.nativeui;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Tab screens (TabActivity with intent tabs) as a device runs them, for tests that name these
 * shadows in their @Config. Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and
 * TabHost.TabSpec put a list of tab specs in place of the platform's tabs: getTabHost() hands
 * out a new TabHost of its own that is in no window and was never set up (so the content's
 * TabHost is never used), addTab() only keeps the spec, setCurrentTab() only keeps an index and
 * starts no activity, and getCurrentActivity() answers null. The first four shadows below shadow
 * nothing, so the platform's code runs: the TabHost comes from the content view, its TabWidget
 * gets the indicators and the LocalActivityManager starts each tab's activity into the tab
 * content. The last one is needed for that start on SDK 35: ActivityThread.performLaunchActivity
 * asks SdkSandboxActivityAuthority whether the intent is an SDK sandbox activity with the
 * thread's system context, which Robolectric leaves null; no SDK sandbox runs on the test device.
 * With these shadows Shadows.shadowOf(TabActivity) no longer answers (it casts to Robolectric's
 * ShadowTabActivity): take the activity's shadow with shadowOf((Activity) tabs).
 */
public final class DeviceTabs {

    private DeviceTabs() {
    }

    @Implements(ActivityGroup.class)
    public static class ShadowDeviceActivityGroup extends ShadowManagedDialogActivity {
    }

    @Implements(TabActivity.class)
    public static class ShadowDeviceTabActivity extends ShadowDeviceActivityGroup {
    }

    @Implements(TabHost.class)
    public static class ShadowDeviceTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowDeviceTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority")
    public static class ShadowNoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
