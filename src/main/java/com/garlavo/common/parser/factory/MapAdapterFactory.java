/*
 * Creates a MapAdapter, sharing the ParserStrategy, for parameterized Map, HashMap or
 * LinkedHashMap types, and null for anything else.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.MapAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapAdapterFactory extends BaseAdapterFactory {

	public MapAdapterFactory(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	public TypeAdapter create(Type type) {
		// Requires a generic form such as Map<String, Integer>. A raw Map.class is a plain Class
		// and therefore gives null.
		if (type != null && type instanceof ParameterizedType) {
			Type rawType = ((ParameterizedType) type).getRawType();
			// Identity comparison, so TreeMap<String, Integer> or SortedMap<String, Integer> fall
			// through to null.
			if (Map.class == rawType || HashMap.class == rawType || LinkedHashMap.class == rawType) {
				return new MapAdapter(getParserStrategy());
			}
		}
		return null;
	}

}
