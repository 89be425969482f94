package tv.freewheel.ad.interfaces;

/**
 * One rendition (file) of an ad's creative.
 */
public interface ICreativeRendition {
    /** Duration in seconds; not positive when unknown. */
    double getDuration();
}
