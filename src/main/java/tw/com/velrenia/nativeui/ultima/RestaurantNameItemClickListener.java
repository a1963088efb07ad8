/*
 * Copies the tapped suggestion from the names list into the restaurant name field of the report
 * view.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixretix.letspapago.R;

import java.util.ArrayList;

class RestaurantNameItemClickListener implements AdapterView.OnItemClickListener {
    final NaviScene_Ultima scene;
    /**
     * The names are read by the adapter position, so this list must be in the same order as the
     * adapter's items.
     */
    private final ArrayList names;
    RestaurantNameItemClickListener(NaviScene_Ultima scene, ArrayList names) {
        this.scene = scene;
        this.names = names;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((EditText) scene.view1.findViewById(R.id.Ultima_ReportRestaurantEditText)).setText(((String) names.get(position)).toString());
    }
}
