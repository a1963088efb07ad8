/*
 * Runs the fragment's venue search off the UI thread with the fragment's own keyword field.
 */
package tw.com.velrenia.nativeui.ultima;

final class Ultima_Find_Foursquare_GetDataRunnable implements Runnable
{
	public Ultima_Find_Foursquare_GetDataRunnable(Ultima_Find_Foursquare In_Frg)
	{
		m_frg = In_Frg;
	}
	@Override
	public void run() {
		m_frg.GetDataFromFoursquare(m_frg.keyword);
		
	}

	private Ultima_Find_Foursquare m_frg;
}
