package com.j256.ormlite.f.b;

/**
 * Holds a name together with a flag.
 */
public class e {

	private final String a;
	private final boolean b;

	/**
	 * There is no null check, so a null name is stored and returned as is.
	 */
	public e(String name, boolean flag) {
		this.a = name;
		this.b = flag;
	}

	public String a() {
		return a;
	}

	public boolean b() {
		return b;
	}
}
