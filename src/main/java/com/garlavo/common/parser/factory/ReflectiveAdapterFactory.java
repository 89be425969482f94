/*
 * Creates a ReflectiveTypeAdapter, sharing the ParserStrategy, for plain non-array classes, and
 * null otherwise.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ReflectiveTypeAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;

public class ReflectiveAdapterFactory extends BaseAdapterFactory {

	public ReflectiveAdapterFactory(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	public TypeAdapter create(Type type) {
		// Any Class qualifies except arrays, including String.class and interfaces. Parameterized
		// types such as List<String> return null.
		if (type != null && type instanceof Class && !((Class<?>) type).isArray()) {
			return new ReflectiveTypeAdapter(getParserStrategy());
		}
		return null;
	}

}
