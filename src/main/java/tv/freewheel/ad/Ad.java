/*
 * Keeps the ad context it was created with; that reference never changes afterwards.
 */
package tv.freewheel.ad;

/**
 * One ad of an ad response; b is its index there.
 */
public class Ad {
    protected final AdContext a;
    public int b;

    public Ad(AdContext context) {
        this.a = context;
    }
}
