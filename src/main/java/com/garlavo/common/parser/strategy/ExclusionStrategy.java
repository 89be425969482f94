/*
 * One-method filter: returning true for a field drops it.
 */
package com.garlavo.common.parser.strategy;

import java.lang.reflect.Field;

/**
 * Decides which fields the reflective adapter leaves unset.
 */
public interface ExclusionStrategy {

	boolean skip(Field field);
}
