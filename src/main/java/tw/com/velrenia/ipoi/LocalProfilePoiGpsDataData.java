package tw.com.velrenia.ipoi;

import java.io.Serializable;

/**
 * One row of the local POI store: its local id, the list columns (name, category, position) and
 * the full record in PoiData. Dist is filled by the list screens for the distance sort.
 */
public class LocalProfilePoiGpsDataData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Row id of the local store as text; it fits an int, as the engine keeps it. */
	public String LocalID;
	public String PoiName;
	public Integer CategoryID;
	public String X;
	public String Y;
	/** One of the ipoiDBInfo.STATUS_* codes. */
	public int Status;
	public int Dist = 0;
	public ProfilePoiGpsDataData PoiData;
}
