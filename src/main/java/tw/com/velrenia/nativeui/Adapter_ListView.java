package tw.com.velrenia.nativeui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Adapter_ListView extends BaseAdapter {

	ArrayList<HashMap<String, Object>> m_mylist;
	HashMap<String, Object> m_map;
	private LayoutInflater mInflater;
	private int iLayoutResource = 0;
	/**
	 * Chooses between plain names and keyword-highlighted names; it takes effect on the next
	 * getView call, so a caller must refresh the list after changing it.
	 */
	boolean m_bdisplay = false;

	public Adapter_ListView(Context context,
			ArrayList<HashMap<String, Object>> mylist, int iLayout) {
		iLayoutResource = iLayout;
		m_mylist = mylist;
		mInflater = LayoutInflater.from(context);
	}

	public void SetKeyWordDisPlay(boolean bdisplay) {
		m_bdisplay = bdisplay;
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
		m_map = m_mylist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(iLayoutResource, null);
			holder = new ViewHolder();
			// Looks up only the views whose keys are present in this row, so the holder's other
			// fields stay unset.
			Iterator<String> iter1 = m_map.keySet().iterator();
			while (iter1.hasNext()) {
				String strKey = (String) iter1.next();
				if (strKey.equalsIgnoreCase("Name"))
					holder.Name = (TextView) convertView.findViewById(R.id.Name);
				if (strKey.equalsIgnoreCase("CityTown"))
					holder.CityTown = (TextView) convertView
							.findViewById(R.id.CityTown);
				if (strKey.equalsIgnoreCase("Dist"))
					holder.Dist = (TextView) convertView.findViewById(R.id.Dist);
				if (strKey.equalsIgnoreCase("icon"))
					holder.icon = (ImageView) convertView
							.findViewById(R.id.image);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Iterator<String> iter = m_map.keySet().iterator();
		while (iter.hasNext()) {
			String strKey = (String) iter.next();
			if (strKey.equalsIgnoreCase("Name")) {

				if (m_bdisplay) {
					// The highlighted string is built with escaped characters, so Html.fromHtml
					// renders the message text literally apart from the added color tags.
					String strName = getHTMLString(m_map.get(strKey).toString());
					holder.Name.setText(Html.fromHtml(strName));
				} else
					holder.Name.setText(m_map.get(strKey).toString());

				holder.Name.setSelected(true);
			}
			if (strKey.equalsIgnoreCase("CityTown"))
				holder.CityTown.setText(m_map.get(strKey).toString());
			if (strKey.equalsIgnoreCase("Dist")) {
				// A distance of "0m", in any letter case, is shown as blank text.
				if (m_map.get(strKey).toString().equalsIgnoreCase("0m"))
					holder.Dist.setText("");
				else
					holder.Dist.setText(m_map.get(strKey).toString());
			}
			if (strKey.equalsIgnoreCase("icon"))
				holder.icon.setImageResource(Integer.valueOf(m_map.get(strKey)
						.toString()));
		}
		return convertView;
	}

	// Highlights the characters of the search keyword found in order within the message.
	private String getHTMLString(String StrMessage) {
		// An empty message skips all work and returns an empty string.
		String StrType = "";
		String StrKeyword = PapagoJNI.GetSearchKeyWord();
		int iStrlen = StrMessage.length();

		int indx_msg = 0;

		if (iStrlen > 0) {
			// Each keyword character is searched from just past the previous match. Message
			// characters that are passed over are colored white, and the match is colored orange.
			// For example, keyword "ab" and message "xaby" give white x, orange a, orange b, then
			// white y from the tail step.
			for (int indx_keyword = 0; indx_keyword < StrKeyword.length(); indx_keyword++) {
				// If a keyword character is never found, this loop colors the rest of the message
				// white and moves indx_msg to the end, so later keyword characters add nothing.
				for (int indx = indx_msg; indx < StrMessage.length(); indx++) {
					String t_KeyWord = StrKeyword.substring(indx_keyword,
							indx_keyword + 1);
					String t_Type = StrMessage.substring(indx, indx + 1);
					if (t_KeyWord.equalsIgnoreCase(t_Type)) {
						StrType = StrType + "<font color=#FF9900>" + TextUtils.htmlEncode(t_Type)
								+ "</font>";
						indx_msg = indx + 1;
						break;
					} else {
						StrType = StrType + "<font color=#ffffff>" + TextUtils.htmlEncode(t_Type)
								+ "</font>";
						indx_msg = indx + 1;
					}
				}
			}
			// Appends whatever follows the last match in white. With an empty keyword this covers
			// the whole message.
			if (indx_msg < StrMessage.length()) {
				String t_Type = StrMessage.substring(indx_msg,
						StrMessage.length());
				StrType = StrType + "<font color=#ffffff>" + TextUtils.htmlEncode(t_Type) + "</font>";
			}

		}
		return StrType;
	}

	class ViewHolder {
		TextView Name;
		TextView CityTown;
		TextView Dist;
		ImageView icon;
	}
}
