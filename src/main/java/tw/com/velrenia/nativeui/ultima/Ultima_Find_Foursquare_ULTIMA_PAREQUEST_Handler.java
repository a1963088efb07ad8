/*
 * Built in onActivityCreated, so its messages run on the UI thread. Message 0 swaps the fragment's
 * list adapter to slist, or to a single "no data" row when slist is null, sets the divider height
 * and hides the progress bar.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.ixretix.letspapago.R;

public final class Ultima_Find_Foursquare_ULTIMA_PAREQUEST_Handler extends Handler
{
	public Ultima_Find_Foursquare_ULTIMA_PAREQUEST_Handler(Ultima_Find_Foursquare In_frg)
	{
		m_frg = In_frg;
	}

	@Override
	public void handleMessage(Message Msg)
	{
		switch (Msg.what)
		{
		case 0:
			// getView returns null once the fragment's view is gone, so a late reply is dropped.
			if (m_frg.getView() != null)
			{
				if (null==m_frg.slist)
				{
					m_frg.slist = new String[1];
					m_frg.slist[0] = "查無資料";
				}
				ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
						m_frg.getActivity(),
						android.R.layout.simple_list_item_1, m_frg.slist);
				m_frg.txtResult.setAdapter(listAdapter);
				Drawable D = m_frg.txtResult.getResources().getDrawable(R.drawable.dividercolor1);
				//抓高度
				m_frg.txtResult.setDividerHeight(2);
				m_frg.getView().findViewById(R.id.progressBar_search).setVisibility(ProgressBar.INVISIBLE);
			}
			break;
		}
	}

	private Ultima_Find_Foursquare m_frg;
}
