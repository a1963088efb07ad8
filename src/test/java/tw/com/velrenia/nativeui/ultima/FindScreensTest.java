package tw.com.velrenia.nativeui.ultima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.goyourlife.services.CompanionApp;
import com.ixretix.EngineStart;
import com.ixretix.letspapago.R;
import com.pelnevan.PapagoJNI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;

/**
 * The find screens against the replacement server, opened with the intents the app uses: a search
 * keeps its keyword and lists the server's hits; the keyword's saved hits come back under history
 * and open on the map; the history clears; an empty keyword searches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FindScreensTest {

    private ActivityController<PPGUltima_Find_Keyword> controller;
    private PPGUltima_Find_Keyword find;

    @Before
    public void signIn() throws Exception {
        EventScreensTest.startServer();
        CompanionApp.install();
        EventScreensTest.signIn(EngineStart.start());
        controller = Robolectric.buildActivity(PPGUltima_Find_Keyword.class).setup();
        find = controller.get();
    }

    @After
    public void stopServer() {
        EventScreensTest.server.stop();
    }

    /** Types the keyword, presses find and returns the result screen's intent. */
    private Intent search(String keyword) throws Exception {
        ((EditText) find.findViewById(R.id.Ed_UltimaFindKeyword)).setText(keyword);
        find.onUltimaFindClicked(null);
        return EventScreensTest.started(PPGUltima_Find_Result.class);
    }

    @Test
    public void searchListsTheServersHitsAndKeepsTheKeyword() throws Exception {
        EventScreensTest.fix(25.033, 121.5645);
        Intent result = search("noodle");
        assertEquals("noodle", result.getStringExtra("keyword"));

        PPGUltima_Find_Result screen = Robolectric.buildActivity(PPGUltima_Find_Result.class, result).setup().get();
        // The platform's TabHost selects the first tab when it is added, which makes TabManager
        // attach the search fragment; Robolectric's TabHost shadow does not, so the host does it.
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        EventScreensTest.waitFor(() -> !PPGUltima_Find_Result.isStillSearch);
        assertEquals("noodle", ((TextView) screen.findViewById(R.id.search_keyword)).getText().toString());
        // the server's answer for the same keyword at the engine's position, the fix
        javaSPoint now = PapagoJNI.Jni_GetGpsNowFromPPG();
        assertEquals(121564500, now.Pntx);
        assertEquals(25033000, now.Pnty);
        JSONArray hits = EventScreensTest.call("GET", "/v20130719/ultra/search?query=noodle&lx=" + now.Pntx + "&ly=" + now.Pnty
                + "&d=350&start=0&rows=60", PapagoJNI.Ultima_token, null).getJSONArray("result");
        assertEquals(1, hits.length());
        assertEquals(hits.length(), Ultima_Find_GoLife.SearchList.size());
        assertEquals("Harbour Noodle House", Ultima_Find_GoLife.SearchList.get(0).get("Name"));
        for (int i = 0; i < hits.length(); i++) {
            assertEquals(hits.getJSONObject(i).getString("name"), Ultima_Find_GoLife.SearchList.get(i).get("Name"));
        }

        // back on the keyword screen, the keyword is the recent one
        controller.pause().resume();
        EventScreensTest.waitFor(() -> find.sNote != null && find.sNote.length > 0);
        assertEquals(1, find.sNote.length);
        assertTrue(find.sNote[0].startsWith("noodle\t\t"));
    }

    @Test
    public void historyShowsTheSavedHitsOpensOneOnTheMapAndClears() throws Exception {
        Intent result = search("harbour");
        // the hits of that search, saved to the local cache as the result screen saves them
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        ContentValues hit = new ContentValues();
        hit.put("keywordID", result.getStringExtra("ID"));
        hit.put("hitName", "Harbour Noodle House");
        hit.put("hitAddress", "12 Riverside Rd.");
        hit.put("hitTel", "02-2311-0001");
        hit.put("hitCoordinateX", 121515000);
        hit.put("hitCoordinateY", 25042000);
        hit.put("hitdist", 1.5);
        rows.add(hit);
        PapagoJNI.Ultra_OOM_API.insertRows(rows);
        find.showRecentlyData();
        EventScreensTest.waitFor(() -> find.sNote != null && find.sNote.length == 1);

        // a tap on the recent keyword opens its history
        ListView recent = (ListView) find.findViewById(R.id.lv_UltimaFindKeyword);
        recent.performItemClick(null, 0, 0);
        Intent historyIntent = EventScreensTest.started(PPGUltima_Find_History.class);
        assertEquals(result.getStringExtra("ID"), historyIntent.getStringExtra("ID"));

        PPGUltima_Find_History history = Robolectric.buildActivity(PPGUltima_Find_History.class, historyIntent).setup().get();
        EventScreensTest.waitFor(() -> PPGUltima_Find_History.SearchList.size() > 0);
        assertEquals(1, PPGUltima_Find_History.SearchList.size());
        assertEquals("1.50 km", PPGUltima_Find_History.SearchList.get(0).get("Dist"));
        ((ListView) history.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        Intent map = EventScreensTest.started(MapView_Ultima.class);
        javaSGisObjects place = (javaSGisObjects) map.getSerializableExtra("gisobj");
        assertEquals("Harbour Noodle House", place.wcsName);
        assertEquals(121515000, place.pntPnt_X);

        // clear
        shadowOf(find).clickMenuItem(0);
        EventScreensTest.waitFor(() -> find.sNote.length == 0);
        assertEquals(0, recent.getAdapter().getCount());
    }

    @Test
    public void emptyKeywordSearchesNothing() throws Exception {
        ((EditText) find.findViewById(R.id.Ed_UltimaFindKeyword)).setText("");
        find.onUltimaFindClicked(null);
        assertEquals("請輸入文字", ShadowToast.getTextOfLatestToast());
        assertNull(EventScreensTest.started(PPGUltima_Find_Result.class));
        assertNotNull(find.sNote);
    }
}
