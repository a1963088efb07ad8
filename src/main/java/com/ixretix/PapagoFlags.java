/*
 * Holds one process-wide mutable flag, false until some code sets it.
 */
package com.ixretix;

public class PapagoFlags {
  static public boolean enabled = false;
}
