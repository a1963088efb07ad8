/*
 * Declares accessors indexed by int column, with typed getters for char, byte, byte[], short, int,
 * long, float, double, Timestamp and BigDecimal, plus a String getter and the boolean methods
 * b(int) and m(int). a(String) turns a column name into an int and may throw SQLException. The
 * no-argument a(), b(), c() and d() return an int, two booleans and an a.m.
 */
package com.j256.ormlite.g;

import com.j256.ormlite.a.m;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;

public abstract interface g
{
  public abstract int a();
  
  public abstract int a(String columnName)
    throws SQLException;
  
  public abstract String a(int column);
  
  public abstract boolean b();
  
  public abstract boolean b(int column);
  
  public abstract char c(int column)
    throws SQLException;
  
  public abstract boolean c();
  
  public abstract byte d(int column);
  
  public abstract m d();
  
  public abstract byte[] e(int column);
  
  public abstract short f(int column);
  
  public abstract int g(int column);
  
  public abstract long h(int column);
  
  public abstract float i(int column);
  
  public abstract double j(int column);
  
  public abstract Timestamp k(int column)
    throws SQLException;
  
  public abstract BigDecimal l(int column)
    throws SQLException;
  
  public abstract boolean m(int column);
}
