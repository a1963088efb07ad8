/*
 * Touch listener that lets the user drag a popup window. A down event records the touch point
 * inside the view, and each move event shifts the window by the offset from that point.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class NaviScenePopupDragListener implements View.OnTouchListener {
    final NaviScene_Ultima naviScene;
    private final PopupWindow remindWindow;
    int mX;
    int mY;
    int mScreenX;
    int mScreenY;

    NaviScenePopupDragListener(NaviScene_Ultima naviScene, PopupWindow remindWindow) {
        this.naviScene = naviScene;
        this.remindWindow = remindWindow;
        // The position is tracked from 0,0, so the first drag places the window relative to the
        // screen origin, not where it was shown.
        this.mScreenX = 0;
        this.mScreenY = 0;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case 0:
                view.setFocusable(true);
                this.mX = (int)event.getX();
                this.mY = (int)event.getY();
                break;
            case 2:
                // Move the popup by the drag offset
                int deltaX = (int)(event.getX() - (float)this.mX);
                int deltaY = (int)(event.getY() - (float)this.mY);
                this.mScreenX += deltaX;
                this.mScreenY += deltaY;
                // A width and height of -1 keep the window's current size.
                this.remindWindow.update(this.mScreenX, this.mScreenY, -1, -1);
        }

        // Every event is consumed, including ones that are not down or move.
        return true;
    }
}
