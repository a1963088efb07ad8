/*
 * Listens for sync broadcasts and, only when the action matches the finished-sync action (compared
 * ignoring case), asks the owning PPGiPOIEdit to reload its photos.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

class PoiSyncReceiver extends BroadcastReceiver {
	final PPGiPOIEdit editor;
	
	PoiSyncReceiver(PPGiPOIEdit editor) {
		this.editor = editor;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The start broadcast is ignored; only a finished sync refreshes the photos
		if(!intent.getAction().equalsIgnoreCase("com.goyourlife.syncpoi.GoLifePoiProvider_Start_")
				&& intent.getAction().equalsIgnoreCase("com.goyourlife.syncpoi.GoLifePoiProvider_OK_")) {
			// An IOException from the reload is printed and swallowed, so the receiver never fails
			// and the editor keeps its current photos.
			try {
				editor.refreshPhotos();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
