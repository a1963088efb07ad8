/*
 * Copies each non-empty GGA field into the shared fix: UTC time, latitude, longitude, quality as
 * an integer, the value at index 8 as accuracy, and altitude. Empty fields keep their old values,
 * and index 7 is not read.
 */
package tw.com.velrenia.papago;

class GgaSentenceHandler implements SentenceHandler {
  
	final NmeaParser parser;
	
	GgaSentenceHandler(NmeaParser parser) { // constructor
	
		super();
		
		this.parser = parser;
	}
	
	@Override
	public boolean handle(String[] sentenceParts, PositionInfo currentFix) {
		
		if ( !sentenceParts[1].equals("") ) {
			
			// GGA has no date, so the day comes from the previous fix time, or today if there is
			// none.
			currentFix.time = NmeaParser.parseTime(sentenceParts[1], "", currentFix.time);
		}
		
		if ( !sentenceParts[2].equals("") && !sentenceParts[3].equals("") ) {
			
			currentFix.latitude = NmeaParser.parseLatitude(sentenceParts[2], sentenceParts[3]);
		}
		if ( !sentenceParts[4].equals("") && !sentenceParts[5].equals("") ) {
			
			currentFix.longitude = NmeaParser.parseLongitude(sentenceParts[4], sentenceParts[5]);
		}
		if ( !sentenceParts[6].equals("") ) {
			
			currentFix.quality = Integer.parseInt(sentenceParts[6]);
		}
		if ( !sentenceParts[8].equals("") ) {
			
			currentFix.accuracy = Float.parseFloat(sentenceParts[8]);
		}
		if ( !sentenceParts[9].equals("") ) {
			
			currentFix.altitude = Float.parseFloat(sentenceParts[9]);
		}		
		
    	return true;
    }
}
