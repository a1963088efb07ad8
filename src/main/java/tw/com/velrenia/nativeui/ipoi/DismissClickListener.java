/*
 * Dialog button handler that only dismisses the dialog; the editor it is given is stored but never
 * read.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final PPGiPOIEdit editor;

	DismissClickListener(PPGiPOIEdit editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
