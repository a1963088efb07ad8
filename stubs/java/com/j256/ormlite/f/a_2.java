package com.j256.ormlite.f;

/**
 * Stand-in for ORMLite's obfuscated argument holder (stmt package): the value bound to one '?'
 * of a statement. The given f.b.b_2 collects these; the stand-in f.b.a_2 adds one per value.
 */
public class a_2 {

	private final Object a;

	public a_2(Object value) {
		this.a = value;
	}

	public Object a() {
		return a;
	}
}
