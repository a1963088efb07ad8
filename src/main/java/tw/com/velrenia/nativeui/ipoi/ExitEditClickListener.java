/*
 * Dialog button handler that dismisses the dialog and then finishes the editor activity without
 * saving anything.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class ExitEditClickListener implements DialogInterface.OnClickListener {
	final PPGiPOIEdit editor;

	ExitEditClickListener(PPGiPOIEdit editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		editor.finish();
	}
}
