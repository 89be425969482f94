package tv.freewheel.ad.interfaces;

import android.view.ViewGroup;

/**
 * An ad break: where it stands in the content and how far it has played.
 */
public interface ISlot {
    /** Total duration in seconds. */
    double r();

    /** Seconds played so far. */
    double s();

    /** Position in the content, in seconds. */
    double N_();

    /** The slot's custom id. */
    String P_();

    /** Code of its time position class (see IConstants.t()), -1 when it has none. */
    int i();

    /** The view the slot's ads are shown in, if any. */
    ViewGroup getBase();

    /** Plays it. */
    void n();

    /** Stops it. */
    void o();

    /** Pauses it. */
    void p();

    /** Resumes it. */
    void q();
}
