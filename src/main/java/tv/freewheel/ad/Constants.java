/*
 * Every accessor returns a fixed value, so all instances behave alike; AdContext keeps one per
 * context. The extra public methods name renderer events and keys, and a caller needs a Constants
 * reference to reach them.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * The ad SDK's constant values and event names. The playhead event and its key are the ones that
 * CTSAdContext sends while an ad plays.
 */
public class Constants implements IConstants {
    @Override public IdType a() { return IdType.CUSTOM; }
    @Override public RequestMode b() { return RequestMode.LIVE; }
    @Override public DurationType c() { return DurationType.EXACT; }
    /**
     * The auto play accessors don't follow enum order: d is CLICK_TO_PLAY, e is NONE and f is
     * ATTENDED.
     */
    @Override public AutoPlayType d() { return AutoPlayType.CLICK_TO_PLAY; }
    @Override public AutoPlayType e() { return AutoPlayType.NONE; }
    @Override public AutoPlayType f() { return AutoPlayType.ATTENDED; }
    @Override public VideoState g() { return VideoState.PLAYING; }
    @Override public VideoState h() { return VideoState.PAUSED; }
    @Override public VideoState i() { return VideoState.STOPPED; }
    @Override public VideoState j() { return VideoState.COMPLETED; }
    @Override public AdUnitState k() { return AdUnitState.STARTED; }
    @Override public AdUnitState l() { return AdUnitState.PAUSED; }
    @Override public AdUnitState m() { return AdUnitState.RESUMED; }
    @Override public AdUnitState n() { return AdUnitState.STOPPED; }
    @Override public String o() { return "requestComplete"; }
    @Override public String r() { return "slotEnded"; }
    @Override public String x() { return "slotStarted"; }
    /**
     * Delegates to eventAdClick, so the click event is "defaultClick" under either name.
     */
    @Override public String D() { return eventAdClick(); }
    @Override public String ao() { return "adError"; }
    @Override public String aa() { return "customId"; }
    @Override public String as() { return "success"; }
    /**
     * The codes are ordinals: preroll 0, midroll 1 and overlay 3, because POSTROLL sits at 2. They
     * must match what slots return from ISlot.i().
     */
    @Override public int t() { return TimePositionClass.PREROLL.ordinal(); }
    @Override public int u() { return TimePositionClass.MIDROLL.ordinal(); }
    @Override public int v() { return TimePositionClass.OVERLAY.ordinal(); }

    /**
     * Name of the playhead event; infoKeyPlayhead gives the data key of its position.
     */
    public String eventPlayheadProgress() { return "EVENT_PRORESS_UPDATE"; }
    public String infoKeyPlayhead() { return "TIME_POSITION"; }
    public String eventAdLoaded() { return "adLoaded"; }
    public String eventAdStarted() { return "adStarted"; }
    public String eventAdStopped() { return "adStopped"; }
    public String eventAdClick() { return "defaultClick"; }
    public String eventAdImpression() { return "defaultImpression"; }
    public String eventAdFirstQuartile() { return "firstQuartile"; }
    public String eventAdMidpoint() { return "midPoint"; }
    public String eventAdThirdQuartile() { return "thirdQuartile"; }
    public String eventAdComplete() { return "complete"; }
    public String eventAdMute() { return "_mute"; }
    public String eventAdUnmute() { return "_un-mute"; }
    public String paramShouldHandleClick() { return "shouldHandleClick"; }
}
