/*
 * Declares one callback that receives a Number and may throw SQLException.
 */
package com.j256.ormlite.g;

import java.sql.SQLException;

public abstract interface h
{
  public abstract void a(Number number)
    throws SQLException;
}
