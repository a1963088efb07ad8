package com.j256.ormlite.f.b;

import java.sql.SQLException;

/**
 * Appends a fixed token followed by a space.
 */
public class f extends a_2 {

	private final String c;

	public f(String columnName, com.j256.ormlite.c.f fieldType, Object value, String token) throws SQLException {
		super(columnName, fieldType, value, true);
		this.c = token;
	}

	@Override
	public void a(StringBuilder sb) {
		// Writes only the token and one space. A null token appends "null", because StringBuilder
		// does that.
		sb.append(c);
		sb.append(' ');
	}
}
