/*
 * Feeds a list view from a list of string-keyed maps, one map per row. getView inflates the given
 * layout only when no recycled view is offered, looks up the child views named by the row's keys
 * into an EventListViewHolder stored as the view's tag, and on every call copies each recognised
 * value into its view. Keys are matched case-insensitively against ten fixed names, and any other
 * key is ignored. The list is held by reference, so the caller's later edits are read on the next
 * getCount and getView call.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_EventList extends BaseAdapter{

	private LayoutInflater mInflater;
	private int iLayoutResource = 0;
	/**
	 * Held by reference, not copied; each element is one row's key-to-value map.
	 */
	ArrayList<HashMap<String, Object>> m_mylist;
	/**
	 * Row map of the most recent getView call, overwritten at the start of each call and shared by
	 * both loops in it.
	 */
	HashMap<String, Object> m_map;
	
	boolean m_bdisplay = false;
	public Adapter_EventList(Context context ,ArrayList<HashMap<String, Object>> per_list, int layoutResourceId) {
		iLayoutResource = layoutResourceId;
		m_mylist = per_list;
		mInflater = LayoutInflater.from(context);
	}
	
	public void SetKeyWordDisPlay(boolean _value)
	{
		m_bdisplay = _value;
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
		// The row index doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventListViewHolder holder;
		m_map = m_mylist.get(position);
		if (convertView == null) {
			// With a null root the layout's own root layout parameters are dropped and the list
			// view supplies its own.
			convertView = mInflater.inflate(iLayoutResource, null);
			
			holder = new EventListViewHolder(this);
			// Only keys present in the row that creates this view get a looked-up child; a
			// recycled view keeps those same holder fields, so rows are expected to share one key
			// set.
			for (String strKEY : m_map.keySet()) {
				if (strKEY.equalsIgnoreCase("Ultima_MyEvenets_ICON")) {
					holder.Ultima_MyEvenets_ICON = (ImageView) convertView.findViewById(R.id.Ultima_MyEvenets_ICON);
				} 
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_City")){
					holder.Ultima_MyEvenets_City = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_City);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_Town")){
					holder.Ultima_MyEvenets_Town = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_Town);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_Address")){
					holder.Ultima_MyEvenets_Address = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_Address);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_TYPE")){
					holder.Ultima_MyEvenets_TYPE = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_TYPE);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_DIST")){
					holder.Ultima_MyEvenets_DIST = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_DIST);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_Message")){
					holder.Ultima_MyEvenets_Message = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_Message);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_WHO_and_Time")){
					holder.Ultima_MyEvenets_WHO_and_Time = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_WHO_and_Time);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_LIKE")){
					holder.Ultima_MyEvenets_LIKE = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_LIKE);
				}
				if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_MessageCount")){
					holder.Ultima_MyEvenets_MessageCount = (TextView) convertView.findViewById(R.id.Ultima_MyEvenets_MessageCount);
				}
			}
			// The tag is what lets the else branch skip the lookups when the list hands this view
			// back for another row.
			convertView.setTag(holder);
		}
		else{
			holder = (EventListViewHolder) convertView.getTag();
		}
		
		// Runs for fresh and recycled views alike, so every shown value comes from the current
		// row; a view whose key is missing from this row keeps whatever the previous row left in
		// it.
		for (String strKEY : m_map.keySet()) {
			if (strKEY.equalsIgnoreCase("Ultima_MyEvenets_ICON")) {
				// The icon value is read as text and parsed to an int drawable id, so an Integer
				// or its decimal string both work; a non-numeric value throws
				// NumberFormatException out of getView.
				holder.Ultima_MyEvenets_ICON.setImageResource(Integer.valueOf(m_map.get(strKEY).toString()));
			} 
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_City")){
				// Every text value goes through toString(), so a number such as 12 shows as "12".
				holder.Ultima_MyEvenets_City.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_Town")){
				holder.Ultima_MyEvenets_Town.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_Address")){
				holder.Ultima_MyEvenets_Address.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_TYPE")){
				holder.Ultima_MyEvenets_TYPE.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_DIST")){
				holder.Ultima_MyEvenets_DIST.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_Message")){
				holder.Ultima_MyEvenets_Message.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_WHO_and_Time")){
				holder.Ultima_MyEvenets_WHO_and_Time.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_LIKE")){
				holder.Ultima_MyEvenets_LIKE.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Ultima_MyEvenets_MessageCount")){
				holder.Ultima_MyEvenets_MessageCount.setText(m_map.get(strKEY).toString());
			}
		}

		return convertView;
	}
}
