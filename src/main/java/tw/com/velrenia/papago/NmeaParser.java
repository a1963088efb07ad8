package tw.com.velrenia.papago;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

class NmeaParser {

	PositionInfo currentFix = new PositionInfo();

	/**
	 * The map is static. Each constructor re-registers both handlers, so all parsers share the
	 * newest entries.
	 */
	private static final Map<String, SentenceHandler> sentenceHandlers = new HashMap<String, SentenceHandler>();

	// Converts "ddmm.mmmm" with a N/S hemisphere to signed decimal degrees.
	static float parseLatitude(String value, String hemisphere) {				

		// For example, "2503.1234" gives 25 + 3.1234/60 ≈ 25.0521 degrees.
		float f = Float.parseFloat(value.substring(2)) / 60.0F
				+ Float.parseFloat(value.substring(0, 2));

		if (hemisphere.startsWith("S"))
			f = -f;

		return f;
	}

	// Converts "dddmm.mmmm" with an E/W hemisphere to signed decimal degrees.
	static float parseLongitude(String value, String hemisphere) {
		
		// For example, "12130.0000" gives 121 + 30/60 = 121.5 degrees.
		float f = Float.parseFloat(value.substring(3)) / 60.0F
				+ Float.parseFloat(value.substring(0, 3));

		if (hemisphere.startsWith("W"))
			f = -f;

		return f;
	}

	// Converts the UTC time "hhmmss.ss" on the date "ddmmyy" (without one, on the date of the
	// previous time, else of today) to milliseconds since 1970.
	static long parseTime(String value, String date, long previous) {

		float hhmmss = Float.parseFloat(value);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(previous != 0 ? previous : System.currentTimeMillis());
		if (date.length() == 6) {
			int yy = Integer.parseInt(date.substring(4));
			utc.set(yy + (yy < 80 ? 2000 : 1900), Integer.parseInt(date.substring(2, 4)) - 1, Integer.parseInt(date.substring(0, 2)));
		}
		utc.set(Calendar.HOUR_OF_DAY, (int) hhmmss / 10000);
		utc.set(Calendar.MINUTE, (int) hhmmss / 100 % 100);
		utc.set(Calendar.SECOND, 0);
		utc.set(Calendar.MILLISECOND, Math.round(hhmmss % 100 * 1000));
		// A time without a date that falls more than 12 h before the previous one is on the next day.
		if (date.length() != 6 && previous != 0 && utc.getTimeInMillis() < previous - 12 * 3600000L)
			utc.add(Calendar.DATE, 1);
		return utc.getTimeInMillis();
	}
	
    public NmeaParser() {  // constructor
    	
    	sentenceHandlers.put("GPGGA", new GgaSentenceHandler(this));
    	
    	sentenceHandlers.put("GPRMC", new RmcSentenceHandler(this));
    }
    
    public PositionInfo parse(String dataLine) {
    
    	if ( dataLine.startsWith("$") ) {
    		
    		// The name is the first field without "$", such as "GPRMC". A line without "$" returns
    		// the previous fix unchanged.
    		String[] dataParts = dataLine.substring(1).split(",");
	    	     	
	    	String sentenceName = dataParts[0];
	    	    	
	    	if ( sentenceHandlers.containsKey(sentenceName) ) {
	    		
	    		sentenceHandlers.get(sentenceName).handle(dataParts, currentFix);
	    	}
	    	
	    	currentFix.updateFixFlag();
    	}
    	
    	return currentFix;
    }        
}
