package com.j256.ormlite.b;

/**
 * Stand-in for ORMLite's obfuscated database type (db package) that the given g.d and f.b.b_2
 * name as a result or parameter type. Nothing in the given code calls a member of it.
 */
public interface d {
}
