/*
 * Holds the child views of one inflated friend row, found once by FriendListAdapter and kept in
 * the view's tag for reuse.
 */
package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;
import android.widget.TextView;

//包含每條列表項的樹件 

class FriendViewHolder { 
	TextView tvName;
	TextView tvTarget;
	TextView tvLeftTime;
	
	ImageView ivImage;
	ImageView ivStatus;
	
	final Ultima_FriendList activity;
	FriendViewHolder (Ultima_FriendList activity) {
		this.activity = activity; 
	} 
}
