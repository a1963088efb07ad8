/*
 * applyPadding sets drawer.paddedView's left and top padding from a rectangle, zeroes right and
 * bottom, then requests layout. The drawer field must be set before it is called.
 */
package com.navdrawer;

import android.graphics.Rect;
import android.widget.LinearLayout;

class DrawerContainer extends LinearLayout {
  SimpleSideDrawer drawer;

  protected DrawerContainer() {
    super(null);
  }

  public void applyPadding(Rect r) {
    drawer.paddedView.setPadding(r.left, r.top, 0, 0);
    requestLayout();
  }
}
