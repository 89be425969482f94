package analytics;

import app.auth.AuthTokens;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class AnalyticsRequest extends o0.j {

    final AnalyticsTracker tracker;

    AnalyticsRequest(AnalyticsTracker tracker, String paramString, JSONObject paramJSONObject, n0.p.b_2 paramListener, n0.p.a_2 paramErrorListener)
    {
        super(paramString, paramJSONObject, paramListener, paramErrorListener);
        this.tracker = tracker;
    }

    @Override
    public Map<String, String> o()
    {
        HashMap<String, String> map = new HashMap<>();
        // AuthTokens.authToken is read each time this map is built, so token abc is sent as Bearer
        // abc.
        map.put("Authorization", String.format(Locale.US, "Bearer %s", AuthTokens.authToken));
        return map;
    }
}
