/*
 * Decodes Base64 text through Android's decoder with the DEFAULT flag, which skips line breaks.
 */
package com.garlavo.services.util;

/**
 * Base64 as the configuration carries it; line breaks in the text are allowed.
 */
public class Base64 {

    /**
     * @throws IllegalArgumentException for text that is no Base64
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
