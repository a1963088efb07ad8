/*
 * Feeds friend rows to a ListView, where each row is a map whose keys Name, Target, LeftTime,
 * Status and GID decide which child views of the inflated item layout get filled. getView inflates
 * a view once, finds its children and caches them in a FriendViewHolder stored as the view tag. It
 * then rebinds that holder for every row the view is recycled for. Avatar loading goes through the
 * owning activity's MyimageLoader.
 */
package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.Set;

import tw.com.velrenia.nativeui.Utility;

//列表適配器類 

class FriendListAdapter extends BaseAdapter { 
	/**
	 * Map of the row most recently bound; overwritten at the start of every getView call, so it
	 * carries nothing from one row to the next.
	 */
	HashMap<String, Object> m_map;
	/**
	 * The same list object the activity fills and then signals with notifyDataSetChanged, so count
	 * and items follow its current contents.
	 */
	ArrayList<HashMap<String, Object>> m_mylist;
	LayoutInflater mInflater;
	int iLayoutResource = 0;
	final Ultima_FriendList activity;

	public FriendListAdapter(Ultima_FriendList activity,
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

		// The row position doubles as its id, so ids shift whenever the list is rebuilt.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) { 
		
		m_map = m_mylist.get(position);
		FriendViewHolder viewHolder;

		if (convertView == null) {

			convertView = mInflater.inflate(iLayoutResource, null);
			viewHolder = new FriendViewHolder(activity);

			// Child views are looked up only for keys this row carries, so a recycled view fits
			// only rows with the same key set; Ultima_FriendList puts all five keys on every row.
			Set<String> set = m_map.keySet();
			for (String key : set) {

				if (key.equalsIgnoreCase("Name")) {
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
				}

				if (key.equalsIgnoreCase("Target")) {
					viewHolder.tvTarget = (TextView) convertView.findViewById(R.id.tv_friend_target);
				}
				
				if (key.equalsIgnoreCase("LeftTime")) {
					viewHolder.tvLeftTime = (TextView) convertView.findViewById(R.id.tv_friend_lefttime);
				}
				
				if (key.equalsIgnoreCase("Status")) {
					viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_friend_status);
				}
				
				if (key.equalsIgnoreCase("GID")) {
					viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_friend_image);
					// FIT_XY stretches the avatar to the view bounds whatever its aspect ratio.
					viewHolder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}

			convertView.setTag(viewHolder);
		}
		else 
		{
			// Recycled view: reuse the cached children instead of calling findViewById again.
			viewHolder = (FriendViewHolder) convertView.getTag();
		}
		
		// Binding runs on every call, fresh or recycled, so each field is rewritten from the
		// current row.
		Set<String> set = m_map.keySet();
		for (String key : set) {

			if (key.equalsIgnoreCase("Name")) {
				viewHolder.tvName.setText(m_map.get(key).toString());
			}

			if (key.equalsIgnoreCase("Target")) {
				viewHolder.tvTarget.setText(m_map.get(key).toString());
			}
			
			if (key.equalsIgnoreCase("LeftTime")) {
				viewHolder.tvLeftTime.setText(m_map.get(key).toString());
			}
			
			if (key.equalsIgnoreCase("GID")) {
				
				// "g" prefix: group member avatar, otherwise a Facebook id
				String gidstr = m_map.get(key).toString();
				String ImageURLPath ="";
				
				// The first character is only a tag and is stripped in both branches; for example
				// a GID of f12345 gives the graph base followed by /12345/picture. The graph base
				// comes from the facebook.graph.url system property when it is set.
				if(gidstr.substring(0, 1).equalsIgnoreCase("g"))
					ImageURLPath = AppUris.userImageUrl(gidstr.substring(1, gidstr.length()), Papago.getAppContext());
				else
					ImageURLPath = String.format(System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/%s/picture",gidstr.substring(1, gidstr.length()));
				
				// Image loading errors are caught and printed, so one failed avatar does not stop
				// the row from being returned.
				try{
				   activity.MyimageLoader.DisplayImage(ImageURLPath, viewHolder.ivImage);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
			if (key.equalsIgnoreCase("Status")) {
				// Status must hold an Integer drawable resource id, which Ultima_FriendList sets
				// to its green or red light drawable.
				viewHolder.ivStatus.setImageBitmap(Utility.readBmp(this.activity, 
							((Integer)m_map.get(key)).intValue(), Bitmap.Config.ARGB_4444, 1, false));
			} 

		}

		return convertView;

	}
    
}
