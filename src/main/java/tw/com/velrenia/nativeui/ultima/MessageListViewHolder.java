/*
 * Caches one message row's photo and three text views for reuse when the row is recycled.
 */
package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;
import android.widget.TextView;

class MessageListViewHolder {
	final Adapter_MessageList adapter;
	ImageView Photo;
	TextView Reporter,Message,LeftTime;
	MessageListViewHolder(Adapter_MessageList adapter) {
		this.adapter = adapter;
	}
}
