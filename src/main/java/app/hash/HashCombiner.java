/*
 * Mixes a boolean into a running hash: the flag's Boolean hash (1231 for true, 1237 for false) is
 * added to seed, then multiplied, with int overflow wrapping.
 */
package app.hash;

public abstract class HashCombiner {
    public static int combineHash(boolean flag, int seed, int multiplier) {
        return (Boolean.hashCode(flag) + seed) * multiplier;
    }
}
