/*
 * Creates a ListAdapter, with the shared ParserStrategy, for parameterized List, ArrayList or
 * LinkedList types, and null otherwise.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ListAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListAdapterFactory extends BaseAdapterFactory {

	public ListAdapterFactory(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	public TypeAdapter create(Type type) {
		// Only generic forms such as List<String> pass. The raw List.class is a Class, not a
		// ParameterizedType, so it returns null.
		if (type != null && type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type rawType = parameterizedType.getRawType();
			// The raw type is compared by identity, so other lists such as Vector<String>, or a
			// supertype such as Collection<String>, are not matched.
			if (List.class == rawType || ArrayList.class == rawType || LinkedList.class == rawType) {
				return new ListAdapter(getParserStrategy());
			}
		}
		return null;
	}

}
