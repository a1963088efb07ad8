/*
 * Shows an MJPEG stream on a SurfaceView by giving its holder to an MjpegRenderThread. setSource
 * stores a stream and calls startStream, which sets running and starts the thread, building a new
 * one if the old thread has terminated. stopStream clears running and blocks until the thread
 * ends. surfaceDestroyed stops the stream, surfaceChanged passes the new size to the thread, and
 * the overlay and mode settings are kept in package-visible fields.
 */
package com.pelnevan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tw.com.velrenia.nativeui.CCTV_Streaming;

public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {

	private MjpegRenderThread drawThread;

	MjpegInputStream source = null;
	boolean paused = false;
	boolean running = false;
	boolean surfaceReady = false;

	Paint overlayPaint;
	int overlayTextColor;
	int overlayBackgroundColor;
	int overlayPosition;
	int viewWidth, viewHeight;
	int displayMode;

	CCTV_Streaming streamingActivity = null;

	public MjpegView(Context context, Activity activity) {
		super(context);
		initView(context);

		// Any activity that is not a CCTV_Streaming throws ClassCastException here; the
		// AttributeSet constructor leaves this field null.
		streamingActivity = (CCTV_Streaming) activity;
	}

	public MjpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		drawThread = new MjpegRenderThread(this, holder, context);

		setFocusable(true);

		overlayPaint = new Paint();
		overlayPaint.setTextAlign(Paint.Align.LEFT);
		overlayPaint.setTextSize(12);
		overlayPaint.setTypeface(Typeface.DEFAULT);
		overlayTextColor = Color.WHITE;
		overlayBackgroundColor = Color.BLACK;
		overlayPosition = 6;
		displayMode = 1;
		// Both return 0 before layout; surfaceChanged later passes the real size to the thread.
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	public void startStream() {
		if (source != null) {
			running = true;

			// With a null source the call does nothing, and if the thread is already alive, only
			// running is set to true.
			if (drawThread.isAlive() == false) {
				// A finished thread cannot be started again, so a new one is created.
				if (drawThread.getState() == Thread.State.TERMINATED) {
					drawThread = new MjpegRenderThread(this, getHolder(), getContext());
					drawThread.setSize(getWidth(), getHeight());
				}

				drawThread.start();
			}
		}
	}

	public void stopStream() {
		running = false;

		// join returns at once for a thread that was never started; otherwise it blocks until the
		// thread exits, retrying after each interrupt.
		boolean retry = true;
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawThread.setSize(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopStream();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	public void setSource(MjpegInputStream source) {
		this.source = source;

		// starts the render thread once a source is set
		startStream();
	}

	/**
	 * Stores the stream without starting rendering, unlike setSource.
	 */
	public void assignSource(MjpegInputStream source) {
		this.source = source;
	}

	public void setOverlayPaint(Paint p) {
		this.overlayPaint = p;
	}

	public void setOverlayTextColor(int c) {
		this.overlayTextColor = c;
	}

	public void setOverlayBackgroundColor(int c) {
		this.overlayBackgroundColor = c;
	}

	public void setOverlayPosition(int p) {
		this.overlayPosition = p;
	}

	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

}
