package app.auth;

import analytics.AuthToken;
import analytics.WebserviceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the ExoPlayer gets its stream: the video URL of a provider video id on the league's media
 * host, and the ad breaks that an ad tag's VMAP lists (cue position in ms as expiry, the break's
 * VAST tag as token).
 */
public final class VideoUrlProvider {

    private static final Pattern AD_BREAK = Pattern.compile(
            "<vmap:AdBreak[^>]*timeOffset=\"([^\"]+)\"[^>]*>.*?<vmap:AdTagURI[^>]*>\\s*(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?\\s*</vmap:AdTagURI>",
            Pattern.DOTALL);
    private static final Pattern CLOCK = Pattern.compile("(\\d+):(\\d+):(\\d+)(?:\\.(\\d+))?");

    private static OkHttpClient client;

    private VideoUrlProvider() {
    }

    public static Observable<String> getVideoUrl(String videoId) {
        return Observable.fromCallable(() -> WebserviceRequest.getScheme() + "://" + WebserviceRequest.getCoreHost() + "/media/" + videoId + ".m3u8");
    }

    public static Observable<String> getAwsVideoUrl(String videoId) {
        return getVideoUrl(videoId);
    }

    /**
     * Emits one list. An ad server that can't be reached, or answers with no VMAP, gives no breaks,
     * so the video plays without ads.
     */
    public static Observable<List<AuthToken>> getAdBreaks(String adTagUrl) {
        return Observable.fromCallable(() -> parseAdBreaks(fetch(adTagUrl)))
                .onErrorReturnItem(new ArrayList<>());
    }

    private static String fetch(String url) throws Exception {
        if (client == null) {
            client = new OkHttpClient();
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : "";
        }
    }

    static List<AuthToken> parseAdBreaks(String vmap) {
        List<AuthToken> breaks = new ArrayList<>();
        Matcher m = AD_BREAK.matcher(vmap);
        while (m.find()) {
            long offset = toMillis(m.group(1));
            if (offset >= 0) {
                breaks.add(new AuthToken.Builder().setExpiry(offset).setToken(m.group(2).trim()).build());
            }
        }
        return breaks;
    }

    /** "start" is 0; "HH:MM:SS(.mmm)" is its time; "end" and percentages can't be cued: -1. */
    private static long toMillis(String offset) {
        if ("start".equals(offset)) {
            return 0;
        }
        Matcher m = CLOCK.matcher(offset);
        if (!m.matches()) {
            return -1;
        }
        long ms = m.group(4) == null ? 0 : Long.parseLong((m.group(4) + "00").substring(0, 3));
        return ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000 + ms;
    }
}
