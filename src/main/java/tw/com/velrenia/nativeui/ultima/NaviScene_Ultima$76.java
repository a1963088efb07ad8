package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tw.com.velrenia.nativeui.NaviQuickSettingItem;

/**
 * Quick-settings list adapter that adds each item's icon to the left of its label.
 */
class NaviScene_Ultima$76 extends ArrayAdapter<NaviQuickSettingItem>
{
  final NaviScene_Ultima this$0;
  /**
   * Indexed by row position, so it must match the adapter's objects in length and order.
   */
  private final NaviQuickSettingItem[] val$items;

  NaviScene_Ultima$76(NaviScene_Ultima ultima, Context context, int resource, int textViewResourceId, NaviQuickSettingItem[] objects, NaviQuickSettingItem[] items)
  {
    super(context, resource, textViewResourceId, objects);
    this.this$0 = ultima;
    this.val$items = items;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    // android.R.id.text1, the label inside the row layout.
    TextView textView = (TextView)view.findViewById(16908308);
    // Set on every call so a recycled row never keeps another item's icon. The icon needs bounds
    // already set, because setCompoundDrawables does not set them.
    textView.setCompoundDrawables(this.val$items[position].icon, null, null, null);
    // 5dp padding between icon and text
    textView.setCompoundDrawablePadding((int)(0.5F + 5.0F * this.this$0.getResources().getDisplayMetrics().density));
    return view;
  }
}
