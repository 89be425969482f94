/*
 * The auto play and duration type setters can replace the constructor values later. addTo writes
 * every part into the request parameters, dropping nulls.
 */
package tv.freewheel.ad.request.config;

import java.util.HashMap;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * The video that ads are requested for: its id, duration and how it starts.
 */
public class VideoAssetConfiguration {
    private final String id;
    private final IConstants.IdType idType;
    /**
     * A primitive, so videoDuration is always sent; for example, 30 becomes "30.0".
     */
    private final double duration;
    private IConstants.DurationType durationType;
    private IConstants.AutoPlayType autoPlayType;
    /**
     * Sent only once set; until then videoLocation is absent.
     */
    private String location;

    public VideoAssetConfiguration(String id, IConstants.IdType idType, double duration,
                                   IConstants.DurationType durationType, IConstants.AutoPlayType autoPlayType) {
        this.id = id;
        this.idType = idType;
        this.duration = duration;
        this.durationType = durationType;
        this.autoPlayType = autoPlayType;
    }

    /** The URL of the video's page. */
    public void a(String location) {
        this.location = location;
    }

    public void a(IConstants.AutoPlayType autoPlayType) {
        this.autoPlayType = autoPlayType;
    }

    public void b(IConstants.DurationType durationType) {
        this.durationType = durationType;
    }

    /**
     * Id type, duration type and auto play type are sent as enum names, such as "CUSTOM", "EXACT"
     * or "ATTENDED".
     */
    void addTo(HashMap<String, String> p) {
        AdRequestConfiguration.put(p, "videoAsset", id);
        AdRequestConfiguration.put(p, "videoAssetIdType", idType);
        AdRequestConfiguration.put(p, "videoDuration", duration);
        AdRequestConfiguration.put(p, "videoDurationType", durationType);
        AdRequestConfiguration.put(p, "autoPlayType", autoPlayType);
        AdRequestConfiguration.put(p, "videoLocation", location);
    }
}
