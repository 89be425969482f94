package app.bytes;

import com.google.crypto.tink.SecretKeyAccess;

/**
 * Wraps a copy of secret key bytes and exposes only their length. It can be created only with a
 * non-null SecretKeyAccess token.
 */
public final class KeyMaterial {
    private final Bytes material;

    public static KeyMaterial create(final byte[] bs, final SecretKeyAccess access) {
        if (access == null)
            throw new NullPointerException("SecretKeyAccess required");

        // A null byte array throws from Bytes.fromBytes.
        return new KeyMaterial(Bytes.fromBytes(bs));
    }

    private KeyMaterial(final Bytes bytes) {
        material = bytes;
    }

    public int size() {
        return material.length();
    }
}
