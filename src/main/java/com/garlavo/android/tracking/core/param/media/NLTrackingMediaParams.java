/*
 * Base for media tracking payloads: it stores media type, status and action under
 * underscore-prefixed keys, plus an optional publish point, in the inherited parameter map.
 * Subclasses pick a default type in their constructors and add their own keys. The three
 * setPublishPoint overloads all end in the String overload, so the value is stored as JSON text or
 * null.
 */
package com.garlavo.android.tracking.core.param.media;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLTrackingMediaParams extends NLTrackingBasicParams {

    private static final long serialVersionUID = 3631488350705982160L;

    /* MEDIA */
    public static final String KEY_MEDIA_STATUS = "_mediaStatus";
    public static final String KEY_MEDIA_TYPE = "_mediaType";
    public static final String KEY_MEDIA_ACTION = "_mediaAction";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";

    /**
     * Subclasses store a constant's int code, not its name, as the game or live status.
     */
    public enum STATUS {

        UPCOMING(0),
        LIVE(1),
        DVR(2),
        FINAL(3),
        _FINAL(4);

        int status;

        STATUS(int status) {
            this.status = status;
        }
    }

    /* publish point */
    public static final String KEY_PUBLISH_POINT = "ppt";

    /**
     * Sets no media fields; type, status and action stay unset until a setter is called.
     */
    public NLTrackingMediaParams() {
        super();
    }

    public NLTrackingMediaParams(String mediaType) {
        setMediaType(mediaType);
    }

    public NLTrackingMediaParams(
            String mediaType, String mediaStatus, String mediaAction) {
        setMediaType(mediaType);
        setMediaStatus(mediaStatus);
        setMediaAction(mediaAction);
    }

    public NLTrackingMediaParams setMediaType(String mediaType) {
        put(KEY_MEDIA_TYPE, mediaType);
        return this;
    }

    public NLTrackingMediaParams setMediaStatus(String mediaStatus) {
        put(KEY_MEDIA_STATUS, mediaStatus);
        return this;
    }

    public NLTrackingMediaParams setMediaAction(String mediaAction) {
        put(KEY_MEDIA_ACTION, mediaAction);
        return this;
    }

    /**
     * A null JSONObject stores null; otherwise its toString() text is stored.
     */
    public NLTrackingMediaParams setPublishPoint(JSONObject publishPoint) {
        return setPublishPoint(publishPoint != null ? publishPoint.toString()
                : null);
    }

    public NLTrackingMediaParams setPublishPoint(String publishPoint) {
        put(KEY_PUBLISH_POINT, publishPoint);
        return this;
    }

    /**
     * Copies each entry into a JSONObject that is created only on the first entry, so a null or
     * empty map stores null rather than "{}". Example: {"a":"1"} becomes the text {"a":"1"}. An
     * entry the JSONObject rejects is printed and skipped, and the remaining entries are still
     * copied.
     */
    public NLTrackingMediaParams setPublishPoint(Map<String, String> map) {
        JSONObject publishPoint = null;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (publishPoint == null)
                    publishPoint = new JSONObject();
                try {
                    publishPoint.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return setPublishPoint(publishPoint);
    }
}
