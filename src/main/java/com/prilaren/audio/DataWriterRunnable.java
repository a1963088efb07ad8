/*
 * Runs on the data thread started by startPlayback. While playback is on, it opens an optional WAV
 * recording, hands a snapshot of the queued items to the owner's stream manager and then closes
 * the recording. The playback thread keeps polling until this thread ends.
 */
package com.prilaren.audio;

import java.text.SimpleDateFormat;
import java.util.Date;

import tw.com.velrenia.util.Logger;

class DataWriterRunnable implements Runnable {
	final PlayStreamAudio owner;
	DataWriterRunnable(PlayStreamAudio owner) { this.owner = owner; }
	@Override
	public void run()
	{
		android.os.Process.setThreadPriority(-16);
		Logger.debug("PlayStreamAudio", "Data thread into");

		if (owner.playing)
		{
			if (PlayStreamAudio.recordingEnabled) {
				SimpleDateFormat fileDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
				try {
					owner.wavWriter = new WavWriter(owner.context, String.format("TTS_%s.wav", new Object[] { fileDate.format(new Date()) }));
					owner.wavWriter.writeHeader(16, 1, PlayStreamAudio.sampleRate);
				} catch (Exception ignored) { }  }
			Object[] items = null;
			// Copying under the queue's lock keeps type and payload pairs intact, and lets callers
			// keep queueing while process works on the fixed copy.
			synchronized (owner.playItems) {
				items = owner.playItems.toArray();
			}
			owner.streamManager.process(items);
			try {
				if (owner.wavWriter != null) {
					// finish writes the size fields; clearing the field afterwards makes later
					// callbacks skip recording.
					owner.wavWriter.finish();
					owner.wavWriter = null;
				}
			} catch (Exception ignored) { }

			Logger.info("PlayStreamAudio", "mCountFrames=" + owner.frameCount);
		}
		Logger.debug("PlayStreamAudio", "Data thread leave");
	}
}
