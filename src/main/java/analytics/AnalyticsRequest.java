/*
 * Volley JSON request that AnalyticsTracker uses to fetch page analytics details. It sends a
 * bearer Authorization header.
 */
package analytics;

import app.auth.AuthTokens;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class AnalyticsRequest extends JsonObjectRequest {

    final AnalyticsTracker tracker;

    AnalyticsRequest(AnalyticsTracker tracker, String paramString, JSONObject paramJSONObject, Response.Listener paramListener, Response.ErrorListener paramErrorListener)
    {
        super(paramString, paramJSONObject, paramListener, paramErrorListener);
        this.tracker = tracker;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // Builds a new map on each call, so the token is read from AuthTokens.authToken only when
        // Volley asks for headers. A null token gives the text "Bearer null".
        HashMap<String, String> map = new HashMap<>();
        map.put("Authorization", String.format(Locale.US, "Bearer %s", AuthTokens.authToken));
        return map;
    }
}
