/*
 * Declares a single method that takes one e and returns an e.
 */
package com.j256.ormlite.g;

public abstract interface f
{
  public abstract e a(e connection);
}
