package com.pelnevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Draws the pictures of an MjpegView's source on the view's surface for as long as the view is
 * running. The source is read again on every pass, so a source swapped in with assignSource is
 * shown from its next picture on.
 */
public class MjpegRenderThread extends Thread {
	/** Display modes: the picture at its own size, centred; fitted keeping its shape; stretched. */
	static final int SIZE_STANDARD = 1;
	static final int SIZE_BEST_FIT = 4;
	static final int SIZE_FULLSCREEN = 8;

	private final MjpegView view;
	private final SurfaceHolder holder;

	public MjpegRenderThread(MjpegView view, SurfaceHolder holder, Context context) {
		this.view = view;
		this.holder = holder;
	}

	public void setSize(int width, int height) {
		synchronized (holder) {
			view.viewWidth = width;
			view.viewHeight = height;
		}
	}

	private Rect destRect(int bmw, int bmh) {
		int x, y;
		switch (view.displayMode) {
		case SIZE_BEST_FIT:
			float ratio = (float) bmw / (float) bmh;
			bmw = view.viewWidth;
			bmh = (int) (view.viewWidth / ratio);
			if (bmh > view.viewHeight) {
				bmh = view.viewHeight;
				bmw = (int) (view.viewHeight * ratio);
			}
			break;
		case SIZE_FULLSCREEN:
			return new Rect(0, 0, view.viewWidth, view.viewHeight);
		default:
			break;
		}
		x = (view.viewWidth - bmw) / 2;
		y = (view.viewHeight - bmh) / 2;
		return new Rect(x, y, x + bmw, y + bmh);
	}

	@Override
	public void run() {
		while (view.running) {
			MjpegInputStream source = view.source;
			Bitmap frame = null;
			if (view.surfaceReady && source != null) {
				try {
					frame = source.readFrame();
				} catch (IOException e) {
					// the stream ended or broke: wait for the next source
				}
			}
			if (frame == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				continue;
			}

			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					synchronized (holder) {
						canvas.drawColor(Color.BLACK);
						canvas.drawBitmap(frame, null, destRect(frame.getWidth(), frame.getHeight()), null);
					}
				}
			} finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
