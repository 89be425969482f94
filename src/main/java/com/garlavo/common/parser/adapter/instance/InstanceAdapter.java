/*
 * Contract for creating empty containers or objects. match chooses the adapter for a type, and
 * newInstance builds the instance that a type adapter then fills.
 */
package com.garlavo.common.parser.adapter.instance;

import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;

/**
 * Creates the empty instance that an adapter then fills.
 */
public interface InstanceAdapter {

	boolean match(Type type);

	/**
	 * @param key the feed key of the node, or null for a root or an element
	 */
	Object newInstance(Type type, String key) throws ParserException;
}
