/*
 * Describes one value to parse: its generic type, an optional key and the annotations that travel
 * with it. The Field constructor fills the key from the field name. Parsing a root type uses a
 * node with no key and no annotations. The two lookup methods filter or search the stored
 * annotations and never change them.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.reflect.Transmit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类<code>Node</code>表示一个节点
 */
public class Node {
	/**
	 * 节点类型
	 */
	private final Type type;
	/**
	 * 节点关键字
	 */
	private final String key;
	/**
	 * 节点注解
	 */
	private final Annotation[] annotations;

	/**
	 * 构造方法
	 * 
	 * @param type 节点类型
	 */
	public Node(Type type) {
		// The key and annotations stay null, so getTransmittableAnnotations and getAnnotation both
		// return null for such a node.
		this(type, null, (Annotation[]) null);
	}

	/**
	 * 构造方法
	 * 
	 * @param type 节点类型
	 * @param annotations 节点注解
	 */
	public Node(Type type, Annotation[] annotations) {
		this(type, null, annotations);
	}

	/**
	 * 构造方法
	 * 
	 * @param field 对应域
	 */
	public Node(Field field) {
		// getGenericType keeps type arguments, so a field declared as List<String> gives a
		// parameterized type rather than the raw List class.
		this(field.getGenericType(), field.getName(), field.getAnnotations());
	}

	/**
	 * 构造方法
	 * 
	 * @param type 节点类型
	 * @param key 节点关键字
	 * @param annotations 节点注解
	 */
	public Node(Type type, String key, Annotation[] annotations) {
		this.type = type;
		this.key = key;
		this.annotations = annotations;
	}

	/**
	 * 返回节点类型
	 * 
	 * @return 节点类型
	 */
	public Type type() {
		return type;
	}

	/**
	 * 返回节点关键字
	 * 
	 * @return 节点关键字
	 */
	public String key() {
		return key;
	}

	/**
	 * 返回节点注解
	 * 
	 * @return 节点注解
	 */
	public Annotation[] getAnnotations() {
		return annotations;
	}

	/**
	 * 返回可转换的注解(注解必须有{@link Transmit}，且{@link Transmit#transmit()}为TRUE)
	 * 
	 * @return 可转换的注解
	 */
	public Annotation[] getTransmittableAnnotations() {
		// A null or empty annotation array gives null, but annotations of which none is
		// transmittable give an empty array, so callers must handle both results.
		if (annotations != null && annotations.length > 0) {
			List<Annotation> arrayList = new ArrayList<Annotation>();
			for (Annotation annotation : annotations) {
				// Reads the Transmit meta-annotation from the annotation's own type; an annotation
				// whose type lacks Transmit is left out.
				Transmit transmit = annotation.annotationType().getAnnotation(Transmit.class);
				if (transmit != null && transmit.transmit()) {
					arrayList.add(annotation);
				}
			}
			return arrayList.toArray(new Annotation[arrayList.size()]);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <A extends Annotation> A getAnnotation(Class<A> annotationType) {
		// No type to look for, or no annotations, returns null at once.
		if (annotationType == null || annotations == null || annotations.length <= 0) {
			return null;
		}
		for (Annotation annotation : annotations) {
			// Class identity means only the exact annotation type matches, and the first such
			// annotation in array order is returned.
			if (annotationType == annotation.annotationType()) {
				return (A) annotation;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "ParserNode{" + "type=" + type + ", key='" + key + '\'' + ", annotations=" + Arrays.toString(annotations) + '}';
	}
}
