/*
 * Shows the import-done string as a long toast from the importer's list activity, then reloads
 * that list's POIs.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.widget.Toast;

import com.ixretix.letspapago.R;

class ImportDoneRunnable implements Runnable {
    final PoiImportRunnable importer;

    ImportDoneRunnable(PoiImportRunnable importer) {
        this.importer = importer;
    }

    @Override
    public void run() {
        Toast.makeText(this.importer.list, this.importer.list.getResources().getString(R.string.ids_ipoi_inputmypoiok), Toast.LENGTH_LONG).show();
        this.importer.list.loadPois();
    }
}
