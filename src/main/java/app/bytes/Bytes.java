package app.bytes;

import java.util.Arrays;

import com.google.crypto.tink.subtle.Hex;

/**
 * Immutable byte sequence built from a copy of a range of the caller's array, so later writes to
 * that array leave it unchanged. Equality, hashing and printing all go by content.
 */
public final class Bytes {
    private final byte[] bytes;

    private Bytes(final byte[] data, final int byteOffset, final int byteLength) {
        bytes = new byte[byteLength];
        // An offset or length outside the array makes arraycopy throw. A negative length fails
        // earlier, when the array is allocated.
        System.arraycopy(data, byteOffset, bytes, 0, byteLength);
    }

    public static Bytes fromBytes(final byte[] data) {
        if (data == null)
            throw new NullPointerException("data must be non-null");

        return fromRange(data, 0, data.length);
    }

    public static Bytes fromRange(final byte[] data, final int byteOffset, final int byteLength) {
        if (data == null)
            throw new NullPointerException("data must be non-null");

        return new Bytes(data, byteOffset, byteLength);
    }

    public int length() {
        return bytes.length;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Bytes))
            return false;

        final Bytes oo = (Bytes)o;
        return Arrays.equals(oo.bytes, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        // Prints the bytes as hex inside Bytes(...).
        return "Bytes(" + Hex.encode(bytes) + ')';
    }
}
