/*
 * Marks the editor as modified. Every completed text change sets editor.dirty to true, and nothing
 * here resets it; the other two callbacks do nothing.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.text.Editable;
import android.text.TextWatcher;

class DirtyTextWatcher implements TextWatcher {
	final PPGiPOIEdit editor;

	DirtyTextWatcher(PPGiPOIEdit editor) {
		this.editor = editor;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		editor.dirty = true;
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

}
