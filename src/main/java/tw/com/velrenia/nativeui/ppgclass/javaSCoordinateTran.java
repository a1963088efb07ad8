/*
 * Converts between longitude/latitude given as degree-minute-second or degree-minute fields and
 * X/Y values in millionths of a degree, held in m_fTm2X and m_fTm2Y. Callers set the input fields,
 * then call GetXY or GetXY2 to fill X/Y, or set X/Y and call GetLoLa or GetLoLa2 to fill the
 * degree fields. Results stay in the shared fields, every method returns true, and the sign is
 * carried only by the degree field.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSCoordinateTran {
	/*! 格度 */
	public double m_fLoSec; 
	public double m_fLoMin; 
	public double m_fLoDeg; 
	
	/*! 緯度 */
	public double m_fLaSec; 
	public double m_fLaMin; 
	public double m_fLaDeg; 
	
	/*! 格度 */
	public double m_fLo2Min; 
	public double m_fLo2Deg; 
	
	/*! 緯度 */
	public double m_fLa2Min; 
	public double m_fLa2Deg; 
	
	public double m_fTm2X; 
	public double m_fTm2Y; 
	
	public javaSCoordinateTran() {
		 m_fLoSec  = 0; 
		 m_fLoMin  = 0; 
		 m_fLoDeg  = 0; 
		
		 m_fLaSec  = 0; 
		 m_fLaMin  = 0; 
		 m_fLaDeg  = 0; 
		
		 m_fLo2Min   = 0; 
		 m_fLo2Deg  = 0; 
		
		 m_fLa2Min = 0;
		 m_fLa2Deg = 0;
		
		 m_fTm2X   = 0; 
		 m_fTm2Y   = 0; 
	}
	
	/**
	 * Zeroes every field, the same as the constructor, so one instance can be reused for another
	 * conversion.
	 */
	public void initValues() {
		/*! 格度 */
		m_fLoSec = 0; 
		m_fLoMin = 0; 
		m_fLoDeg = 0; 
		
		/*! 緯度 */
		m_fLaSec = 0; 
		m_fLaMin = 0; 
		m_fLaDeg = 0; 
		
		/*! 格度 */
		m_fLo2Min  = 0; 
		m_fLo2Deg = 0; 
		
		/*! 緯度 */
		m_fLa2Min = 0;
		m_fLa2Deg = 0;
		
		m_fTm2X = 0; 
		m_fTm2Y = 0;
	}
	
	/**
	 * Adds |degrees| plus minutes/60 plus seconds/3600, scales by 1,000,000 and restores the sign
	 * of the degree field: 121°30'36" gives 121.51, then 121510000. Minutes and seconds are
	 * expected to be non-negative.
	 */
	public boolean GetXY() {
		boolean bReturn =true;
       m_fTm2X = (m_fLoDeg < 0 ? 0 - m_fLoDeg : m_fLoDeg) + (m_fLoMin * 60.0 + m_fLoSec) / 3600.0;
		
		// 轉換成TM2 X座標
        m_fTm2X = m_fTm2X * 1000000.0;
		
		if (Math.copySign(1.0, m_fLoDeg) < 0)
			m_fTm2X =m_fTm2X * (-1);
		
		// 度.分.秒->度.小數
        m_fTm2Y = (m_fLaDeg < 0 ? 0 - m_fLaDeg : m_fLaDeg) + (m_fLaMin * 60.0 + m_fLaSec) / 3600.0;
		// 轉換成TM2 Y座標
        m_fTm2Y = m_fTm2Y * 1000000.0;
		
		if (Math.copySign(1.0, m_fLaDeg) < 0)
			m_fTm2Y =m_fTm2Y * (-1);
		
		return bReturn;
	}
	/**
	 * Same as GetXY but with no seconds: 25° 3' gives 25.05, then 25050000.
	 */
	public boolean GetXY2() {
		boolean bReturn =true;
        
        m_fTm2X = (m_fLo2Deg < 0 ? 0 - m_fLo2Deg : m_fLo2Deg) + (m_fLo2Min * 60.0) / 3600.0;
		
		// 轉換成TM2 X座標
        m_fTm2X = m_fTm2X * 1000000.0;
		
		if (Math.copySign(1.0, m_fLo2Deg) < 0)
			m_fTm2X =m_fTm2X * (-1);
		
		
		// 度-> 度
        m_fTm2Y = (m_fLa2Deg < 0 ? 0 - m_fLa2Deg : m_fLa2Deg) + (m_fLa2Min * 60.0) / 3600.0;
		
		
		// 轉換成TM2 Y座標
        m_fTm2Y = m_fTm2Y * 1000000.0;
		
		if (Math.copySign(1.0, m_fLa2Deg) < 0)
			m_fTm2Y =m_fTm2Y * (-1);
		
		return bReturn;
	}
	/**
	 * The degree is X/1,000,000 truncated toward zero, and the absolute remainder gives the
	 * minutes (floor) and seconds: 121510000 gives 121°, remainder 0.51, 30', about 36".
	 */
	public boolean GetLoLa() {
		boolean bReturn =true;
		// 將小數點度取出  度
		m_fLoDeg=myModf(m_fTm2X / 1000000.0)[0];//得到商和餘數的二維陣列
       double temp= myModf(m_fTm2X / 1000000.0)[1];//得到商和餘數的二維陣列
		
       temp = (temp < 0 ? 0 - temp : temp);
		//取出 分 
        m_fLoMin = Math.floor(temp * 60.0);
		//計算出秒 分後面小數點
        m_fLoSec = temp * 3600.0 - m_fLoMin * 60.0;
		
		//小數點調整修正
		if(m_fLoSec > 59.95)
		{
			// When seconds exceed 59.95, the remainder is raised by 0.0000138 and split again, so
			// 59.97" carries into the next minute as about 0.019".
			m_fLoMin = 	Math.floor((temp + 0.0000138) * 60.0);
			m_fLoSec = (temp + 0.0000138) * 3600.0 - m_fLoMin * 60.0;
		}else if(m_fLoSec <= 59.95 && m_fLoSec > 59.9)
		{
			// Seconds between 59.9 and 59.95 are instead lowered by the same amount before the
			// split.
			m_fLoMin = 	Math.floor((temp -0.0000138) * 60.0);
			m_fLoSec = (temp  - 0.0000138) * 3600.0 - m_fLoMin * 60.0;
		}
		
		// 將小數點度取出  度
		m_fLaDeg=myModf(m_fTm2Y / 1000000.0)[0];//得到商和餘數的二維陣列
        temp= myModf(m_fTm2Y / 1000000.0)[1]; //得到商和餘數的二維陣列
		
       temp = (temp < 0 ? 0 - temp : temp);
		//取出 分 
        m_fLaMin = Math.floor(temp * 60.0);
		//計算出秒 分後面小數點
        m_fLaSec =  temp * 3600.0 - m_fLaMin * 60.0;
		
		//小數點調整修正
		if(m_fLaSec > 59.95)
		{
			m_fLaMin = 	Math.floor((temp + 0.0000138) * 60.0);
			m_fLaSec = (temp + 0.0000138) * 3600.0 - m_fLaMin * 60.0;
		}else if(m_fLaSec <= 59.95 && m_fLaSec > 59.9)
		{
			m_fLaMin = 	Math.floor((temp -0.0000138) * 60.0);
			m_fLaSec = (temp  - 0.0000138) * 3600.0 - m_fLaMin * 60.0;
		}
		
		return bReturn;
	}
	/**
	 * Like GetLoLa but keeps fractional minutes with no floor: 25050000 gives 25° and 3.0'.
	 */
	public boolean GetLoLa2() {
		boolean bReturn =true;
		// 將小數點度取出  度
		m_fLo2Deg=myModf(m_fTm2X / 1000000.0)[0];//得到商和餘數的二維陣列
       double temp= myModf(m_fTm2X / 1000000.0)[1]; //得到商和餘數的二維陣列

       temp = (temp < 0 ? 0 - temp : temp);
		//取出 分
        m_fLo2Min = (temp * 60);

		// 將小數點度取出  度
		m_fLa2Deg=myModf(m_fTm2Y / 1000000.0)[0]; //得到商和餘數的二維陣列
        temp= myModf(m_fTm2Y / 1000000.0)[1]; //得到商和餘數的二維陣列

        temp = (temp < 0 ? 0 - temp : temp);
		//取出 分
        m_fLa2Min = (temp * 60) ;
		
		return bReturn;
	}
	/**
	 * Returns {(int)d, d - (int)d}; the cast truncates toward zero, so -2.7 gives {-2, -0.7} and
	 * both parts keep the sign, a zero whole part included (-0.3 gives {-0.0, -0.3}).
	 */
	public double[] myModf(double d) {
		int m = (int)d;
		double[] mm = new double[]{Math.copySign(m, d),d-m};
		return mm;
	}
}
