package com.prilaren.engine;

/**
 * Stand-in for the Prilaren text-to-speech engine (com.prilaren.engine.PlayStreamMgr, a native
 * library that is not part of this repository). It speaks no language: for each queued text it
 * produces 16 kHz mono 16-bit PCM with one short tone per word (a run of letters or digits, or a
 * single CJK character) and a short pause after it, and hands the PCM to the callback in 10 ms
 * chunks, as the engine does, so that the app's own queueing, threads and audio output run.
 */
public class PlayStreamMgr {

	/** Receives the PCM the engine produces. */
	public interface AudioCallback {
		int audioCallbackMethod(int type, byte[] data, int length);
	}

	private static final int SAMPLE_RATE = 16000;
	private static final int CHUNK_SAMPLES = SAMPLE_RATE / 100;
	private static final int TONE_MS = 120;
	private static final int PAUSE_MS = 40;

	private final AudioCallback callback;
	private boolean initialised = false;
	private int speed = 100;
	private int volume = 100;
	private volatile boolean stopped = false;

	public PlayStreamMgr(AudioCallback callback) {
		this.callback = callback;
	}

	public boolean init() {
		initialised = true;
		return true;
	}

	/** Speaking speed in percent of normal; 200 makes each tone half as long. */
	public void setSpeed(int speed) {
		this.speed = Math.max(10, speed);
	}

	/** Output volume in percent. */
	public void setVolume(int volume) {
		this.volume = Math.max(0, volume);
	}

	/**
	 * Speaks a queue of items: pairs of an int[]{type} and its payload. Type 1 is text, "A", a
	 * rate letter, then the text itself. Returns when all is spoken or stop() was called.
	 */
	public void process(Object[] items) {
		stopped = false;
		if (!initialised || items == null) {
			return;
		}
		for (int i = 0; i + 1 < items.length && !stopped; i += 2) {
			if (!(items[i] instanceof int[]) || ((int[]) items[i])[0] != 1 || !(items[i + 1] instanceof String)) {
				continue;
			}
			String text = (String) items[i + 1];
			speak(text.length() > 2 ? text.substring(2) : "");
		}
	}

	public void stop() {
		stopped = true;
	}

	public void release() {
		stopped = true;
		initialised = false;
	}

	private void speak(String text) {
		int wordIndex = 0;
		int i = 0;
		while (i < text.length() && !stopped) {
			int cp = text.codePointAt(i);
			if (isCjk(cp)) {
				tone(cp, wordIndex++);
				i += Character.charCount(cp);
			} else if (Character.isLetterOrDigit(cp)) {
				int hash = 0;
				while (i < text.length()) {
					int c = text.codePointAt(i);
					if (!Character.isLetterOrDigit(c) || isCjk(c)) {
						break;
					}
					hash = hash * 31 + c;
					i += Character.charCount(c);
				}
				tone(hash, wordIndex++);
			} else {
				i += Character.charCount(cp);
			}
		}
	}

	private static boolean isCjk(int cp) {
		Character.UnicodeScript script = Character.UnicodeScript.of(cp);
		return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
				|| script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL;
	}

	/** One word: a sine tone whose pitch follows the word, then silence. */
	private void tone(int wordHash, int wordIndex) {
		double frequency = 440.0 + 55.0 * Math.floorMod(wordHash + wordIndex, 8);
		int amplitude = Math.min(32767, volume * 30);
		int toneSamples = SAMPLE_RATE * TONE_MS / 1000 * 100 / speed;
		int pauseSamples = SAMPLE_RATE * PAUSE_MS / 1000 * 100 / speed;
		int total = toneSamples + pauseSamples;
		for (int start = 0; start < total && !stopped; start += CHUNK_SAMPLES) {
			int n = Math.min(CHUNK_SAMPLES, total - start);
			byte[] chunk = new byte[n * 2];
			for (int k = 0; k < n; k++) {
				int s = start + k;
				short sample = 0;
				if (s < toneSamples) {
					sample = (short) (amplitude * Math.sin(2.0 * Math.PI * frequency * s / SAMPLE_RATE));
				}
				chunk[2 * k] = (byte) (sample & 0xFF);
				chunk[2 * k + 1] = (byte) ((sample >> 8) & 0xFF);
			}
			callback.audioCallbackMethod(1, chunk, chunk.length);
		}
	}
}
