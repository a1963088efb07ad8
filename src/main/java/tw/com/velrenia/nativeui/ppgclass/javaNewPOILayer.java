/*
 * Describes a POI layer that has room for ten sub-layers. The constructor always fills all ten
 * slots with empty entries, so a new instance has no null slot. nCnt starts at 0 and is tracked
 * apart from the array length, which stays 10.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaNewPOILayer
{
	public String strName;
	public int nPOILayer;
	public boolean bSubLayer;
	public int nIconIndex;
	public int nCnt;
	public subLayer[] sublayer;
	public class subLayer
    {
   	    public String strName;
   	    public int nPOILayer;
   	    public int nIconIndex;
   	    public subLayer()
   	    {
   	    	strName = "";
      	    nPOILayer = 0;
      	    nIconIndex = 0;
   	    }
     }
	 
	public javaNewPOILayer()
	{
		strName = "";
		nPOILayer = 0;
		bSubLayer = false;
		nIconIndex = 0;
		nCnt = 0;
		
		sublayer = new subLayer[10];
		for(int i=0; i<sublayer.length; i++)
		{
			sublayer[i] = new subLayer();
		}
	}
		
}
