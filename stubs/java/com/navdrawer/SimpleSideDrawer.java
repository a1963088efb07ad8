package com.navdrawer;

import android.view.View;

/**
 * Stand-in for the side-drawer library class com.navdrawer.SimpleSideDrawer, which no registry
 * serves. The given DrawerContainer reads only its paddedView, the view that takes the window
 * insets as padding; TouchHandler calls nothing on it.
 */
public class SimpleSideDrawer {

	View paddedView;
}
