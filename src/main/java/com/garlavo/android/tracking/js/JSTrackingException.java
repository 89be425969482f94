/*
 * Unchecked exception for tracking-script failures that carries either a message or the underlying
 * cause.
 */
package com.garlavo.android.tracking.js;

/**
 * A tracking script that failed to load or that does not export what a module needs.
 */
public class JSTrackingException extends RuntimeException {

    public JSTrackingException(String message) {
        super(message);
    }

    public JSTrackingException(Throwable cause) {
        super(cause);
    }
}
