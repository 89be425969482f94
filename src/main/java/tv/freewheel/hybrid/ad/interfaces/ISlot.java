package tv.freewheel.hybrid.ad.interfaces;

/**
 * An ad break of the hybrid ad SDK, as a renderer context lists it.
 */
public interface ISlot {
}
