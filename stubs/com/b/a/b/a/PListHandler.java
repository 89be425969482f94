/*
 * Stand-in for the property-list (plist XML) parser library that the ad code names by its shrunk
 * package com.b.a.b.a; no registry serves it. Own code: builds the plist's values from SAX events.
 */
package com.b.a.b.a;

import android.util.Base64;

import com.b.a.b.a.a.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PListHandler extends DefaultHandler {
    private final Deque<Object> containers = new ArrayDeque<>();
    private final Deque<String> keys = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private String key;
    private PListObject plist;

    /** The root value of the last document parsed, or null. */
    public PListObject getPlist() {
        return plist;
    }

    @Override
    public void startDocument() {
        plist = null;
        containers.clear();
        keys.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("dict".equals(qName) || "array".equals(qName)) {
            keys.push(key == null ? "" : key);
            key = null;
            containers.push("dict".equals(qName) ? new LinkedHashMap<String, PListObject>() : new ArrayList<PListObject>());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void endElement(String uri, String localName, String qName) {
        String s = text.toString().trim();
        text.setLength(0);
        Object value;
        switch (qName) {
            case "plist":
                return;
            case "key":
                key = s;
                return;
            case "dict":
            case "array":
                value = containers.pop();
                key = keys.pop();
                break;
            case "integer":
                value = Long.parseLong(s);
                break;
            case "real":
                value = Double.parseDouble(s);
                break;
            case "true":
            case "false":
                value = Boolean.valueOf(qName);
                break;
            case "data":
                value = Base64.decode(s, Base64.DEFAULT);
                break;
            default:
                value = s;
                break;
        }
        PListObject item = new PListObject(qName, value);
        Object parent = containers.peek();
        if (parent instanceof Map) {
            ((Map<String, PListObject>) parent).put(key, item);
            key = null;
        } else if (parent instanceof List) {
            ((List<PListObject>) parent).add(item);
        } else {
            plist = item;
        }
    }
}
