/*
 * Reads a feed array into the set that the strategy creates for the node's type. The first type
 * argument gives the element type, and the shared ListAdapter.addElements loop does the reading.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.util.Set;

/**
 * Reads an array into a set; repeated elements are kept once.
 */
public class SetAdapter implements TypeAdapter<Set<Object>> {
	private final ParserStrategy mStrategy;

	public SetAdapter(ParserStrategy strategy) {
		mStrategy = strategy;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Object> parse(Reader reader, Node node) throws ParserException {
		Set<Object> set = (Set<Object>) mStrategy.getInstance(node.type(), node.key());
		// Duplicates collapse through the set's equals, so ["a","a","b"] read as Set<String> gives
		// two elements.
		ListAdapter.addElements(mStrategy, reader, node, set, ListAdapter.typeArgument(node.type(), 0));
		return set;
	}
}
