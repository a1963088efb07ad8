/*
 * Declares overloads of a over String statements, most taking an argument array and a matching c.f
 * type array. Two return int, and one of those also takes an h; another returns long from the
 * statement alone. One returns a c_2 and is the only one without a throws clause; the last returns
 * an Object using an f.d mapper and an a.m. Field a is a single shared Object.
 */
package com.j256.ormlite.g;

import com.j256.ormlite.a.m;
import com.j256.ormlite.f.n;

import java.sql.SQLException;

public abstract interface e {
	static final Object a = new Object();

	public abstract int a(String statement, Object[] args, com.j256.ormlite.c.f[] argTypes)
		throws SQLException;

	public abstract int a(String statement, Object[] args, com.j256.ormlite.c.f[] argTypes, h sink)
		throws SQLException;

	public abstract long a(String statement)
		throws SQLException;

	public abstract c_2 a(String statement, n type, com.j256.ormlite.c.f[] argTypes, int flags);

	public abstract <T> Object a(String statement, Object[] args, com.j256.ormlite.c.f[] argTypes,
		com.j256.ormlite.f.d<T> mapper, m cache) throws SQLException;
}
