/*
 * Creates a SetAdapter, with the shared ParserStrategy, for parameterized Set, HashSet or
 * LinkedHashSet types, and null otherwise.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.SetAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class SetAdapterFactory extends BaseAdapterFactory {

	public SetAdapterFactory(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	public TypeAdapter create(Type type) {
		// Only generic forms such as Set<String> pass. A raw Set.class is a Class, not a
		// ParameterizedType, and returns null.
		if (type != null && type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type rawType = parameterizedType.getRawType();
			// The raw type is checked by identity, so TreeSet<String> or SortedSet<String> are not
			// matched and yield null.
			if (Set.class == rawType || HashSet.class == rawType || LinkedHashSet.class == rawType) {
				return new SetAdapter(getParserStrategy());
			}
		}
		return null;
	}

}
