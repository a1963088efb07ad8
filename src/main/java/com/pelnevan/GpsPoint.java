package com.pelnevan;

/**
 * One GPS fix as PapagoJNI keeps it: location status (0 none, 1 searching, 2 fixed), bearing,
 * latitude and longitude in millionths of a degree, altitude in metres, speed in km/h, accuracy
 * in metres and the fix time in UTC milliseconds.
 */
public class GpsPoint {
	public int locStatus;
	public int angle;
	public int latitude;
	public int longitude;
	public int altitude;
	public int speedKm;
	public int accuracy;
	public long utcTime;

	public GpsPoint() {
	}

	public GpsPoint(int locStatus, int angle, int latitude, int longitude, int altitude, int speedKm, int accuracy, long utcTime) {
		this.locStatus = locStatus;
		this.angle = angle;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.speedKm = speedKm;
		this.accuracy = accuracy;
		this.utcTime = utcTime;
	}

	/**
	 * One line of a recording file: the eight fields separated by commas.
	 */
	public String toLine() {
		return locStatus + "," + angle + "," + latitude + "," + longitude + "," + altitude + ","
				+ speedKm + "," + accuracy + "," + utcTime;
	}

	/**
	 * Reads a line written by toLine; returns null for a line that does not hold eight numbers.
	 */
	public static GpsPoint parse(String line) {
		String[] parts = line.trim().split(",");
		if (parts.length != 8) {
			return null;
		}
		try {
			return new GpsPoint(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]),
					Integer.parseInt(parts[5]), Integer.parseInt(parts[6]), Long.parseLong(parts[7]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
