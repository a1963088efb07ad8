package com.j256.ormlite.g;

/**
 * Per-thread holder.
 */
class b_2 {
	/**
	 * Mutable and public. a_2.e() reads it for the current thread.
	 */
	public e a;
}
