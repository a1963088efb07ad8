package com.pelnevan;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tw.com.velrenia.util.Logger;

/**
 * Engineering-mode GPS recorder. While recording, each fix that GpsLocationListener accepts is
 * appended as one line to GPS_yyyyMMdd_HHmmss.txt in external storage (the folder the
 * engineering mode lists .txt files from). Playback reads the chosen file (gpsFilePath) into
 * records; the playback timer then feeds them one a second through PapagoHandler (message 9999)
 * to PapagoJNI.SetGPSRecordData, while the live GPS listeners stand aside.
 */
public class GpsRecorder {
	private static final String LOG_TAG = "GpsRecorder";

	public boolean isRecording = false;
	public boolean isPlayingBack = false;
	/** The latest recorded fix. */
	public GpsPoint gpsInfo = new GpsPoint();
	public List<GpsPoint> records = new ArrayList<GpsPoint>();
	public String gpsFilePath = null;

	private PrintWriter writer = null;

	/**
	 * Opens a new recording file; the previous one, if any, is closed.
	 */
	public void startRecording() {
		if (writer != null) {
			writer.close();
			writer = null;
		}
		String name = "GPS_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try {
			writer = new PrintWriter(new FileWriter(file, true));
			Logger.log(LOG_TAG, "recording to " + file.getPath());
		} catch (IOException e) {
			Logger.error(LOG_TAG, "cannot record to " + file.getPath() + ": " + e);
		}
	}

	public void record(int locStatus, int angle, int latitude, int longitude, int altitude, int speedKm, int accuracy, long utcTime) {
		gpsInfo = new GpsPoint(locStatus, angle, latitude, longitude, altitude, speedKm, accuracy, utcTime);
		if (writer != null) {
			writer.println(gpsInfo.toLine());
			writer.flush();
		}
	}

	/**
	 * Loads gpsFilePath into records. True when the file gave at least one fix.
	 */
	public boolean preparePlayback() {
		records = new ArrayList<GpsPoint>();
		if (gpsFilePath == null) {
			return false;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(gpsFilePath));
			try {
				for (String line; (line = reader.readLine()) != null; ) {
					GpsPoint point = GpsPoint.parse(line);
					if (point != null) {
						records.add(point);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Logger.error(LOG_TAG, "cannot read " + gpsFilePath + ": " + e);
		}
		return !records.isEmpty();
	}

	public void startPlayback() {
		isPlayingBack = true;
		Logger.log(LOG_TAG, "playback of " + records.size() + " fixes from " + gpsFilePath);
	}

	public void stopPlayback() {
		isPlayingBack = false;
		Logger.log(LOG_TAG, "playback stopped");
	}
}
