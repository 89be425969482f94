/*
 * Fills lists from a feed array, and through addElements also arrays and sets. The element type
 * comes from typeArgument and the container from the strategy's getInstance. Each element is read
 * by the adapter the strategy returns for the element type, so nested generic types recurse
 * through the same strategy.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.List;

/**
 * Reads an array into a list. Null elements and elements that give no value are left out.
 */
public class ListAdapter implements TypeAdapter<List<Object>> {
	private final ParserStrategy mStrategy;

	public ListAdapter(ParserStrategy strategy) {
		mStrategy = strategy;
	}

	@Override
	public List<Object> parse(Reader reader, Node node) throws ParserException {
		// The first type argument gives the element type: List<Integer> reads Integer elements,
		// and a raw List reads Object elements.
		return parse(reader, node, null, typeArgument(node.type(), 0));
	}

	/**
	 * @param list the list to fill; null creates one for the node's type
	 * @param elementType the type of the elements
	 */
	@SuppressWarnings("unchecked")
	public List<Object> parse(Reader reader, Node node, List<Object> list, Type elementType) throws ParserException {
		// A caller may pass an existing list to append to instead of having a new one created.
		if (list == null) {
			list = (List<Object>) mStrategy.getInstance(node.type(), node.key());
		}
		addElements(mStrategy, reader, node, list, elementType);
		return list;
	}

	static void addElements(ParserStrategy strategy, Reader reader, Node node, Collection<Object> collection, Type elementType) throws ParserException {
		// SetAdapter passes the strategy's container in without checking it, so a null container
		// surfaces here as a ParserException.
		if (collection == null) {
			throw new ParserException("Can not create the collection for \"" + node + "\".");
		}
		TypeAdapter adapter = strategy.getTypeAdapter(elementType);
		if (adapter == null) {
			throw new ParserException("Can not find out the TypeAdapter for the element type \"" + elementType + "\".");
		}
		// The field's transmittable annotations travel on to each element.
		Node elementNode = new Node(elementType, node.getTransmittableAnnotations());
		for (Reader child : reader.getChildren()) {
			// Null members are skipped before the adapter runs, so ["a", null, "b"] read as String
			// gives a list of two elements.
			Object value = child.isNull() ? null : adapter.parse(child, elementNode);
			if (value != null) {
				collection.add(value);
			}
		}
	}

	/**
	 * The type argument at index, an upper bound for a wildcard, and Object for a raw type.
	 */
	static Type typeArgument(Type type, int index) {
		if (!(type instanceof ParameterizedType)) {
			return Object.class;
		}
		Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
		if (argument instanceof WildcardType) {
			// A wildcard such as ? extends Number is read as Number; ? super T has the upper bound
			// Object.
			argument = ((WildcardType) argument).getUpperBounds()[0];
		}
		return argument;
	}
}
