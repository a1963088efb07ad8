/*
 * Confirms a typed restaurant name. When the field is not empty, it opens the detail popup with
 * that name and closes the name popup.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.EditText;

class RestaurantNameConfirmClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    private final EditText input;
    RestaurantNameConfirmClickListener(NaviScene_Ultima scene, EditText input) {
        this.scene = scene;
        this.input = input;
    }

    public void onClick(View v) {
        // Empty text is ignored, so the name popup stays open until something is typed.
        if (input.getText().length() > 0) {
            scene.ShowPopDetail(input.getText().toString());
            // ShowPopDetail is called first. The name popup is then dismissed and its reference
            // cleared, and the null check keeps a repeated tap from dismissing it twice.
            if (scene.mPopupRestaurantName != null) {
                scene.mPopupRestaurantName.dismiss();
                scene.mPopupRestaurantName = null;
            }
        }
    }
}
