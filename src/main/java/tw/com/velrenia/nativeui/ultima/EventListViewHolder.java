/*
 * Caches one event row's child views between getView calls so recycled rows skip findViewById; a
 * field stays null when the row that inflated the view lacked its key.
 */
package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;
import android.widget.TextView;

class EventListViewHolder {
	final Adapter_EventList adapter;
	ImageView Ultima_MyEvenets_ICON;
	TextView Ultima_MyEvenets_City,Ultima_MyEvenets_Town,Ultima_MyEvenets_Address,Ultima_MyEvenets_TYPE,
	Ultima_MyEvenets_DIST,Ultima_MyEvenets_Message,Ultima_MyEvenets_WHO_and_Time,Ultima_MyEvenets_LIKE,Ultima_MyEvenets_MessageCount;
	EventListViewHolder(Adapter_EventList adapter) {
		this.adapter = adapter;
	}
}
