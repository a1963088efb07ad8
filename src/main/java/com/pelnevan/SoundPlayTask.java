package com.pelnevan;

import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.IOException;

import tw.com.velrenia.util.Logger;

/**
 * Plays the start-up sound off the calling thread: reads the WAV file named by the one parameter
 * and streams it through PapagoJNI.playStream.
 */
class SoundPlayTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... files) {
		try {
			FileInputStream fis = new FileInputStream(files[0]);
			try {
				WavHeader wav = PapagoJNI.readHeader(fis);
				byte[] audioData = PapagoJNI.readWavPcm(wav, fis);
				PapagoJNI.playStream(wav, audioData);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			Logger.log(PapagoJNI.StrLogTag, "IOException !!!!!!!!!!" + files[0]);
		}
		return null;
	}
}
