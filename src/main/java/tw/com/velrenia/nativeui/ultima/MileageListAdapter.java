/*
 * Feeds the mileage ranking rows to a ListView, filling name, rank and distance text views from
 * one map per row keyed Name, Order and Mileage. getView finds the child views once per inflated
 * view and caches them in a MileageViewHolder set as the view tag. It then rebinds that holder for
 * every row the view is recycled for.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//列表適配器類 

class MileageListAdapter extends BaseAdapter { 
	HashMap<String, Object> m_map;
	ArrayList<HashMap<String, Object>> m_mylist;
	LayoutInflater mInflater;
	int iLayoutResource = 0;
	final Ultima_MileageList activity;

	public MileageListAdapter(Ultima_MileageList activity,
			Context context,
			ArrayList m_mylist2,
			int iLayoutResource)

	{
		super();
		this.activity = activity;
		this.iLayoutResource = iLayoutResource;
		this.m_mylist = m_mylist2;
		this.mInflater = LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) { 
		
		// Shared field reset on each call; only the current row's map is read.
		m_map = m_mylist.get(position);
		MileageViewHolder viewHolder;

		if (convertView == null) {

			convertView = mInflater.inflate(iLayoutResource, null);
			viewHolder = new MileageViewHolder(activity);

			// Views are looked up only for keys present in this row, so a recycled view suits only
			// rows with the same keys; Ultima_MileageList gives every row all three keys.
			Set<String> set = m_map.keySet();
			for (String key : set) {

				if (key.equalsIgnoreCase("Name")) {
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_mileage_name);
				}

				if (key.equalsIgnoreCase("Order")) {
					viewHolder.tvOrder = (TextView) convertView.findViewById(R.id.tv_mileage_order);
				}
				
				if (key.equalsIgnoreCase("Mileage")) {
					viewHolder.tvMileage = (TextView) convertView.findViewById(R.id.tv_mileage_mileage);
				}
				
			}

			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (MileageViewHolder) convertView.getTag();
		}
		
		// Text is set on every call, so a recycled view never keeps the previous row's values.
		Set<String> set = m_map.keySet();
		for (String key : set) {

			if (key.equalsIgnoreCase("Name")) {
				viewHolder.tvName.setText(m_map.get(key).toString());
			}

			if (key.equalsIgnoreCase("Order")) {
				viewHolder.tvOrder.setText(m_map.get(key).toString());
			}
			
			if (key.equalsIgnoreCase("Mileage")) {
				viewHolder.tvMileage.setText(m_map.get(key).toString());
			}
			
		}

		return convertView;

	}
    
}
