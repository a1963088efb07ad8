package tw.com.velrenia.geo;

import java.util.Locale;

import tw.com.velrenia.nativeui.ppgclass.javaSCoordinateTran;

/**
 * Converts between the GPS strings that POI records carry (decimal degrees, x = longitude,
 * y = latitude, e.g. "121.574494") and the engine's GIS ints (millionths of a degree, e.g.
 * 121574494), through javaSCoordinateTran's degree/minute pair (GetXY2 and GetLoLa2).
 */
public class CoordinateConverter {

	/**
	 * GPS strings to {x, y} GIS ints. Some callers hand in the server's coordinates, which are
	 * already millionths of a degree (String.valueOf of a long): a value beyond +-180 is taken
	 * as such and kept as it is.
	 */
	public static int[] toGisPoint(String x, String y) {
		double lon = Double.parseDouble(x.trim());
		double lat = Double.parseDouble(y.trim());
		javaSCoordinateTran tran = new javaSCoordinateTran();
		tran.m_fLo2Deg = lon;
		tran.m_fLa2Deg = lat;
		tran.GetXY2();
		int[] xy = new int[2];
		xy[0] = (int) Math.round(Math.abs(lon) > 180 ? lon : tran.m_fTm2X);
		xy[1] = (int) Math.round(Math.abs(lat) > 180 ? lat : tran.m_fTm2Y);
		return xy;
	}

	/**
	 * GIS ints (millionths of a degree) to {x, y} GPS strings in decimal degrees with six places.
	 */
	public static String[] toGpsStrings(int x, int y) {
		javaSCoordinateTran tran = new javaSCoordinateTran();
		tran.m_fTm2X = x;
		tran.m_fTm2Y = y;
		tran.GetLoLa2();
		double lon = Math.abs(tran.m_fLo2Deg) + tran.m_fLo2Min / 60.0;
		double lat = Math.abs(tran.m_fLa2Deg) + tran.m_fLa2Min / 60.0;
		return new String[] {
				String.format(Locale.US, "%.6f", x < 0 ? -lon : lon),
				String.format(Locale.US, "%.6f", y < 0 ? -lat : lat) };
	}
}
