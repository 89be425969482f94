package tv.freewheel.hybrid.ad.interfaces;

/**
 * One rendition (file) of a hybrid ad's creative.
 */
public interface ICreativeRendition {
    /** Duration in seconds; not positive when unknown. */
    double h();
}
