package com.j256.ormlite.f;

/**
 * Stand-in for ORMLite's obfuscated row mapper (stmt package) that the given g.e names as a
 * parameter type. Nothing in the given code calls a member of it.
 */
public interface d<T> {
}
