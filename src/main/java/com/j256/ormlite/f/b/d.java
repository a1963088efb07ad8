/*
 * Extends b_2 with a second a method that takes another b_2 instance.
 */
package com.j256.ormlite.f.b;

public interface d extends b_2 {
	public void a(b_2 part);
}
