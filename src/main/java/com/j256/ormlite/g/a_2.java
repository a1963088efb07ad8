package com.j256.ormlite.g;

public abstract class a_2 implements d {

	private ThreadLocal<b_2> a = new ThreadLocal<b_2>();

	/**
	 * Returns the value held for the current thread, or null if there is none.
	 */
	protected e e() {
		// ThreadLocal.get returns null on a thread that never set a holder, so null is passed
		// through.
		b_2 ts = a.get();
		return ts == null ? null : ts.a;
	}
}
