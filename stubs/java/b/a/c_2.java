package b.a;

import android.content.Context;

/**
 * Stand-in for an obfuscated device-info holder of the Crittercism SDK. The given
 * com.crittercism.a.a_2 reads a() as the screen density (dots per inch) to size its padding.
 */
public class c_2 {

	private final Context a;

	public c_2(Context context) {
		this.a = context;
	}

	public int a() {
		return a.getResources().getDisplayMetrics().densityDpi;
	}
}
