/*
 * Touch listener for a share button. When the touched view is an ImageView, it shows the pressed
 * image on down and the normal image on up, and it forwards every event to the scene's
 * ShareBitmapView.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class NaviSceneShareTouchListener implements View.OnTouchListener {
    final NaviScene_Ultima naviScene;
    private final Drawable pressedDrawable;
    private final Drawable normalDrawable;

    NaviSceneShareTouchListener(NaviScene_Ultima naviScene, Drawable pressedDrawable, Drawable normalDrawable) {
        this.naviScene = naviScene;
        this.pressedDrawable = pressedDrawable;
        this.normalDrawable = normalDrawable;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case 0:
                if (view instanceof ImageView) {
                    ((ImageView)view).setImageDrawable(this.pressedDrawable);
                }
                break;
            case 1:
                if (view instanceof ImageView) {
                    ((ImageView)view).setImageDrawable(this.normalDrawable);
                }
        }

        this.naviScene.ShareBitmapView.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
