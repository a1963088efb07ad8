package com.j256.ormlite.f.b;

import java.sql.SQLException;
import java.util.List;

/**
 * Stand-in for ORMLite's obfuscated base comparison (stmt.query package), the superclass of the
 * given f.b.f: it writes "column op ?" and binds the value as an argument.
 */
abstract class a_2 implements c_2 {

	private final String a;
	private final Object b;

	protected a_2(String columnName, com.j256.ormlite.c.f fieldType, Object value, boolean isComparison)
			throws SQLException {
		this.a = columnName;
		this.b = value;
	}

	/**
	 * Writes the operation of this comparison.
	 */
	public abstract void a(StringBuilder sb);

	public void a(com.j256.ormlite.b.d type, String name, StringBuilder sb, List<com.j256.ormlite.f.a_2> args)
			throws SQLException {
		if (name != null) {
			sb.append(name).append('.');
		}
		sb.append(a).append(' ');
		a(sb);
		if (b != null) {
			sb.append("? ");
			args.add(new com.j256.ormlite.f.a_2(b));
		}
	}
}
