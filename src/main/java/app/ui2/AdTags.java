/*
 * Builds Google Ad Manager ad requests. The two build methods assemble VAST request URLs for the
 * pubads endpoint and write targeting as key=value pairs, joined by '&', into one cust_params
 * query parameter. parseCustomParams reads that pair string back out of a tag URL into a Bundle,
 * and the static createAdView and refreshAdView hand that Bundle to WslAdView together with the
 * tag's iu value. A static page-view id is created lazily and replaced by resetPageViewId; every
 * URL built until the next reset shares it. Helpers compute an adaptive banner width and turn
 * gender codes and names into targeting keywords.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import analytics.AnalyticsTracker;
import analytics.SurfDataReader;

import app.content.Content;
import app.content.ContentItem2;
import app.content.Event;
import app.content.Sponsor;
import app.content.Tour;
import app.content.VideoItem;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;

public class AdTags {

    private final static String logTag = "e";
    /**
     * Shared by both URL builders, so all ad calls of one page view carry the same
     * unique_pageview_id. It stays null until getPageViewId or resetPageViewId first sets it.
     */
    private static String pageViewId;

    /**
     * Reads the ad unit from the tag's iu query value and the targeting from its cust_params, then
     * has a new WslAdView wrapping an AdManagerAdView load a banner with them. A tag without
     * cust_params gives empty targeting, and a tag without iu gives a null adUnit.
     */
    public static WslAdView createAdView(Context context, AdSize adSize, String adUnitPath, String adTagUrl) {
        Uri uri = Uri.parse(adTagUrl);
        String adUnit = uri.getQueryParameter("iu");
        Bundle customTargeting = parseCustomParams(uri);

        WslAdView adView = new WslAdView(context, new AdManagerAdView(context), customTargeting);
        adView.loadBanner(adSize, adUnitPath, adUnit);
        return adView;
    }

    /**
     * A Sly list ad: an ad view in adLayout for the unit that pathSegments' "p1"/"p2" name. The
     * extras' "adSizeWidth"/"adSizeHeight" give its size (else a banner); their other strings are
     * its custom targeting.
     */
    public AdManagerAdView createAdView(Context context, ViewGroup adLayout, Bundle pathSegments, Bundle extras) {
        AdManagerAdView adView = new AdManagerAdView(context);
        // Only the width key decides whether the extras set the size; if height is absent,
        // Bundle.getInt yields 0.
        boolean sized = extras != null && extras.containsKey("adSizeWidth");
        adView.setAdSizes(sized ? new AdSize(extras.getInt("adSizeWidth"), extras.getInt("adSizeHeight")) : AdSize.BANNER);
        // The unit id is p1 and p2 joined by a slash, e.g. p1 "a" and p2 "b" give "a/b".
        adView.setAdUnitId(pathSegments.getString("p1") + "/" + pathSegments.getString("p2"));
        adLayout.addView(adView);
        AdManagerAdRequest.Builder request = new AdManagerAdRequest.Builder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Only String values become targeting, so the int size entries read above are not
                // sent as key-values.
                if (extras.get(key) instanceof String) {
                    request.addCustomTargeting(key, extras.getString(key));
                }
            }
        }
        adView.loadAd(request.build());
        return adView;
    }

    /** Loads a new request into a Sly list ad's view, for the same unit. */
    public void reloadAdView(AdManagerAdView adView, Bundle pathSegments) {
        // Uses an empty request: the unit and sizes stay as set on the view, and no custom
        // targeting is sent.
        adView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    public static void resetPageViewId() {
        // A random UUID; calling this starts a new page view for all later ad URLs.
        pageViewId = UUID.randomUUID().toString();
    }

    /**
     * Returns a VAST tag URL for adUnitPath plus /live or /ondemand, or null if building throws.
     * customParams are merged into cust_params last, so they replace any default with the same
     * key.
     */
    public static String buildVastUrl(String adUnitPath, String size, Boolean video, Map customParams) {
        try {
            HttpUrl.Builder builder = HttpUrl.parse("https://pubads.g.doubleclick.net/gampad/ads").newBuilder();

            // A null video counts as false, e.g. path "x" with video null gives iu "x/ondemand".
            String adUnitId = String.format(Locale.US, "%s/%s", adUnitPath,
                    video != null && video ? "live" : "ondemand");

            // A HashMap, so the order of pairs inside cust_params is not fixed.
            Map<String, String> params = new HashMap<>();

            builder.addQueryParameter("env", "vp");
            builder.addQueryParameter("gdfp_req", "1");
            builder.addQueryParameter("sz", size);
            builder.addQueryParameter("unviewed_position_start", "1");
            builder.addQueryParameter("output", "vast");
            builder.addQueryParameter("msid", AspApplication.getInstance().getApplicationContext().getPackageName());
            builder.addQueryParameter("an", "WorldSurfLeague");
            builder.addQueryParameter("ad_rule", "1");
            builder.addQueryParameter("ciu_szs", "320x50");
            builder.addQueryParameter("plcmt", "1");

            params.put("isLive", video != null && video ? "1" : "0");
            params.put("unique_pageview_id", getPageViewId());
            params.put("calltype", "1CT_PH1");
            params.put("vpos", "1VPOS1");
            if (customParams != null) {
                params.putAll(customParams);
            }

            builder.addQueryParameter("iu", adUnitId);
            // Joins the pairs as k=v&k=v into one parameter, which HttpUrl encodes;
            // parseCustomParams reads it back after Uri decodes it. A null key or value makes the
            // Joiner throw, which ends in the catch.
            builder.addQueryParameter("cust_params", Joiner.on("&").withKeyValueSeparator("=").join(params));
            return builder.build().toString();
        } catch (Exception ex) {
            AspApplication.logError(logTag,"Unable to build ad tag url. " + ex.getMessage());
        }
        return null;
    }

    /**
     * Computes the display width in dp, e.g. 1080 px at density 2.75 is 392.7, truncated to 392,
     * then passes it to the anchored adaptive banner size for the current orientation.
     */
    public static AdSize getAdaptiveBannerSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Splits the decoded cust_params value on '&', trims each pair, then splits it on '='; with no
     * cust_params the Bundle is empty. Guava throws IllegalArgumentException for a pair without
     * '=' or a repeated key, and this method does not catch it.
     */
    public static Bundle parseCustomParams(Uri adTagUri) {
        Bundle bundle = new Bundle();
        String params = adTagUri.getQueryParameter("cust_params");
        if (params != null) {
            Map<String, String> map = Splitter.on('&')
                    .trimResults()
                    .withKeyValueSeparator('=')
                    .split(params);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * Creates the id lazily on first use, so both URL builders share one value until
     * resetPageViewId.
     */
    public static String getPageViewId() {
        if (pageViewId == null) {
            resetPageViewId();
        }

        return pageViewId;
    }

    /**
     * Builds a VAST URL for content played under eventId. The unit is a fixed prefix, then live or
     * ondemand, then eventId. The cust_params pairs come from eventId's segments, then from the
     * content's event, tour tags and sponsor. If any step throws, including on a null eventId, the
     * error is logged and null is returned.
     */
    public static String buildContentAdUrl(
            String eventId, Boolean video, Content content, String contentType) {
        try {
            SurfDataReader surfData = (SurfDataReader) AspApplication.getInstance().getAppComponent().getSurfDataReader();
            String advertisingId = AnalyticsTracker.getAdvertisingId();
            HttpUrl.Builder builder = HttpUrl.parse("https://pubads.g.doubleclick.net/gampad/ads").newBuilder();

            // Build ad unit id
            String adUnitId = String.format(Locale.US, "%s/%s/%s", "/9621/WSLMobileApp/android",
                    video != null && video ? "live" : "ondemand", eventId);

            // Fixed VAST request params
            builder.addQueryParameter("env", "vp");
            builder.addQueryParameter("gdfp_req", "1");
            builder.addQueryParameter("sz", "640x480");
            builder.addQueryParameter("unviewed_position_start", "1");
            builder.addQueryParameter("output", "vast");
            builder.addQueryParameter("msid", AspApplication.getInstance().getApplicationContext().getPackageName());
            builder.addQueryParameter("an", "WorldSurfLeague");
            builder.addQueryParameter("ad_rule", "1");
            builder.addQueryParameter("ciu_szs", "320x50");
            builder.addQueryParameter("plcmt", "1");

            // cmsid is sent only when the reader has one.
            if (surfData.getGoogleVideoAdsCmsId() != null) {
                builder.addQueryParameter("cmsid", surfData.getGoogleVideoAdsCmsId());
            }

            // AdvertisingId for targeting
            if (advertisingId != null) {
                // The device id parameters are added only when an advertising id is known.
                builder.addQueryParameter("idtype", "adid");
                builder.addQueryParameter("rdid", advertisingId);
                builder.addQueryParameter("is_lat", "0"); // Disable limit-ad-tracking id
            }

            // Custom key values
            String[] uriParams = eventId.split("/");
            Map<String, String> params = new HashMap<>();
            // eventId segments become s1 to s3, e.g. "a/b/c" gives s1=a, s2=b, s3=c and "a/b"
            // gives s1 and s2; four or more segments set none of them.
            if (uriParams.length == 3) {
                params.put("s1", uriParams[0]);
                params.put("s2", uriParams[1]);
                params.put("s3", uriParams[2]);
            } else if (uriParams.length == 2) {
                params.put("s1", uriParams[0]);
                params.put("s2", uriParams[1]);
            } else if (uriParams.length == 1) {
                params.put("s1", uriParams[0]);
            }

            // These four pairs are present whatever the content is.
            params.put("isLive", video != null && video ? "1" : "0");
            params.put("unique_pageview_id", getPageViewId());
            params.put("calltype", "1CT_PH1");
            params.put("vpos", "1VPOS1");

            if (contentType != null) {
                params.put("type", contentType);
            }

            // With no content, only the eventId segments, the type and the fixed pairs are sent.
            if (content != null) {
                // Adds the website URL params
                String websiteUrl = content.getWebsiteUrl();
                if (!TextUtils.isEmpty(websiteUrl)) {
                    builder.addQueryParameter("description_url", websiteUrl);
                    builder.addQueryParameter("url", websiteUrl);
                }

                // Adds pid param
                String id = content.getId();
                params.put("pid", id);
                builder.addQueryParameter("vid", id);

                // Event targeting
                if (content instanceof VideoItem) {
                    String tmpEventId = ((VideoItem) content).getEventId();

                    if (!TextUtils.isEmpty(tmpEventId)) {
                        Event event = new Event(tmpEventId);

                        // Tour targeting comes from the event only when eventId gave no s2. s3 is
                        // the title sponsor id as an underscore slug, or empty when that id is
                        // null. Otherwise only events is added.
                        if (params.get("s2") == null) {
                            Tour tour = event.getTourEvent();
                            params.put("s2", tour.getCode().toLowerCase());
                            params.put("kw", normalizeGender(tour.getGenderCode()));
                            params.put("s3", toKeywordSlug(event.getTitleSponsorId(), true));
                        }

                        params.put("events", tmpEventId);
                    }
                } else {
                    // Only the content's first event id is used; the loop breaks after it.
                    for (Object tmpEventId : content.getEvents()) {
                        Event event = new Event((String) tmpEventId);

                        if (params.get("s2") == null) {
                            Tour tour = event.getTourEvent();
                            params.put("s2", tour.getCode().toLowerCase());
                            params.put("kw", normalizeGender(tour.getGenderCode()));
                            params.put("s3", toKeywordSlug(event.getTitleSponsorId(), true));
                        }

                        params.put("events", event.getId());
                        break;
                    }
                }

                // Falls back to the first tour tag when no event set s2; this path sets s2 and kw
                // but no s3.
                if (!params.containsKey("s2")) {
                    for (Object tmpTagId : content.getTourTags()) {
                        if (params.get("s2") == null) {
                            Tour tour = new Tour((String) tmpTagId);
                            params.put("s2", tour.getCode().toLowerCase());
                            params.put("kw", normalizeGender(tour.getGenderCode()));
                        }

                        break;
                    }
                }

                // The first sponsor's logo URL is sent as the sponsor value.
                List sponsors = content.getModelsOfType(ContentItem2.ItemType.SPONSOR);
                if (sponsors.size() > 0) {
                    params.put("sponsor", ((Sponsor) sponsors.get(0)).getLogoUrl());
                }
            }

            // Add the ad unit id
            builder.addQueryParameter("iu", adUnitId);

            // Join key values into cust_params
            builder.addQueryParameter("cust_params", Joiner.on("&").withKeyValueSeparator("=").join(params));

            return builder.build().toString();
        } catch (Exception ex) {
            AspApplication.logError(logTag,"Unable to build ad tag url. " + ex.getMessage());
        }

        return null;
    }

    /**
     * Parses the tag the same way as the static createAdView, but reloads an existing WslAdView
     * through loadBannerWithExtras instead of creating a new one.
     */
    public static void refreshAdView(WslAdView adView, AdSize adSize, String adUnitPath, String adTagUrl) {
        Uri uri = Uri.parse(adTagUrl);
        String adUnit = uri.getQueryParameter("iu");
        Bundle customTargeting = parseCustomParams(uri);

        adView.loadBannerWithExtras(adSize, adUnitPath, adUnit, customTargeting);
    }

    /**
     * Case-insensitive: "F" gives female and "m" gives male; any other code comes back
     * upper-cased, e.g. "x" gives "X". gender must not be null.
     */
    public static String normalizeGender(String gender) {
        gender = gender.toLowerCase();
        if ("f".equals(gender)) {
            return "female";
        } else if ("m".equals(gender)) {
            return "male";
        }

        return gender.toUpperCase();
    }

    /**
     * Example: " Big  Wave Co. " trims to "Big  Wave Co." and spaces become "Big--Wave-Co.".
     * Characters other than ASCII letters, digits, '-' and '_' are dropped, giving "Big--Wave-Co",
     * and runs of '-' collapse to "Big-Wave-Co". Lower case and useUnderscores then give
     * "big_wave_co". Null input gives an empty string; useUnderscores must not be null.
     */
    public static String toKeywordSlug(String str, Boolean useUnderscores) {
        if (str == null) {
            return "";
        }

        str = str.trim();
        str = str.replace(' ', '-');
        str = str.replaceAll("[^A-Za-z\\d\\-_]", "");
        str = str.replaceAll("-+", "-");

        str = str.toLowerCase();

        if (useUnderscores) {
            str = str.replace('-', '_');
        }

        return str;
    }

}
