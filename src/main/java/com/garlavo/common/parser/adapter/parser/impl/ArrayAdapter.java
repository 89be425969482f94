/*
 * Builds Java arrays from a feed array. ListAdapter.addElements collects the element values into a
 * list, and they are then copied into an array sized to that count.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an array into a Java array of the node's component type, primitive ones included.
 */
public class ArrayAdapter implements TypeAdapter<Object> {
	private final ParserStrategy mStrategy;

	public ArrayAdapter(ParserStrategy strategy) {
		mStrategy = strategy;
	}

	@Override
	public Object parse(Reader reader, Node node) throws ParserException {
		// node.type() must be an array Class here, because the cast needs a Class to ask for its
		// component type.
		Class<?> componentType = ((Class<?>) node.type()).getComponentType();
		List<Object> values = new ArrayList<Object>();
		ListAdapter.addElements(mStrategy, reader, node, values, componentType);
		Object array = Array.newInstance(componentType, values.size());
		for (int i = 0; i < values.size(); i++) {
			// Array.set unboxes into primitive arrays, so an int[] receives Integer values as
			// ints. Null elements were already left out, so [1, null, 3] gives an array of length
			// 2.
			Array.set(array, i, values.get(i));
		}
		return array;
	}
}
