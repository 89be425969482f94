/*
 * Filters fields by their modifier bits and synthetic flag alone and holds no state, so one
 * instance can answer for any field of any class.
 */
package com.garlavo.common.parser.strategy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Skips static, transient and compiler-made (synthetic) fields: they are no part of a feed.
 */
public class DefaultExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean skip(Field field) {
		int modifiers = field.getModifiers();
		return Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic();
	}
}
