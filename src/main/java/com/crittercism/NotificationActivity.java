/*
 * Shows a message from the launching intent's extras as one line of white text in a dialog-themed
 * window, prefixed by the title from a_2.b(). The window closes on the first click or touch
 * anywhere on the layout, and both the padding and the text's right margin come from a_2.c().
 */
package com.crittercism;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.a.a_2;

public class NotificationActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
  @Override
  public void onClick(View v) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();

    // Without this extra no content view is set and neither listener is attached, so nothing here
    // closes the activity.
    if (extras != null && extras.containsKey("com.crittercism.notification")) {
      setTheme(android.R.style.Theme_Dialog);
      requestWindowFeature(1);
      String message = extras.getString("com.crittercism.notification");
      a_2 reportConfig = a_2.a();

      LinearLayout ll = new LinearLayout(this);
      ll.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
      ll.setOrientation(0);
      // c() returns -1 when it fails, and that value is used as the padding and the margin
      // unchanged.
      int padding = reportConfig.c();
      ll.setPadding(padding, padding, padding, padding);
      ll.setId(13);
      ll.setOnClickListener(this);
      ll.setOnTouchListener(this);

      TextView tv = new TextView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
      params.setMargins(0, 0, reportConfig.c(), 0);
      tv.setLayoutParams(params);
      tv.setTextSize(16.0F);
      tv.setTextColor(-1);
      tv.setId(51);
      // A null message is concatenated as the text null.
      tv.setText(a_2.b() + ": " + message);
      ll.addView(tv);

      setContentView(ll);
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    finish();
    return true;
  }
}
