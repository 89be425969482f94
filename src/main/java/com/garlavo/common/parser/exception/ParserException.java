/*
 * Checked exception raised by readers and adapters, with an optional cause from the underlying
 * reflection or parsing library.
 */
package com.garlavo.common.parser.exception;

/**
 * Thrown when a feed can not be read or mapped onto the requested type.
 */
public class ParserException extends Exception {

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
