package tw.com.velrenia.papago;

import java.util.HashMap;
import java.util.Map;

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
