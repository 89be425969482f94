/*
 * Hands out a new ArrayAdapter, sharing this factory's ParserStrategy, for Class objects that
 * represent arrays, and null for anything else.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ArrayAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public class ArrayAdapterFactory extends BaseAdapterFactory {

	public ArrayAdapterFactory(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	public TypeAdapter create(Type type) {
		// Only a Class whose isArray() is true qualifies, such as String[].class. Null,
		// parameterized types and non-array classes return null.
		if (type != null && type instanceof Class && (((Class<?>) type).isArray() || type instanceof GenericArrayType)) {
			return new ArrayAdapter(getParserStrategy());
		}
		return null;
	}

}
