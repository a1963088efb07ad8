/*
 * Declares four a methods that may throw SQLException: one takes an a.m and returns a g, and the
 * others take no arguments, a single int, or an index with a value and a c.i.
 */
package com.j256.ormlite.g;

import com.j256.ormlite.a.m;
import com.j256.ormlite.c.i;

import java.sql.SQLException;

public abstract interface c_2
{
  public abstract g a(m cache)
    throws SQLException;
  
  public abstract void a()
    throws SQLException;
  
  public abstract void a(int value)
    throws SQLException;
  
  public abstract void a(int index, Object value, i type)
    throws SQLException;
}
