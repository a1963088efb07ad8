/*
 * When a result row is tapped, the matching hit is copied into a native GIS object and passed to
 * the native layer. MapView_Ultima is then opened with that object as the "gisobj" extra.
 * CLEAR_TOP together with SINGLE_TOP lets an existing map activity on the stack receive it instead
 * of a new copy.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;

final class Ultima_Find_Foursquare_ResultClickListener implements AdapterView.OnItemClickListener {
	public Ultima_Find_Foursquare_ResultClickListener(Ultima_Find_Foursquare in_frg) {
		m_frg = in_frg;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rejects rows with no matching hit, such as the placeholder or the "no data" row, while
		// result is empty.
		if (position < 0 || position >= m_frg.result.size())
			return;
		javaSGisObjects item = new javaSGisObjects();
		item.wszAddr = m_frg.result.get(position).address;
		item.wcsName = m_frg.result.get(position).name;
		item.pntPnt_X = m_frg.result.get(position).x;
		item.pntPnt_Y = m_frg.result.get(position).y;
		PapagoJNI.Jni_BrowserFindResult(item);
		Intent newIntent = new Intent();
		newIntent.setClass(m_frg.getActivity(), MapView_Ultima.class);		
		newIntent.putExtra("gisobj", item);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);			
		m_frg.startActivity(newIntent);
		
	}
	
	private Ultima_Find_Foursquare m_frg;
}
