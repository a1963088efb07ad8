package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tw.com.velrenia.nativeui.PPGETCFeeActivity;

/**
 * The route screens, opened with the intents the app uses. The engine stand-in plans no route (no
 * route steps, no toll), so they show the route as empty: the events on the route, the route step
 * list with its stop-route item, and the ETC fee screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {

    @Before
    public void signIn() throws Exception {
        EventScreensTest.startServer();
        CompanionApp.install();
        EventScreensTest.signIn(EngineStart.start());
    }

    @After
    public void stopServer() {
        EventScreensTest.server.stop();
    }

    @Test
    public void eventsOnTheRoute() throws Exception {
        EventScreensTest.report("jam_heavy", "queue at the bridge");
        Ultima_PPGTabEventList tabs = Robolectric.buildActivity(Ultima_PPGTabEventList.class,
                new Intent().putExtra("TabStartPage", "RouteEventList")).setup().get();
        assertEquals("RouteEventList", tabs.getTabHost().getCurrentTabTag());

        Ultima_PPGRouteEventOnRoad onRoad = Robolectric.buildActivity(Ultima_PPGRouteEventOnRoad.class,
                new Intent().putExtra("LIST_TYPE", "RouteEventList")).setup().get();
        EventScreensTest.waitFor(() -> ((ExpandableListView) onRoad.findViewById(R.id.eplv_routeonroadlist)).getExpandableListAdapter() != null);
        // the events near the position were fetched; no route step holds one
        assertEquals(1, PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.size());
        assertEquals(0, ((ExpandableListView) onRoad.findViewById(R.id.eplv_routeonroadlist)).getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, onRoad.findViewById(R.id.onroad_ll_getectcash).getVisibility());
    }

    @Test
    public void routeStepsAndStopRoute() throws Exception {
        Ultima_PPGRouteResultList steps = Robolectric.buildActivity(Ultima_PPGRouteResultList.class).setup().get();
        assertEquals(0, ((ListView) steps.findViewById(R.id.listView_RouteResult)).getAdapter().getCount());
        assertEquals(View.GONE, steps.findViewById(R.id.onroad_ll_getectcash).getVisibility());

        PapagoJNI.Ulitma_isTogether = true;
        PapagoJNI.routetotaldist = 1234;
        assertTrue(shadowOf(steps).clickMenuItem(3));
        assertEquals(steps.getString(R.string.ids_together_tv_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PapagoJNI.routetotaldist);
        assertEquals("routedetail_stoprouting", PapagoJNI.Ultima_breadcrumbs
                .getJSONObject(PapagoJNI.Ultima_breadcrumbs.length() - 1).getString("userbehavior"));
        assertTrue(steps.isFinishing());
    }

    @Test
    public void etcFeeScreen() {
        PPGETCFeeActivity fee = Robolectric.buildActivity(PPGETCFeeActivity.class).setup().get();
        assertEquals(fee.getString(R.string.ids_string_etc_fee_none), ((TextView) fee.findViewById(R.id.tvETC_Fee)).getText().toString());
        assertEquals(fee.getString(R.string.ids_string_etc_fee_title), fee.getSupportActionBar().getTitle().toString());
    }
}
