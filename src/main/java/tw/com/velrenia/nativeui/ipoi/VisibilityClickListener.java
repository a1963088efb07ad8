/*
 * Applies a choice from a three-item visibility list: indexes 0, 1 and 2 store visibility 0, 100
 * and 200 in the POI and show the public, friend or just-me label. Any other index only dismisses
 * the dialog.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

import com.ixretix.letspapago.R;

class VisibilityClickListener implements DialogInterface.OnClickListener {
	final PPGiPOIEdit editor;

	VisibilityClickListener(PPGiPOIEdit editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch(which) {
		case 0:
			editor.poiData.PoiData.visibility = 0;
			editor.visibilityEdit.setText(editor.getResources().getString(R.string.ids_ipoi_VisPublic));
			break;
		case 1:
			editor.poiData.PoiData.visibility = 100;
			editor.visibilityEdit.setText(editor.getResources().getString(R.string.ids_ipoi_VisFriend));
			break;
		case 2:
			editor.poiData.PoiData.visibility = 200;
			editor.visibilityEdit.setText(editor.getResources().getString(R.string.ids_ipoi_VisJustMe));
			break;
		}
	}
}
