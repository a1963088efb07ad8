package com.j256.ormlite.a;

/**
 * Stand-in for ORMLite's obfuscated object cache (dao package) that the given g.c_2, g.e and g.g
 * name as a parameter or result type. Nothing in the given code calls a member of it.
 */
public interface m {
}
