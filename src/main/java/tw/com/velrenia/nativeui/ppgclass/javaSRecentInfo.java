/*
 * Record of one recently used place, with converters into the other record shapes and helpers that
 * build a new record and pass it to the native layer through PapagoJNI.Jni_AddRecentData. The
 * converters and addToRecent read only their arguments, not this instance, so any instance can
 * call them. nType stores the ordinal of EM_AddRecentType.
 */
package tw.com.velrenia.nativeui.ppgclass;

import com.pelnevan.PapagoJNI;

import java.io.Serializable;

public class javaSRecentInfo implements Serializable{
	private static final long serialVersionUID = 6543711134703074254L;
	public String	strName = "";
	public String	strDist = "";
	
	public int		pntGIS_X = 0;
	public int		pntGIS_Y = 0;
	public int		nType = 0;
	public int		nRecIndex = 0;
	public int		nDist = 0;
	public int		nCount = 0;

	/**
	 * Stored by ordinal, so none is 0, find 1, route 2, mypoi 3 and mapview 4. Reordering or
	 * inserting constants changes the numbers sent to the native side.
	 */
	public enum EM_AddRecentType {
		em_recenttype_none,
		em_recenttype_find,
		em_recenttype_route,
		em_recenttype_mypoi,
		em_recenttype_mapview
	}

	public javaSRecentInfo()
	{
		
	}
	public javaSGisObjects RecentToGisObj(javaSRecentInfo RecentInfo)
	{
		javaSGisObjects GisObj = new javaSGisObjects();
		GisObj.wcsDisplayName = RecentInfo.strName;
		GisObj.pntPnt_X = RecentInfo.pntGIS_X;
		GisObj.pntPnt_Y = RecentInfo.pntGIS_Y;
		// Unlike MypoiToGisObj, the name is copied as is, with no address, no phone and no
		// 128-character cut.
		GisObj.wcsName = RecentInfo.strName;		
		return GisObj;
	}
	public javaSMyPOIInfo RecentToMyPOIObj(javaSRecentInfo RecentInfo)
	{
		// Every other field keeps the javaSMyPOIInfo defaults of empty strings and zeros.
		javaSMyPOIInfo MypoiObj = new javaSMyPOIInfo();
		MypoiObj.wszName = RecentInfo.strName;
		MypoiObj.pntGIS_X = RecentInfo.pntGIS_X;
		MypoiObj.pntGIS_Y = RecentInfo.pntGIS_Y;
		return MypoiObj;
	}
	public javaSIPOIInfo RecentToIPOIObj(javaSRecentInfo RecentInfo)
	{
		javaSIPOIInfo IpoiObj = new javaSIPOIInfo();
		// Recent items always get LocalID -1 here, whereas MypoiToIPOIObj takes the id from its
		// caller.
		IpoiObj.LocalID = -1;
		IpoiObj.pntGIS_X = RecentInfo.pntGIS_X;
		IpoiObj.pntGIS_Y = RecentInfo.pntGIS_Y;
		IpoiObj.wszName  = RecentInfo.strName;
		return IpoiObj;
	}
	public void addToRecent(EM_AddRecentType type,javaSGisObjects GisObj)
	{
		javaSRecentInfo RecentTemp = new javaSRecentInfo();
		// Takes wcsName, not wcsDisplayName, so an object built by MypoiToGisObj passes on its
		// "|"-joined address and phone.
		RecentTemp.strName = GisObj.wcsName;
		RecentTemp.nType   = type.ordinal();
		RecentTemp.pntGIS_X= GisObj.pntPnt_X;
		RecentTemp.pntGIS_Y= GisObj.pntPnt_Y;
		// strDist, nRecIndex, nDist and nCount are passed at their empty or zero defaults.
		PapagoJNI.Jni_AddRecentData(RecentTemp);
	}
	public void addToRecent(EM_AddRecentType type,javaSMyPOIInfo Mypoiobj)
	{
		javaSRecentInfo RecentTemp = new javaSRecentInfo();
		RecentTemp.strName = Mypoiobj.wszName;
		RecentTemp.nType   = type.ordinal();
		RecentTemp.pntGIS_X= Mypoiobj.pntGIS_X;
		RecentTemp.pntGIS_Y= Mypoiobj.pntGIS_Y;
		PapagoJNI.Jni_AddRecentData(RecentTemp);
	}
}
