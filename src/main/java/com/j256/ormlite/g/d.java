/*
 * Declares methods that return or take e instances, plus d, which returns a b.d.
 */
package com.j256.ormlite.g;

import java.sql.SQLException;

public interface d {

	public e a() throws SQLException;

	public void a(e connection);

	public e b() throws SQLException;

	public com.j256.ormlite.b.d d();

}
