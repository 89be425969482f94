/*
 * Builds a TypeAdapter for a reflected Type; the factories shown return null for types they do not
 * handle.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;

import java.lang.reflect.Type;

public interface TypeAdapterFactory {

	TypeAdapter create(Type type);

}
