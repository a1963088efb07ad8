package com.pelnevan;

/**
 * Posted by BitmapView after each draw: asks for the next one.
 */
class ViewInvalidator implements Runnable {
	private final BitmapView view;

	ViewInvalidator(BitmapView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
