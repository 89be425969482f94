/*
 * Base of the channel, game and program detail answers. The two flags are set only by parseDetail
 * from the raw answer text, so they read false until it runs.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A detail answer, whose "blackout" and "failedgeo" flags are read from the raw answer, as
 * booleans or as the text "true".
 */
abstract class NLSDetailResponse extends NLSResponse {
    private boolean blackout;
    private boolean failedGeo;

    public void parseDetail(String content) {
        try {
            JSONObject root = new JSONObject(content);
            blackout = root.optBoolean("blackout");
            failedGeo = root.optBoolean("failedgeo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isBlackout() {
        return blackout;
    }

    public boolean isFailedGeo() {
        return failedGeo;
    }
}
