/*
 * Wraps the underlying IO or parse failure as its cause for callers.
 */
package com.garlavo.services;

/**
 * A request that could not be sent, or whose answer could not be read.
 */
public class NLSException extends Exception {

    public NLSException(Throwable cause) {
        super(cause);
    }
}
