package com.pelnevan;

/**
 * The player thread of the blocking prompts (PlaySoundBlock, PlayPCMBlock): it takes each file
 * from the Audio Play Thread Queue, plays it as PlaySound does, then wakes the thread that waits
 * on that file's string.
 */
class AudioPlayThread extends Thread {

	AudioPlayThread() {
		super("Audio Play Thread");
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				String strWavFile = PapagoJNI.audioTrackQueue.take();
				try {
					PapagoJNI.PlaySound(strWavFile);
				} finally {
					synchronized (strWavFile) {
						strWavFile.notify();
					}
				}
			}
		} catch (InterruptedException e) {
			// the thread ends
		}
	}
}
