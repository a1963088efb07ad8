/*
 * Copies each non-empty RMC field into the shared fix: time with the date, the status letter as
 * the locate flag, latitude, longitude, speed and course angle.
 */
package tw.com.velrenia.papago;

class RmcSentenceHandler implements SentenceHandler {
 
	final NmeaParser parser;
	
	RmcSentenceHandler(NmeaParser parser) { // constructor
	
		super();
		
		this.parser = parser;
	}
	
	@Override
	public boolean handle(String[] sentenceParts, PositionInfo currentFix) {
		
		if ( !sentenceParts[1].equals("") ) {
			
			// The date, as ddmmyy, is at index 9; without it, the day comes from the previous fix.
			currentFix.time = NmeaParser.parseTime(sentenceParts[1], sentenceParts.length > 9 ? sentenceParts[9] : "", currentFix.time);
		}
		
		if ( !sentenceParts[2].equals("") ) {
			
			// "A" in either case sets locate and any other letter, such as "V", clears it; an
			// empty status leaves it unchanged.
			if ( sentenceParts[2].equalsIgnoreCase("A") ) {
				
				currentFix.locate = true;
			}
			else {
				
				currentFix.locate = false;
			}
		}
		
		if ( !sentenceParts[3].equals("") && !sentenceParts[4].equals("") ) {
			
			currentFix.latitude = NmeaParser.parseLatitude(sentenceParts[3], sentenceParts[4]);
		}
		
		if ( !sentenceParts[5].equals("") && !sentenceParts[6].equals("") ) {
			
			currentFix.longitude = NmeaParser.parseLongitude(sentenceParts[5], sentenceParts[6]);
		}
		
		if ( !sentenceParts[7].equals("") ) {
			
			// Kept in knots; GpsPollTask converts it to m/s.
			currentFix.speed = Float.parseFloat(sentenceParts[7]);
		}
		
		if ( !sentenceParts[8].equals("") ) {
			
			currentFix.angle = Float.parseFloat(sentenceParts[8]);
		}
		
    	return true;
    }
}
