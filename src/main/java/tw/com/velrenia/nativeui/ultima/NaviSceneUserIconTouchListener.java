/*
 * Touch listener that shows the pressed or normal image on a fixed user icon for down and up
 * events, whichever view received the touch. It forwards every event to the scene's
 * ShareBitmapView.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class NaviSceneUserIconTouchListener implements View.OnTouchListener {
    final NaviScene_Ultima naviScene;
    private final ImageView userIcon;
    private final Drawable pressedDrawable;
    private final Drawable normalDrawable;

    NaviSceneUserIconTouchListener(NaviScene_Ultima naviScene, ImageView userIcon, Drawable pressedDrawable, Drawable normalDrawable) {
        this.naviScene = naviScene;
        this.userIcon = userIcon;
        this.pressedDrawable = pressedDrawable;
        this.normalDrawable = normalDrawable;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            // Other actions, including move, leave the icon image unchanged.
            case 0:
                this.userIcon.setImageDrawable(this.pressedDrawable);
                break;
            case 1:
                this.userIcon.setImageDrawable(this.normalDrawable);
        }

        this.naviScene.ShareBitmapView.onTouchEvent(event);
        // Returning false lets the touched view continue its own handling, such as clicks.
        return false;
    }
}
