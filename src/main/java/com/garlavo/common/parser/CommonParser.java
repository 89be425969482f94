package com.garlavo.common.parser;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 类<code>CommonParser</code>是公共解析器的外观类.
 */
public class CommonParser {
	/* ####################################################################################################### */
	/* ######################################### Parsable object begin ####################################### */
	/* ####################################################################################################### */
	/**
	 * 可解析对象的标示接口
	 */
	public static interface IParsableObject {
	}

	/**
	 * 可解析的JSON对象的标示接口
	 */
	public static interface IJSONObject extends IParsableObject {
	}

	/**
	 * 可解析的XML对象的标示接口
	 */
	public static interface IXMLObject extends IParsableObject {
	}

	/* ####################################################################################################### */
	/* ########################################## Parsable object end ######################################## */
	/* ####################################################################################################### */

	/**
	 * 默认的解析方法<br>
	 * <ul>
	 * 通过传入的Feed和类型对Feed进行解析, 这里的T类型必须为{@link IJSONObject}接口或 {@link IXMLObject}的实现.
	 * </ul>
	 * 
	 * @param feed 对应Feed
	 * @param clazz 解析结果的类型
	 * @param <T> 解析结果的返回类型
	 * @return
	 * @throws ParserException
	 */
	public static <T extends IParsableObject> T parse(String feed, Class<T> clazz) throws ParserException {
		// TextUtils.isEmpty is true for both null and "", so either input ends here with a
		// ParserException and never reaches the default parser.
		if (TextUtils.isEmpty(feed)) {
			throw new ParserException("Feed data is EMPTY !!!");
		}
		// Parser decides between JSON and XML by which marker interface clazz implements. A class
		// implementing only IParsableObject passes this check but fails there.
		return Parser.getDefault().parse(feed, clazz);
	}

	/**
	 * 解析Json类型Feed的方法<br>
	 * <ul>
	 * 通过传入的Feed和类型对Json类型Feed进行解析.
	 * </ul>
	 * 
	 * @param json 对应Json类型Feed
	 * @param classOfT 解析结果的类型
	 * @param <T> 解析结果的返回类型
	 * @return
	 * @throws ParserException
	 */
	public static <T> T parseJson(String json, Class<T> classOfT) throws ParserException {
		// Same empty-input rule as parse. Every entry point in this class rejects null or ""
		// before delegating.
		if (TextUtils.isEmpty(json)) {
			throw new ParserException("Json data is EMPTY !!!");
		}
		return Parser.getDefault().parseJson(json, classOfT);
	}

	/**
	 * 解析XML类型Feed的方法<br>
	 * <ul>
	 * 通过传入的Feed和类型对XML类型Feed进行解析.
	 * </ul>
	 * 
	 * @param xml 对应XML类型Feed
	 * @param classOfT 对应解析结果的类型
	 * @param <T> 解析结果的返回类型
	 * @return
	 * @throws ParserException
	 */
	public static <T> T parseXml(String xml, Class<T> classOfT) throws ParserException {
		if (TextUtils.isEmpty(xml)) {
			throw new ParserException("Xml data is EMPTY !!!");
		}
		// This goes to the Class overload. Parser casts it to Type and parses it the same way as
		// parseXmlWithType.
		return Parser.getDefault().parseXML(xml, classOfT);
	}

	/**
	 * 解析JSON类型List Feed的方法<br>
	 * <ul>
	 * 通过传入的Feed和类型对JSON类型List Feed进行解析.
	 * </ul>
	 * 
	 * @param json 对应JSON类型Feed
	 * @param classOfElement 对应解析结果中元素的类型
	 * @param <T> 解析结果中元素的类型
	 * @return 包含结果元素的{@link ArrayList}
	 * @throws ParserException
	 */
	public static <T> ArrayList<T> parseJsonList(String json, Class<T> classOfElement) throws ParserException {
		// Parser.parseJsonList repeats this check and also requires the trimmed text to start with
		// '[' and end with ']'.
		if (TextUtils.isEmpty(json)) {
			throw new ParserException("Json data is EMPTY !!!");
		}
		return Parser.getDefault().parseJsonList(json, classOfElement);
	}

	/**
	 * 解析Json类型Feed的方法<br>
	 * <ul>
	 * 通过传入的Feed和包含泛型的类型对Json类型Feed进行解析.
	 * </ul>
	 * 
	 * @param json 对应Json类型Feed
	 * @param typeToken 解析结果的类型
	 * @param <T> 解析结果的返回类型
	 * @return
	 * @throws ParserException
	 */
	@Deprecated
	public static <T> T parseJsonWithType(String json, Type typeToken) throws ParserException {
		// Takes a Type so that generic targets such as a parameterized List can be described. The
		// Class overloads cannot carry type arguments.
		if (TextUtils.isEmpty(json)) {
			throw new ParserException("Json data is EMPTY !!!");
		}
		return Parser.getDefault().parseJsonWithType(json, typeToken);
	}

	/**
	 * 解析XML类型Feed的方法<br>
	 * <ul>
	 * 通过传入的Feed和包含泛型的类型对XML类型Feed进行解析.
	 * </ul>
	 * 
	 * @param xml 对应XML类型Feed
	 * @param typeToken 对应解析结果的类型
	 * @param <T> 解析结果的返回类型
	 * @return
	 * @throws ParserException
	 */
	@Deprecated
	public static <T> T parseXmlWithType(String xml, Type typeToken) throws ParserException {
		// Same delegation as parseXml, but the caller supplies a Type instead of a Class.
		if (TextUtils.isEmpty(xml)) {
			throw new ParserException("Xml data is EMPTY !!!");
		}
		return Parser.getDefault().parseXMLWithType(xml, typeToken);
	}
}
