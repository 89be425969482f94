package com.garlavo.crypto;

import java.security.cert.Certificate;

public interface ICertificateInfo {

    /**
     * Keystore type name in the form accepted by java.security.KeyStore.getInstance.
     */
    String S_KEYSTORE_PKCS12 = "PKCS12";

    /**
     * @return the certificate that contains information about public keys
     */
    Certificate getCertificate();

    /**
     * @return all certificates that contains information about public keys
     */
    Certificate[] getCertificateChain();

    /**
     * @return check if the key info is valid
     */
    boolean isValid();

}
