package tv.freewheel.hybrid.ad.interfaces;

/**
 * The hybrid ad SDK's constants, as its renderers read them: capability statuses, the event names
 * a renderer sends, and the playhead event that it follows.
 */
public interface IConstants {
    /** Capability status: on. */
    int a();

    /** Capability status: off. */
    int b();

    /** Capability that a renderer turns off. */
    String A();

    /** Event: the ad's impression. */
    String v();

    /** Event: a quarter of the ad played. */
    String w();

    /** Event: half of the ad played. */
    String x();

    /** Event: three quarters of the ad played. */
    String y();

    /** Event: the ad played to its end. */
    String z();

    /** Event: the renderer is loaded. */
    String K();

    /** Event: the renderer started. */
    String L();

    /** Event: the renderer stopped. */
    String M();

    /** Event data key of the playhead time (a Long). */
    String aq();

    /** Event: the player's playhead time changed. */
    String ar();
}
