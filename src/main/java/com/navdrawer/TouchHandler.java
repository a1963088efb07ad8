/*
 * Abstract base whose subclasses implement handleTouch, which takes a MotionEvent and returns a
 * boolean.
 */
package com.navdrawer;

import android.view.MotionEvent;

abstract class TouchHandler {
  public abstract boolean handleTouch(MotionEvent e);
}
