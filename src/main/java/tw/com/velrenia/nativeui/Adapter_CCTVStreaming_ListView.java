/*
 * Adapts a list of string-keyed rows to a list view of camera entries, inflating the given row
 * layout and caching its two text views in a holder kept as the row view's tag. The value under
 * "CityTown" goes into the camera name view and the value under "Name" goes into the destination
 * view. Keys are matched ignoring case, and other keys are ignored.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Adapter_CCTVStreaming_ListView extends BaseAdapter {

	/**
	 * Rows are held by reference, so changes to the caller's list show after the caller notifies
	 * the adapter.
	 */
	ArrayList<HashMap<String, Object>> m_mylist; 
	/**
	 * Overwritten with the current row on each getView call and read only within that call.
	 */
	HashMap<String, Object> m_map; 
	private LayoutInflater mInflater;
	private int iLayoutResource = 0; 
	
	public Adapter_CCTVStreaming_ListView(Context context , ArrayList<HashMap<String, Object>> mylist , int iLayout) { 
		iLayoutResource = iLayout; 
		m_mylist = mylist; 
		mInflater = LayoutInflater.from(context);
	}
 
	@Override
	public int getCount() { 
		return m_mylist.size(); 
	}
 
	@Override
	public Object getItem(int position) { 
		return m_mylist.get(position); 
	}

	@Override
	public long getItemId(int position) { 
		return position; 
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		// A holder binds only the views whose keys appear in the row that first inflated its view,
		// and that holder is then reused for every row the view later shows.
		m_map= m_mylist.get(position); 
		ViewHolder holder = null;
		if (convertView == null) {            
			convertView = mInflater.inflate(iLayoutResource, null);
			holder = new ViewHolder(); 
			Iterator<String> iter1 = m_map.keySet().iterator(); 
			while (iter1.hasNext()) { 
				String strKey = (String) iter1.next(); 
				if(strKey.equalsIgnoreCase("CityTown")) 
					holder.cctv_camera_name = (TextView) convertView.findViewById(R.id.cctv_camera_name); 
				if(strKey.equalsIgnoreCase("Name")) 
					holder.cctv_camera_dest = (TextView) convertView.findViewById(R.id.cctv_camera_dest); 
		    } 
			convertView.setTag(holder); 
		} 
		else { 
			holder = (ViewHolder) convertView.getTag(); 
		} 
		Iterator<String> iter = m_map.keySet().iterator(); 
		while (iter.hasNext()) { 
			String strKey = (String) iter.next(); 
			if(strKey.equalsIgnoreCase("CityTown")) { 
				holder.cctv_camera_name.setText(m_map.get(strKey).toString()); 
				// Selected state lets the text view scroll as a marquee when its layout asks for
				// one.
				holder.cctv_camera_name.setSelected(true); 
			}
			if(strKey.equalsIgnoreCase("Name")) 
				holder.cctv_camera_dest.setText(m_map.get(strKey).toString()); 
		}
 
		return convertView; 
		} 

	class ViewHolder { 
		TextView cctv_camera_name; 
		TextView cctv_camera_dest; 
	} 
}
