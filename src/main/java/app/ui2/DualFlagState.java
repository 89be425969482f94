/*
 * Holds two booleans that start false and are set or cleared one at a time; callers can read the
 * first on its own, or only ask whether either one is set.
 */
package app.ui2;

/**
 * Two independent flags: for the ad player, a client-side ad in progress (first) and a DAI ad
 * break in progress (second).
 */
public final class DualFlagState {

    private boolean first;
    private boolean second;

    public void setFirst() {
        first = true;
    }

    public void clearFirst() {
        first = false;
    }

    public boolean isFirstSet() {
        return first;
    }

    public void setSecond() {
        second = true;
    }

    public void clearSecond() {
        second = false;
    }

    /**
     * True while at least one of the two flags is set.
     */
    public boolean isAnySet() {
        return first || second;
    }

    public void clearAll() {
        first = false;
        second = false;
    }
}
