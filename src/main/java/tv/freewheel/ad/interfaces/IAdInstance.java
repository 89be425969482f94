/*
 * AdInstance implements it, and renderers read their slot and duration through it.
 */
package tv.freewheel.ad.interfaces;

/**
 * One ad placed in a slot, with the rendition that is playing.
 */
public interface IAdInstance {
    ICreativeRendition getActiveCreativeRendition();

    ISlot getSlot();
}
