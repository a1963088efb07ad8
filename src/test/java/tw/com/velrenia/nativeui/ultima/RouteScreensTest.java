package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.com.velrenia.nativeui.PPGETCFeeActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;

/**
 * The route screens, opened with the intents the app uses, on a route that the engine stand-in
 * plans: from a fix on Riverside Rd. (map data stubs/server/NaviMap) to a found place 3.2 km
 * south-east, set as the destination on its map view. The events on the route, the route step
 * list with its stop-route item, and the ETC fee screen (no toll data).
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

    /** A fix on Riverside Rd., then the found place is set as the destination; the engine's main loop plans the leg. */
    private static void planRoute() {
        EventScreensTest.fix(25.0425, 121.515);
        javaSGisObjects place = new javaSGisObjects();
        place.wcsName = "Corner Cafe";
        place.pntPnt_X = 121546000;
        place.pntPnt_Y = 25036000;
        MapView_Ultima map = Robolectric.buildActivity(MapView_Ultima.class, new Intent(RuntimeEnvironment.getApplication(), MapView_Ultima.class)
                .putExtra("gisobj", place).putExtra("GoLife", true).putExtra("keyword", "cafe").putExtra("hitnumber", 0)).setup().get();
        map.onMapViewNaviClick(null);
        ((Button) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.ultima_set_as_target_point)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(PapagoJNI.isRoute());
    }

    @Test
    public void eventOnTheLegIsListedWithItsDistanceAndOneOffItIsNot() throws Exception {
        planRoute();
        // reports of road 1: one half way along the leg, one 1.2 km north of it
        String on = EventScreensTest.call("POST", "/v20131201/paevents", PapagoJNI.Ultima_token,
                "{\"type\":\"jam_heavy\",\"message\":\"on the leg\",\"lx\":121530500,\"ly\":25039250,\"pathid\":\"1\"}").getString("paeventid");
        EventScreensTest.call("POST", "/v20131201/paevents", PapagoJNI.Ultima_token,
                "{\"type\":\"police_visible\",\"message\":\"off the leg\",\"lx\":121530500,\"ly\":25050000,\"pathid\":\"1\"}");

        Ultima_PPGRouteEventOnRoad onRoad = Robolectric.buildActivity(Ultima_PPGRouteEventOnRoad.class,
                new Intent().putExtra("LIST_TYPE", "RouteEventList")).setup().get();
        ExpandableListView list = (ExpandableListView) onRoad.findViewById(R.id.eplv_routeonroadlist);
        EventScreensTest.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter steps = list.getExpandableListAdapter();
        assertEquals(2, steps.getGroupCount());
        assertEquals(1, steps.getChildrenCount(0));
        assertEquals(0, steps.getChildrenCount(1));
        Ultima_PPGRouteEventOnRoad.EventOnRoad event = (Ultima_PPGRouteEventOnRoad.EventOnRoad) steps.getChild(0, 0);
        assertEquals(on, event.paeventid);
        assertEquals("1.6 km", event.getDist());

        // a road id beyond int range is read as the long it is, and its event is listed too
        String far = EventScreensTest.call("POST", "/v20131201/paevents", PapagoJNI.Ultima_token,
                "{\"type\":\"jam_heavy\",\"message\":\"on a long road id\",\"lx\":121530500,\"ly\":25039250,\"pathid\":\"3000000000\"}").getString("paeventid");
        ExpandableListView again = (ExpandableListView) Robolectric.buildActivity(Ultima_PPGRouteEventOnRoad.class,
                new Intent().putExtra("LIST_TYPE", "RouteEventList")).setup().get().findViewById(R.id.eplv_routeonroadlist);
        EventScreensTest.waitFor(() -> again.getExpandableListAdapter() != null && again.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(2, again.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(far.equals(((Ultima_PPGRouteEventOnRoad.EventOnRoad) again.getExpandableListAdapter().getChild(0, 0)).paeventid)
                || far.equals(((Ultima_PPGRouteEventOnRoad.EventOnRoad) again.getExpandableListAdapter().getChild(0, 1)).paeventid));
    }

    @Test
    public void routeStepsAndStopRoute() throws Exception {
        planRoute();
        Ultima_PPGRouteResultList steps = Robolectric.buildActivity(Ultima_PPGRouteResultList.class).setup().get();
        ListView rows = (ListView) steps.findViewById(R.id.listView_RouteResult);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Riverside Rd.", PapagoJNI.RouteResultItems.get(0).wszName);
        assertEquals("3.2 km", PapagoJNI.RouteResultItems.get(0).wszDist);
        assertEquals("Corner Cafe", PapagoJNI.RouteResultItems.get(1).wszName);
        assertEquals(View.GONE, steps.findViewById(R.id.onroad_ll_getectcash).getVisibility());

        // the location upload opens a route session to the destination; when it ends it starts
        // a new breadcrumb list, so the test waits for that before it adds one
        JSONArray crumbs = PapagoJNI.Ultima_breadcrumbs;
        PapagoJNI.ultimaupdate_handler.post(PapagoJNI.ultimaupdate_Timer);
        EventScreensTest.waitFor(() -> PapagoJNI.Ultima_navisession != null && PapagoJNI.Ultima_breadcrumbs != crumbs);
        assertNotNull(PapagoJNI.Ultima_navisession);

        PapagoJNI.routetotaldist = 1234;
        assertTrue(shadowOf(steps).clickMenuItem(3));
        assertEquals(0, PapagoJNI.routetotaldist);
        assertFalse(PapagoJNI.isRoute());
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
