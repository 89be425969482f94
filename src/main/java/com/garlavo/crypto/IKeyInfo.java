package com.garlavo.crypto;

import java.security.PrivateKey;

/**
 * Private-key side of a credential; the certificates come from ICertificateInfo.
 */
public interface IKeyInfo {

    /**
     * @return the private key that has information about private key
     */
    PrivateKey getPrivateKey();

    /**
     * @return check if the key info is valid
     */
    boolean isValid();

}
