package com.j256.ormlite.c;

/**
 * Stand-in for ORMLite's obfuscated field type (field package) that the given f.b.f and g.e name
 * as a parameter type. Nothing in the given code calls a member of it.
 */
public class f {
}
