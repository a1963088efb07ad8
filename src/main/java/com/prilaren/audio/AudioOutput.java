package com.prilaren.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Writes the PCM it is given to an android.media.AudioTrack in stream mode. setAbort(true) makes
 * a blocked write or drain return at once; create clears the abort for the next session.
 */
public class AudioOutput {

	private AudioTrack track = null;
	private volatile boolean abort = false;
	private int bytesPerSecond = 0;
	private long bytesWritten = 0;
	private long startTime = 0;
	private Handler handler = null;
	private int what = 0;
	private int arg = 0;

	/**
	 * Makes a stream-mode track: channels 1 or 2, bits 8 or 16. False when the platform refuses it.
	 */
	public synchronized boolean create(int streamType, int channels, int bits, int sampleRate) {
		release();
		int channelConfig = (channels == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		int encoding = (bits == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
		if (minBufferSize <= 0) {
			return false;
		}
		try {
			track = new AudioTrack(streamType, sampleRate, channelConfig, encoding, minBufferSize * 2, AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			track = null;
			return false;
		}
		if (track.getState() != AudioTrack.STATE_INITIALIZED) {
			track.release();
			track = null;
			return false;
		}
		bytesPerSecond = sampleRate * channels * bits / 8;
		bytesWritten = 0;
		abort = false;
		return true;
	}

	/**
	 * Starts playing. When handler is given, it gets message what (arg1 = arg) once drain has
	 * played everything out.
	 */
	public synchronized void start(Handler handler, int what, int arg) {
		this.handler = handler;
		this.what = what;
		this.arg = arg;
		if (track != null) {
			track.play();
			startTime = System.nanoTime() / 1000000;
		}
	}

	public void write(byte[] data) {
		AudioTrack t = track;
		int offset = 0;
		while (t != null && !abort && offset < data.length) {
			int n = t.write(data, offset, data.length - offset);
			if (n <= 0) {
				break;
			}
			offset += n;
		}
		bytesWritten += offset;
	}

	/**
	 * Waits until everything written has been played, or until abort.
	 */
	public void drain() {
		if (track == null || bytesPerSecond == 0) {
			return;
		}
		long end = startTime + bytesWritten * 1000 / bytesPerSecond;
		while (!abort && System.nanoTime() / 1000000 < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		if (!abort && handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg, 0));
		}
	}

	public synchronized void stop() {
		if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
			try {
				track.stop();
			} catch (IllegalStateException ignored) {
			}
		}
	}

	public synchronized void release() {
		if (track != null) {
			track.release();
			track = null;
		}
	}

	public void setAbort(boolean abort) {
		this.abort = abort;
	}
}
