/*
 * Base for the list, set and map instance adapters. match accepts a raw class equal to the
 * configured interface or to one of the listed concrete classes. newInstance builds that class
 * through its public no-argument constructor, putting the implementation in place of the
 * interface.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Matches a type whose raw class is one of three: the interface gets the given implementation,
 * a class gets an instance of itself.
 */
abstract class CollectionInstanceAdapter implements InstanceAdapter {
	private final Class<?> mInterface;
	private final Class<?> mImplementation;
	private final Class<?>[] mClasses;

	CollectionInstanceAdapter(Class<?> anInterface, Class<?> implementation, Class<?>... classes) {
		mInterface = anInterface;
		mImplementation = implementation;
		mClasses = classes;
	}

	@Override
	public boolean match(Type type) {
		// The raw class is compared by identity, so subclasses and other implementations never
		// match. A type that is neither a Class nor a parameterized type gives null and matches
		// nothing.
		Class<?> raw = rawClass(type);
		if (raw == mInterface) {
			return true;
		}
		for (Class<?> c : mClasses) {
			if (raw == c) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object newInstance(Type type, String key) throws ParserException {
		Class<?> raw = rawClass(type);
		try {
			// For ListInstanceAdapter, List<String> resolves to List and yields a new ArrayList,
			// while LinkedList yields a LinkedList.
			return (raw == mInterface ? mImplementation : raw).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ParserException("Can not create an instance of the type \"" + type + "\".", e);
		}
	}

	static Class<?> rawClass(Type type) {
		if (type instanceof ParameterizedType) {
			type = ((ParameterizedType) type).getRawType();
		}
		return type instanceof Class ? (Class<?>) type : null;
	}
}
