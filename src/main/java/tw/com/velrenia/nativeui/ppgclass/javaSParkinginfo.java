/*
 * Plain record for one parking lot: identifiers, text details, space counts and coordinates. The
 * constructor sets nothing beyond the field defaults.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSParkinginfo {
	public String strParkId		= "";
	public String strParkName	= "";
	public String strParkAddr	= "";
	public int nParkTotal		= 0;
	public String strOpenhours	= "";
	public String strCharge		= "";
	public String strCity		= "";
	public String strRegion		= "";
	/**
	 * These coordinates are kept as text, unlike the int GIS pairs in most records here.
	 */
	public String strPntX		= "";
	public String strPntY		= "";
	public int nParkSpace		= 0;
	public String strKind		= "";
	public String strUpdateTime	= "";
	public String strDist		= "";
	public javaSParkinginfo()
	{
		
	}
}
