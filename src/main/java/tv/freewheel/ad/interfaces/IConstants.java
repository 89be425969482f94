/*
 * Constants implements every accessor with a fixed value, so event names, data keys and time
 * position codes all come from one place.
 */
package tv.freewheel.ad.interfaces;

/**
 * The ad SDK's enumerations, and the accessors through which the players pick their values.
 */
public interface IConstants {

    /**
     * The statuses a capability can take in AdContext.Capabilities.
     */
    enum CapabilityStatus { ON, OFF }

    enum CTSUrlEncryptionType { CTS_URL_ENCRYPTION_TYPE_NONE, CTS_URL_ENCRYPTION_TYPE_BASE64, CTS_URL_ENCRYPTION_TYPE_AES }

    /**
     * Declaration order fixes the codes: PREROLL 0, MIDROLL 1, POSTROLL 2, OVERLAY 3, DISPLAY 4.
     * Constants hands out ordinals, so reordering these constants shifts the codes that slots are
     * matched against.
     */
    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, OVERLAY, DISPLAY }

    enum VideoState { PLAYING, PAUSED, STOPPED, COMPLETED }

    enum SlotType { TEMPORAL, NONTEMPORAL }

    enum IdType { CUSTOM, FW }

    enum RequestMode { ON_DEMAND, LIVE }

    enum DurationType { EXACT, VARIABLE }

    enum AutoPlayType { NONE, ATTENDED, CLICK_TO_PLAY }

    /** Playback of the slot that a player shows, as it tells the ad context. */
    enum AdUnitState { STARTED, PAUSED, RESUMED, STOPPED }

    /** Ids given by the publisher. */
    IdType a();

    /** Request mode of a stream whose duration is unknown. */
    RequestMode b();

    /** Duration as given. */
    DurationType c();

    /** The viewer starts the video. */
    AutoPlayType d();

    /** No auto play type chosen yet. */
    AutoPlayType e();

    /** The video starts by itself. */
    AutoPlayType f();

    /**
     * g through j give the video states in declaration order, as Constants returns them: PLAYING,
     * PAUSED, STOPPED, COMPLETED.
     */
    VideoState g();

    VideoState h();

    VideoState i();

    VideoState j();

    /**
     * k through n give STARTED, PAUSED, RESUMED and STOPPED in that order.
     */
    AdUnitState k();

    AdUnitState l();

    AdUnitState m();

    AdUnitState n();

    /** Event: the ad request is complete. */
    String o();

    /** Event: a slot ended. */
    String r();

    /** Event: a slot started (its impression). */
    String x();

    /** Event: an ad was clicked. */
    String D();

    /** Event: an ad failed. */
    String ao();

    /** Event data key of the slot's custom id. */
    String aa();

    /** Event data key of a request's success. */
    String as();

    /** Code of the preroll time position class (its ordinal, as ISlot.i() gives it). */
    int t();

    /** Code of the midroll class. */
    int u();

    /** Code of the overlay class. */
    int v();
}
