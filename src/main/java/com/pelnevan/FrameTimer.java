package com.pelnevan;

/**
 * The frame pace of a BitmapView: the view and the time between two frames, in milliseconds.
 * BitmapView keeps one as refreshTimer; its redraws are posted by ViewInvalidator.
 */
class FrameTimer {
	final BitmapView view;
	final int intervalMs;

	FrameTimer(BitmapView view, int intervalMs) {
		this.view = view;
		this.intervalMs = intervalMs;
	}
}
