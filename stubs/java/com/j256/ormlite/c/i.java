package com.j256.ormlite.c;

/**
 * Stand-in for ORMLite's obfuscated SQL type (field package) that the given g.c_2 names as a
 * parameter type. Nothing in the given code calls a member of it.
 */
public interface i {
}
