/*
 * Builds plain objects by reflection for any class that is not an interface, array, primitive or
 * abstract class.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Creates a plain class through its no-argument constructor, which may be private.
 */
public class ReflectiveInstanceAdapter implements InstanceAdapter {

	@Override
	public boolean match(Type type) {
		// A parameterized type such as Box<String> is not a Class, so it never matches here.
		if (!(type instanceof Class)) {
			return false;
		}
		Class<?> c = (Class<?>) type;
		return !c.isInterface() && !c.isArray() && !c.isPrimitive() && !Modifier.isAbstract(c.getModifiers());
	}

	@Override
	public Object newInstance(Type type, String key) throws ParserException {
		try {
			java.lang.reflect.Constructor<?> constructor = ((Class<?>) type).getDeclaredConstructor();
			// Lifting access lets a class with a private no-argument constructor be built. A class
			// without such a constructor throws, and the error is wrapped in a ParserException.
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ParserException("Can not create an instance of the type \"" + type + "\": it needs a constructor without arguments.", e);
		}
	}
}
