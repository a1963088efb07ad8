/*
 * Declares one method that takes a b.d value, a name, a StringBuilder and a list of f.a_2 values,
 * and may throw SQLException.
 */
package com.j256.ormlite.f.b;

import java.sql.SQLException;
import java.util.List;

public abstract interface b_2
{
  public abstract void a(com.j256.ormlite.b.d type, String name, StringBuilder sb, List<com.j256.ormlite.f.a_2> args)
    throws SQLException;
}
