/*
 * Package-private interface that extends b_2 and adds no members of its own.
 */
package com.j256.ormlite.f.b;

interface c_2 extends b_2 {
}
