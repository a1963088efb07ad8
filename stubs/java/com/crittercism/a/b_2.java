package com.crittercism.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Crittercism SDK's obfuscated main-thread handler that the given a_2 creates
 * for itself. The given code sends it no message.
 */
final class b_2 extends Handler {

	private final a_2 a;

	b_2(a_2 owner) {
		super(Looper.getMainLooper());
		this.a = owner;
	}
}
