/*
 * Builds the parser's built-in TypeAdapterFactory objects; each returns its adapter when asked
 * about a matching type and null otherwise. The simple value factories each hold one shared
 * adapter and match by exact class identity through the private factory helper. The enum factory
 * accepts any enum class, and list, set, map and array go to their own factory classes. Every
 * adapter created here receives the strategy and date settings passed to the constructor.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.DateAdapter;
import com.garlavo.common.parser.adapter.parser.impl.EnumAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.BooleanAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.ByteAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.CharacterAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.DoubleAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.FloatAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.IntegerAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.LongAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.ShortAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.StringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Makes the parser's built-in factories. A value type's factory matches its wrapper and its
 * primitive class.
 */
public class AdapterFactoryHelper {
	private final ParserStrategy mStrategy;
	private final String mDateFormatPattern;
	private final String mDateFormatTimeZone;

	public AdapterFactoryHelper(ParserStrategy strategy, String dateFormatPattern, String dateFormatTimeZone) {
		mStrategy = strategy;
		mDateFormatPattern = dateFormatPattern;
		mDateFormatTimeZone = dateFormatTimeZone;
	}

	public TypeAdapterFactory factoryByte() {
		// Listing both Byte.class and byte.class lets one adapter serve wrapper and primitive
		// fields. For a primitive field, a null result leaves the field at its default.
		return factory(new ByteAdapter(mStrategy), Byte.class, byte.class);
	}

	public TypeAdapterFactory factoryShort() {
		return factory(new ShortAdapter(mStrategy), Short.class, short.class);
	}

	public TypeAdapterFactory factoryInteger() {
		return factory(new IntegerAdapter(mStrategy), Integer.class, int.class);
	}

	public TypeAdapterFactory factoryLong() {
		return factory(new LongAdapter(mStrategy), Long.class, long.class);
	}

	public TypeAdapterFactory factoryFloat() {
		return factory(new FloatAdapter(mStrategy), Float.class, float.class);
	}

	public TypeAdapterFactory factoryDouble() {
		return factory(new DoubleAdapter(mStrategy), Double.class, double.class);
	}

	public TypeAdapterFactory factoryBoolean() {
		return factory(new BooleanAdapter(mStrategy), Boolean.class, boolean.class);
	}

	public TypeAdapterFactory factoryCharacter() {
		return factory(new CharacterAdapter(mStrategy), Character.class, char.class);
	}

	public TypeAdapterFactory factoryString() {
		// String has no primitive form, so only String.class matches.
		return factory(new StringAdapter(mStrategy), String.class);
	}

	public TypeAdapterFactory factoryDate() {
		// Each call makes a fresh DateAdapter with its own provider, using the pattern and time
		// zone given to the constructor.
		return factory(new DateAdapter(mStrategy, new DateFormatProviderImpl(), mDateFormatPattern, mDateFormatTimeZone), Date.class);
	}

	public TypeAdapterFactory factoryEnum() {
		// One EnumAdapter serves every enum class, which works because it reads the constants from
		// the node's type at parse time.
		final TypeAdapter adapter = new EnumAdapter(mStrategy);
		return new TypeAdapterFactory() {
			@Override
			public TypeAdapter create(Type type) {
				return type instanceof Class && ((Class<?>) type).isEnum() ? adapter : null;
			}
		};
	}

	public TypeAdapterFactory factoryList() {
		return new ListAdapterFactory(mStrategy);
	}

	public TypeAdapterFactory factorySet() {
		return new SetAdapterFactory(mStrategy);
	}

	public TypeAdapterFactory factoryMap() {
		return new MapAdapterFactory(mStrategy);
	}

	public TypeAdapterFactory factoryArray() {
		return new ArrayAdapterFactory(mStrategy);
	}

	private static TypeAdapterFactory factory(final TypeAdapter adapter, final Class<?>... types) {
		return new TypeAdapterFactory() {
			@Override
			public TypeAdapter create(Type type) {
				for (Class<?> t : types) {
					// The comparison is by identity: Integer.class matches, but a parameterized
					// type or a subclass never does, so this factory returns null for them.
					if (type == t) {
						return adapter;
					}
				}
				return null;
			}
		};
	}
}
