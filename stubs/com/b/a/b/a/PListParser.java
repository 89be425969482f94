/*
 * Stand-in for the property-list (plist XML) parser library that the ad code names by its shrunk
 * package com.b.a.b.a; no registry serves it. Own code: reads the XML with the JDK's SAX parser
 * into the handler that was set.
 */
package com.b.a.b.a;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

public class PListParser {
    private DefaultHandler handler;

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    public DefaultHandler getHandler() {
        return handler;
    }

    /** Parses the XML into the handler; malformed XML leaves the handler without a plist. */
    public void parse(String xml) {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        } catch (Exception e) {
            // The handler keeps what it had: a caller reads a null plist.
        }
    }
}
