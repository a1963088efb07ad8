package tw.com.velrenia.nativeui.ipoi;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the POI list by the search text after every change.
 */
class SearchInputWatcher implements TextWatcher {
    final BasePPGiPOIList list;

    SearchInputWatcher(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public void afterTextChanged(Editable e) {
        this.list.fillList(e.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
