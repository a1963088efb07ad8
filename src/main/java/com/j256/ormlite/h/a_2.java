package com.j256.ormlite.h;

import java.lang.reflect.Constructor;

/**
 * Creates instances of a class.
 */
public interface a_2<T> {

	/**
	 * Create an instance of the class associated with the constructor and object class.
	 */
	public T a(Constructor<T> constructor, Class<T> objectClass);
}
