/*
 * Adapts a list of per-row maps to message rows holding a photo and three texts. As in the event
 * list adapter, views are looked up once per inflated row into a MessageListViewHolder tag and
 * refilled from the current row on each getView call. The "GID" value is turned into a user image
 * URL and handed to MyImageLoader, while "Reporter", "Message" and "LeftTime" are set as text.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.account.contract.AppUris;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.velrenia.nativeui.MyImageLoader;

public class Adapter_MessageList extends BaseAdapter {
	private LayoutInflater mInflater;
	private int iLayoutResource = 0;
	ArrayList<HashMap<String, Object>> m_mylist;
	HashMap<String, Object> m_map;
	/**
	 * Kept for building an image loader for each GID row in getView.
	 */
	Context mContext=null;
	public Adapter_MessageList(Context context,	ArrayList<HashMap<String, Object>> per_list, int layoutResourceId) {
		iLayoutResource = layoutResourceId;
		m_mylist = per_list;
		mContext=context;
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
		MessageListViewHolder holder;
		m_map = m_mylist.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(iLayoutResource, null);
			holder = new MessageListViewHolder(this);
			// Key-to-view pairing: GID to iv1, Reporter to tv1, Message to tv2, LeftTime to tv3,
			// with keys matched regardless of case.
			for (String strKEY : m_map.keySet()) {
				if (strKEY.equalsIgnoreCase("GID")) {
					holder.Photo = (ImageView) convertView.findViewById(R.id.iv1);
				}
				if(strKEY.equalsIgnoreCase("Reporter")){
					holder.Reporter = (TextView) convertView.findViewById(R.id.tv1);
				}
				if(strKEY.equalsIgnoreCase("Message")){
					holder.Message = (TextView) convertView.findViewById(R.id.tv2);
				}
				if(strKEY.equalsIgnoreCase("LeftTime")){
					holder.LeftTime = (TextView) convertView.findViewById(R.id.tv3);
				}
			}
			convertView.setTag(holder);
		}
		else{
			holder = (MessageListViewHolder) convertView.getTag();
		}
		
		for (String strKEY : m_map.keySet()) {
			if (strKEY.equalsIgnoreCase("GID")) {
				// Any exception from building the URL or starting the load is printed and
				// swallowed, so the text fields are still filled.
				try {
					// A new loader is created for each GID row on every getView call, and the URL
					// is built with the application context rather than mContext.
					new MyImageLoader(mContext).DisplayImage(AppUris.userImageUrl(m_map.get(strKEY).toString(), Papago.getAppContext()), holder.Photo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			if(strKEY.equalsIgnoreCase("Reporter")){
				holder.Reporter.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("Message")){
				holder.Message.setText(m_map.get(strKEY).toString());
			}
			if(strKEY.equalsIgnoreCase("LeftTime")){
				holder.LeftTime.setText(m_map.get(strKEY).toString());
			}
		}
		return convertView;
	}
}
