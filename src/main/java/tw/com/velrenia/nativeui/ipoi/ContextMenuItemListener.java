/*
 * Turns a plain tap on a list row into opening that row's context menu; the position and id are
 * ignored.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.view.View;
import android.widget.AdapterView;

class ContextMenuItemListener implements AdapterView.OnItemClickListener {
    final BasePPGiPOIList list;

    ContextMenuItemListener(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.showContextMenu();
    }
}
