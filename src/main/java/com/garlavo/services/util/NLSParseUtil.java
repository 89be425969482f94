/*
 * Turns an answer's JSON text into an instance of the given class via CommonParser; parse failures
 * surface as ParserException.
 */
package com.garlavo.services.util;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;

/**
 * Parses an answer of the services into its response class.
 */
public class NLSParseUtil {

    public static <T> T parseData(String content, Class<T> clazz) throws ParserException {
        return CommonParser.parseJson(content, clazz);
    }
}
