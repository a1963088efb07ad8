/*
 * Shows a grid or list of selectable profile icons in a dialog, each item inflated from a fixed
 * layout and filled from its row's "icon_word" text and its "icon_pic" drawable name. Tapping an
 * item's text or its image writes the icon id at that row's index in the resource string array
 * into the locally saved user, sends the profile update through the native API and then dismisses
 * the dialog passed to the constructor.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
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

import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;

public class Adapter_SelectIconView extends BaseAdapter {

	ArrayList<HashMap<String, Object>> m_mylist;
	HashMap<String, Object> m_map;
	private LayoutInflater mInflater;
	/**
	 * Dismissed by both click handlers, after the update attempt, whether or not that attempt
	 * throws.
	 */
	AlertDialog OutsideDialog = null;
	Context ct = null;

	public Adapter_SelectIconView(Context context,
			ArrayList<HashMap<String, Object>> mylist, AlertDialog dialog) {
		m_mylist = mylist;
		mInflater = LayoutInflater.from(context);
		ct = context;
		OutsideDialog = dialog;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		m_map = m_mylist.get(position);
		ViewHolder holder = null;
		// The view is inflated and its holder is set up during the first key iteration. Every
		// later key in the row then reuses that holder.
		Iterator<String> iter1 = m_map.keySet().iterator();
		while (iter1.hasNext()) {
			String strKey = (String) iter1.next();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.paicon_item, null);
				holder = new ViewHolder();

				holder.CityName = (TextView) convertView
						.findViewById(R.id.tv1);
				holder.FolderIcon = (ImageView) convertView
						.findViewById(R.id.tv2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (strKey.equalsIgnoreCase("icon_word"))
				holder.CityName.setText(m_map.get(strKey).toString());
			if (strKey.equalsIgnoreCase("icon_pic")) {

				// The row value is a drawable resource name, resolved to an id in the app's own
				// package before the bitmap is read.
				int icon_id = ct.getResources().getIdentifier(
						m_map.get(strKey).toString(), "drawable",
						ct.getPackageName());

				Bitmap bitmap = Utility.readBmp(ct, icon_id,
						Bitmap.Config.ARGB_4444, 1);
				holder.FolderIcon.setImageBitmap(bitmap);
			}
		}

		// Listeners are set again on every call so that a recycled view captures the position of
		// the row it shows now. The icon id comes from the string array at that position, so the
		// array order must match the order of the rows.
		holder.CityName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Only the text-tap handler records this breadcrumb before the update, and the
					// image handler otherwise does the same steps.
					TimestampedEntry entry = new TimestampedEntry();
					entry.title = "preference";
					entry.body = "mainmenu_mygolife_account_";
					PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
					String[] stringArray = ct
							.getResources()
							.getStringArray(
									R.array.ids_native_string_ultima_select_icon_pic_array);
					UserWithMileage currentUser = PapagoJNI.mActivity.loadUltimaUser();
					currentUser.profileIconId = stringArray[position];
					// The local user is changed before the server call, so it stays changed even
					// if the update throws.
					PapagoJNI.mActivity.saveUltimaUser(currentUser);

					PapagoJNI.Ultima_OOM_API.sendProfileUpdate(PapagoJNI.Ultima_gid,
							PapagoJNI.Ultima_token, currentUser.profileIconId,
							currentUser.visibility, currentUser.motd);
				} catch (Exception e) {
					e.printStackTrace();
				}

				OutsideDialog.dismiss();
			}
		});

		holder.FolderIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String[] stringArray = ct
							.getResources()
							.getStringArray(
									R.array.ids_native_string_ultima_select_icon_pic_array);
					UserWithMileage currentUser = PapagoJNI.mActivity.loadUltimaUser();
					currentUser.profileIconId = stringArray[position];
					PapagoJNI.mActivity.saveUltimaUser(currentUser);

					PapagoJNI.Ultima_OOM_API.sendProfileUpdate(PapagoJNI.Ultima_gid,
							PapagoJNI.Ultima_token, currentUser.profileIconId,
							currentUser.visibility, currentUser.motd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				OutsideDialog.dismiss();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView CityName;
		ImageView FolderIcon;
	}

}
