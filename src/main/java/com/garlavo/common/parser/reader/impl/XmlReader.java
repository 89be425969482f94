/*
 * Presents a DOM tree as a Reader. getRootReader parses the text and wraps the root element; a
 * reader holds either an element or, for an attribute, just that attribute's text. getChild
 * prefers the first child element with the given tag and falls back to an attribute. getChildren
 * lists all child elements whatever their tag, so an array is a run of sibling elements, and XML
 * has no null, so isNull is always false.
 */
package com.garlavo.common.parser.reader.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads an XML element: a key names a child element first, then an attribute; an element's value
 * is its text.
 */
public class XmlReader implements Reader {
	private final Element mElement;
	private final String mText;

	private XmlReader(Element element, String text) {
		mElement = element;
		mText = text;
	}

	public static Reader getRootReader(String xml) throws ParserException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Every external entity resolves to empty input, so parsing never fetches DTDs or
			// other resources the document names.
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Element root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return new XmlReader(root, null);
		} catch (Exception e) {
			// Any failure, including parser configuration and I/O errors, is wrapped as a
			// ParserException.
			throw new ParserException("Xml data can not be read: " + e.getMessage(), e);
		}
	}

	@Override
	public String getValue() {
		// getTextContent joins all descendant text, so <a>1<b>2</b></a> reads as "12".
		return mElement != null ? mElement.getTextContent() : mText;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public Reader getChild(String key) {
		if (mElement == null) {
			return null;
		}
		for (Element child : elements()) {
			if (key.equals(child.getTagName())) {
				return new XmlReader(child, null);
			}
		}
		return mElement.hasAttribute(key) ? new XmlReader(null, mElement.getAttribute(key)) : null;
	}

	@Override
	public List<Reader> getChildren() {
		List<Reader> children = new ArrayList<Reader>();
		for (Element child : elements()) {
			children.add(new XmlReader(child, null));
		}
		return children;
	}

	@Override
	public List<String> getKeys() {
		List<String> keys = new ArrayList<String>();
		for (Element child : elements()) {
			// A repeated tag, such as a list of <item> siblings, is listed once, and the attribute
			// names follow the element names.
			if (!keys.contains(child.getTagName())) {
				keys.add(child.getTagName());
			}
		}
		if (mElement != null) {
			NamedNodeMap attributes = mElement.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				keys.add(attributes.item(i).getNodeName());
			}
		}
		return keys;
	}

	private List<Element> elements() {
		if (mElement == null) {
			// An attribute reader has no element, so it has no children.
			return Collections.emptyList();
		}
		List<Element> elements = new ArrayList<Element>();
		NodeList nodes = mElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}
}
