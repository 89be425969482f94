package tv.freewheel.hybrid.ad.interfaces;

/**
 * One ad of the hybrid ad SDK.
 */
public interface IAdInstance {
    /** The rendition that is playing. */
    ICreativeRendition E();
}
