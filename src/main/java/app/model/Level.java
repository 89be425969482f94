/*
 * Four levels, each holding a fixed two-bit value: L is 1, M is 0, Q is 3 and H is 2.
 */
package app.model;

public enum Level {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    // Levels indexed by their bit value.
    private static final Level[] LEVELS_BY_BITS = {M, L, H, Q};
    private final int bits;

    Level(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
