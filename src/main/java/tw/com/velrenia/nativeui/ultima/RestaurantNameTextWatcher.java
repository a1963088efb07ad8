/*
 * Watches the restaurant name field and enables the confirm image only while the field holds some
 * text.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.Utility;

class RestaurantNameTextWatcher implements TextWatcher {
    final NaviScene_Ultima scene;
    RestaurantNameTextWatcher(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void onTextChanged(CharSequence chars, int start, int before, int count) {
        // With empty text the confirm image is made unclickable and shown with the pass-button
        // bitmap, which is read as ARGB_8888.
        if (chars.length() <= 0) {
            ((ImageView) scene.view1.findViewById(R.id.Ultima_ReportRestaurantNameImageView)).setClickable(false);
            ((ImageView) scene.view1.findViewById(R.id.Ultima_ReportRestaurantNameImageView)).setImageBitmap(Utility.readBmp(scene, R.drawable.p_navi_define_pass_btn, Bitmap.Config.ARGB_8888, 1));
            return;
        }
        ((ImageView) scene.view1.findViewById(R.id.Ultima_ReportRestaurantNameImageView)).setClickable(true);
        ((ImageView) scene.view1.findViewById(R.id.Ultima_ReportRestaurantNameImageView)).setImageResource(R.drawable.ultima_navi_report_restaurant_sure_selector);
    }

    /**
     * Only onTextChanged is needed; this callback and afterTextChanged are left empty.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
