/*
 * Activity that lets the user pick a POI category layer and returns the chosen index as the
 * "poilayer" extra. onCreate reads the starting index from the "layer" extra, builds the adapter
 * once over the shared items list and fills it. loadList refills items in place and builds a fresh
 * ListView, and onResume calls it again. A row tap, through LayerItemClickListener, or the Back
 * key both finish the activity with RESULT_OK.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tw.com.velrenia.ipoi.ipoiDBInfo;
import tw.com.velrenia.nativeui.PPGBaseActionBarActivity;

public class PPGiPOILayerList extends PPGBaseActionBarActivity {
    SimpleAdapter adapter;
    ArrayList<HashMap<String, Object>> items = new ArrayList();
    int layerIndex = 0;


    public SimpleAdapter createAdapter() {
        return new SimpleAdapter(this, items, R.layout.vlist, new String[]{"icon", "ItemTitle"}, new int[]{R.id.img, R.id.title});
    }


    public void loadList() {
        this.items.clear();
        // The last CategoryStr entry gets no row: with 5 entries, rows 0 to 3 are shown.
        for (int i = 0; i < ipoiDBInfo.CategoryStr.length - 1; i++) {
            HashMap<String, Object> map = new HashMap();
            // Index 7 becomes the drawable name "ipoi_0007"; getIdentifier returns 0 when no such
            // drawable exists.
            map.put("icon", Integer.valueOf(getResources().getIdentifier(String.format(Locale.US, "ipoi_%04d", new Object[]{Integer.valueOf(i)}), "drawable", getPackageName())));
            map.put("ItemTitle", ipoiDBInfo.CategoryStr[i]);
            this.items.add(map);
        }

        ListView listView = new ListView(this);
        listView.setDivider(getResources().getDrawable(R.drawable.dividercolor1));
        listView.setDividerHeight(2);
        listView.setBackgroundColor(Color.parseColor("#ff" + "312e2a"));
        listView.setAdapter(this.adapter);
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new LayerItemClickListener(this));
        setContentView(listView);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns the current layerIndex, which is the starting "layer" extra unless
                // a row tap changed it.
                getIntent().putExtra("poilayer", layerIndex);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void onResume() {
        super.onResume();
        loadList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.adapter = createAdapter();
        this.layerIndex = 0;
        this.layerIndex = getIntent().getIntExtra("layer", 0);
        loadList();
        getSupportActionBar().setTitle(R.string.ids_native_layerclass);
    }
}
