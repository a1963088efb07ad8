/*
 * Integer map point that can be built from ints or from a pair of strings.
 */
package tw.com.velrenia.nativeui.ppgclass;

import tw.com.velrenia.geo.CoordinateConverter;

public class javaSPoint {
	public int Pntx = 0;
	public int Pnty = 0;
	public javaSPoint()
	{
		Pntx = 0;
		Pnty = 0;
	}
	public javaSPoint(int x,int y)
	{
		Pntx = x;
		Pnty = y;
	}
	public javaSPoint(String x,String y)
	{
		// Relies on toGisPoint returning at least two values, with x first and y second.
		int[] xy = CoordinateConverter.toGisPoint(x, y);
		Pntx	 = xy[0];
		Pnty	 = xy[1];
	}
}
