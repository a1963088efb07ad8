/*
 * Holds a label and an icon for a list entry. toString gives the label, and CleanDrawable detaches
 * the icon's callback.
 */
package tw.com.velrenia.nativeui;

import android.graphics.drawable.Drawable;

public class NaviQuickSettingItem {
	public final String text;
	public final Drawable icon;

	public NaviQuickSettingItem(String text, Drawable icon) {
	     this.text = text;
	     this.icon = icon;
	}
	 public void CleanDrawable(){
		 icon.setCallback(null);
		 
	 }
	@Override
	public String toString() {
		return text;
	}
	

}
