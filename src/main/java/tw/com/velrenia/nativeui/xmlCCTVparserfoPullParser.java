/*
 * Parses a CCTV list from an XML string with an XmlPull parser. Each CCTV element becomes a
 * javaCCTVList filled from its attributes and is appended when its end tag arrives, so entries
 * keep document order. On a parse or I/O error the stack trace is printed and whatever was
 * collected so far is returned.
 */
package tw.com.velrenia.nativeui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import tw.com.velrenia.nativeui.ppgclass.javaCCTVList;

public class xmlCCTVparserfoPullParser {
	 /**
	  * A null xml throws an exception that is not caught here, and missing attributes leave their
	  * fields null. For example, <CCTV Id="A1"/> yields one entry with strID "A1" and every other
	  * field null, since an empty element still produces a start and an end tag.
	  */
	 public List<javaCCTVList> parse(String xml) 
	 {
		 XmlPullParserFactory factory;
	     XmlPullParser parser;
		 List<javaCCTVList> tmpCCTVList = null;
		 try {
		  	        factory = XmlPullParserFactory.newInstance();
		  	        parser = factory.newPullParser();
		  	        parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
		  	        int event = parser.getEventType();
		  	        javaCCTVList tmpPPGA = null;
		  	        while (event != XmlPullParser.END_DOCUMENT){
		  	        	switch (event) {
		  	        	case XmlPullParser.START_DOCUMENT:
		  	        		// getEventType reports START_DOCUMENT first, so the list exists before
		  	        		// any tag is handled.
		  	        		tmpCCTVList = new ArrayList<javaCCTVList>();
		  	        		break;
		  	        	case XmlPullParser.START_TAG: {
		  	        		String strTag = parser.getName();

		  	        		if (strTag.equals("CCTV")) {
		  	        			tmpPPGA = new javaCCTVList();
		  	        			tmpPPGA.strID = parser.getAttributeValue(null,"Id");
		  	        			tmpPPGA.strRoadSection = parser.getAttributeValue(null,"RoadSection");
		  	        			tmpPPGA.strLon = parser.getAttributeValue(null,"Longitude");
		  	        			tmpPPGA.strLat = parser.getAttributeValue(null, "Latitude");
		  						tmpPPGA.strFWNodeID = parser.getAttributeValue(null, "FreewayNodeId");
		  						tmpPPGA.strUrl = parser.getAttributeValue(null, "Url");
		  						tmpPPGA.strStatus = parser.getAttributeValue(null, "Status");
		  						tmpPPGA.strStatusNote = parser.getAttributeValue(null, "StatusNote");
		  						tmpPPGA.strFormat = parser.getAttributeValue(null, "Format"); 
		  						
		  	        		}
		  	        		break;
		  	        	}
		  	        	case XmlPullParser.END_TAG: {
		    					String strName = parser.getName();

		    					if (strName.equals("CCTV")) 
		    					{
		    						// Adds the object built at the most recent CCTV start tag.
		    						tmpCCTVList.add(tmpPPGA);
		    					}
		    					break;
		    				}
		  	        	}
		  	        	event = parser.next();
		  	        }
		  	      
		  	        
		     } catch (XmlPullParserException e) {
		  	        e.printStackTrace();
		  	    } catch (IOException e) {
		  	        e.printStackTrace();
		  	    }	     
		 
		 return tmpCCTVList;
	}
}
