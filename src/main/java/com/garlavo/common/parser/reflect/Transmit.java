/*
 * Meta-annotation kept at runtime so reflection can read it, and allowed only on annotation types;
 * its single flag defaults to true when left out.
 */
package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation whose presence on a collection, map or array field is handed on to the
 * nodes of its elements (see Node#getTransmittableAnnotations).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Transmit {

	boolean transmit() default true;
}
