/*
 * Three stateless helpers; the varargs ones stop at the first flag that decides the answer.
 */
package app.ui2;

/**
 * Small boolean combinations the ad player reads its state through.
 */
public final class BoolLogic {

    private BoolLogic() {
    }

    /** True when no flag is set. */
    public static boolean noneSet(boolean... flags) {
        // With no flags the loop never runs, so noneSet() is true.
        for (boolean flag : flags) {
            if (flag) {
                return false;
            }
        }
        return true;
    }

    public static boolean bothTrue(boolean first, boolean second) {
        return first && second;
    }

    /** True when every link of the chain holds. */
    public static boolean isChainSatisfied(boolean... links) {
        // In the same way, isChainSatisfied() with no links is true.
        for (boolean link : links) {
            if (!link) {
                return false;
            }
        }
        return true;
    }
}
