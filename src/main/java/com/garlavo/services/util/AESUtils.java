/*
 * Decrypts bytes with AES; the key's UTF-8 bytes become the AES key, so their count picks a key
 * size of 128, 192 or 256 bits.
 */
package com.garlavo.services.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the UTF-8 bytes of a 16, 24 or 32 character key.
 */
public class AESUtils {

    /**
     * @return the plain bytes, or null when the key or the data does not fit
     */
    public static byte[] decrypt(byte[] data, String key) throws UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Any GeneralSecurityException, such as a key of the wrong length or bad padding in
            // the data, lands in the catch below and yields null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
