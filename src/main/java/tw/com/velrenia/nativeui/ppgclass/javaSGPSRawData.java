/*
 * Holds one GPS reading: latitude, longitude and altitude as doubles, HDOP and PDOP, hemisphere
 * bytes, satellite count, speed, heading and a validity byte. The constructor zeroes everything,
 * so a new instance reads as South and West and is not marked invalid.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSGPSRawData {
	public double dLatitude;    /*!< Latitude. */
	public double dLongitude;    /*!< Longitude. */
	public double dAltitude;    /*!< Altitude. */
	
	public double dHDOP;        /*!< Horizontal dilution of precision. */
	public double dPDOP;        /*!< Position dilution of precision. */
	
	public byte   byDirectNS;    /*!< North/south direction (1 = North, 0 = South). */
	public byte   byDirectEW;    /*!< East/west direction (1 = East, 0 = West). */
	public byte   byTotalViewSV; /*!< Total number of satellites in view. */
	
	/**
	 * Speed is a whole number, so any fraction of a km/h is lost.
	 */
	public int    nSpeedByKM;    /*!< Speed by kilometers per hour (Km/h). */
	/**
	 * Heading is an int, so it holds whole degrees only.
	 */
	public int    nAngleToNorth; /*!< Angle to north. (0.0Å]360.0) */
	
	public byte   byValidity;    /*!< Data validity (1 = invalid). */
	
	public javaSGPSRawData() {
		 dLatitude=0;    /*!< Latitude. */
		 dLongitude=0;    /*!< Longitude. */
		 dAltitude=0;    /*!< Altitude. */
		
		 dHDOP=0;        /*!< Horizontal dilution of precision. */
		 dPDOP=0;        /*!< Position dilution of precision. */
		
		 byDirectNS=0;    /*!< North/south direction (1 = North, 0 = South). */
		 byDirectEW=0;    /*!< East/west direction (1 = East, 0 = West). */
		 byTotalViewSV=0; /*!< Total number of satellites in view. */
		
		 nSpeedByKM=0;    /*!< Speed by kilometers per hour (Km/h). */
		 nAngleToNorth=0; /*!< Angle to north. (0.0Å]360.0) */
		
		 byValidity=0;    /*!< Data validity (1 = invalid). */
	}
}
