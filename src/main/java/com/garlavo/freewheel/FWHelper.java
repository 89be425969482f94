/*
 * Builds ad settings and hybrid playback URLs from a remote settings entry, and holds page-level
 * ad targeting arguments. createInstance must run before getInstance. It reads the setting named
 * by NL_FREEWHEEL, and fillFWParams then stores URL templates and flags and initializes
 * FWAdFactory. setAdTargetingArgs stores per-page arguments, which obtainVideoAdParams and
 * appendAdTargetingParamsToUrl add to ad requests and URLs. createHybridUrls fetches a sync token
 * over HTTP, then fills the stream and helper templates. Static helpers also pull a named text
 * frame out of ID3 tag bytes and parse plist XML.
 */
package com.garlavo.freewheel;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.b.a.b.a.a.PListObject;
import com.b.a.b.a.PListHandler;
import com.b.a.b.a.PListParser;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garlavo.services.manager.NLSClient;
import com.garlavo.services.manager.NLSSetting;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.VisitorIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.common.UiUtils;

/**
 * Process-wide singleton. If createInstance finds no setting, the fields stay null or false.
 * getHybridCast then returns null, and methods that call replace on videoAssetID or the URL
 * templates throw NullPointerException.
 */
public class FWHelper {

    public static final String TAG = "FWHelper";

    /**
     * fillFWParams looks for this value and the prod one inside the hybrid URL templates and
     * replaces them with the active network id.
     */
    public static final int FW_TEST_NETWORK_ID = 390229;

    public static final int FW_PROD_NETWORK_ID = 390230;

    /**
     * Evaluates to "390230:example_android_hybrid_prod", so it holds the network id as a prefix,
     * which shapes the order of replacements in fillFWParams.
     */
    public static final String FW_PROD_PROFILE_ID = FW_PROD_NETWORK_ID + ":example_android_hybrid_prod";

    public static final String FW_TEST_PROFILE_ID = FW_TEST_NETWORK_ID + ":example_android_hybrid_test";

    /**
     * Replaced on every createInstance call with no synchronization, so callers holding an earlier
     * instance keep its settings.
     */
    private static FWHelper sInstance;

    public final static String NL_FREEWHEEL = "nl.service.freewheel";

    /**
     * Added only when an advertising id is available and limit-ad-tracking is off.
     */
    public static final String PARAM_KEY_FW_AD_TARGET_GOOGLE_ADVERTISING_ID = "_fw_did_google_advertising_id";

    /**
     * Parsed with Boolean.parseBoolean, so any value other than a case-insensitive "true",
     * including null, gives false.
     */
    private boolean enableVodMidroll;

    private boolean enableFwOverlay;

    // Page Level FW Ad Params

    private HashMap<String, String> mAdTargetingArgs;

    /**
     * Passed to each VideoAdParams as its video location.
     */
    private String adManagerUrl;

    /**
     * Query-string template with ${videoAssetID}, ${csid}, ${platform} and ${programId}
     * placeholders, expanded by getHybridCast.
     */
    private String chromeCastParams;

    /**
     * Fetched with a GET in createHybridUrls; the trimmed response body becomes the sync token.
     */
    private String fwTokenURL;

    /**
     * When true, the content URL is percent-encoded before it is placed into the stream template.
     */
    private boolean escapeContentUrl;

    /**
     * ${platform} is replaced when the settings are filled; ${programId} is replaced later, per
     * request.
     */
    private String videoAssetID;

    /**
     * Already holds the active profile and network id, plus the visitor parameter when one exists;
     * request-specific placeholders are filled in getHybridStreamUrl.
     */
    private String hybridStreamUrlFormat;

    private String hybridHelperUrlFormat;

    /**
     * Always builds a new instance, even when the setting is missing. A non-null customNetworkId
     * or customProfileId overrides the value from the setting.
     */
    public static void createInstance(NLSClient client, Integer customNetworkId, String customProfileId) {
        sInstance = new FWHelper();
        NLSSetting nlsSetting = client.getNLSSetting(NL_FREEWHEEL);
        if (nlsSetting != null) {
            sInstance.fillFWParams(nlsSetting, customNetworkId, customProfileId);
        }
    }

    /**
     * Fails fast rather than returning null, so a missed createInstance surfaces at the first use.
     */
    public static FWHelper getInstance() {
        if (null == sInstance) {
            throw new RuntimeException("MUST call createInstance first");
        }
        return sInstance;
    }

    /**
     * Set the params which used to control freewheel ad display and schedule
     *
     * @param context current activity context
     * @param params a {@link Bundle} instance, keys and it's values are used to populate freewheel default params.
     *            Here's keys and it's explain:<br>
     *            s1 =>The type of content, Video, Movies, TV Shows and so on<br>
     *            s2 =>The sport type<br>
     *            s3 =>Content url<br>
     *            pid =>Player ID<br>
     *            type =>Content type, 'video' or 'highlight'<br>
     *            ssid =>Sub section id, it can be empty<br>
     *            events =>Event id<br>
     *            pageURL =>The page url of advertising site<br>
     *            kw =>Something keyword as the freewheel server requirement
     */
    public void setAdTargetingArgs(Context context, Bundle params) {
        // The map is replaced before the null check, so a null Bundle clears any earlier arguments
        // to an empty map.
        mAdTargetingArgs = new HashMap<String, String>();
        if (null == params) {
            return;
        }

        // Each key is copied only when present; Bundle.getString yields null when the stored value
        // is not a String, and that null is still put.
        if (params.containsKey("s1")) {
            mAdTargetingArgs.put("s1", params.getString("s1"));
        }
        if (params.containsKey("s2")) {
            mAdTargetingArgs.put("s2", params.getString("s2"));
        }
        if (params.containsKey("s3")) {
            mAdTargetingArgs.put("s3", params.getString("s3"));
        }
        if (params.containsKey("pid")) {
            mAdTargetingArgs.put("pid", params.getString("pid"));
        }
        if (params.containsKey("type")) {
            mAdTargetingArgs.put("type", params.getString("type"));
        }
        if (params.containsKey("ssid")) {
            mAdTargetingArgs.put("ssid", params.getString("ssid"));
        }
        if (params.containsKey("events")) {
            mAdTargetingArgs.put("events", params.getString("events"));
        }
        if (params.containsKey("pageURL")) {
            mAdTargetingArgs.put("pageURL", params.getString("pageURL"));
        }
        if (params.containsKey("kw")) {
            mAdTargetingArgs.put("kw", params.getString("kw"));
        }

        // Any player size passed in is stored here, then overwritten just below.
        if (params.containsKey("playerWidth")) {
            mAdTargetingArgs.put("playerWidth", params.getString("playerWidth"));
        }
        if (params.containsKey("playerHeight")) {
            mAdTargetingArgs.put("playerHeight", params.getString("playerHeight"));
        }

        if (params.containsKey("mediaId")) {
            mAdTargetingArgs.put("mediaId", params.getString("mediaId"));
        }
        if (params.containsKey("mediaTitle")) {
            mAdTargetingArgs.put("mediaTitle", params.getString("mediaTitle"));
        }
        if (params.containsKey("mediaDuration")) {
            mAdTargetingArgs.put("mediaDuration", params.getString("mediaDuration"));
        }

        // Player size is derived from the screen, overriding any passed values
        Point screenSize = UiUtils.getScreenSize(context);
        mAdTargetingArgs.put("playerWidth", Integer.toString(screenSize.x));
        // Uses UiUtils.getScreenWidthDp with a factor of 1.78F, not the screen height.
        int playerHeight = UiUtils.getScreenWidthDp(context, 1.78F);
        mAdTargetingArgs.put("playerHeight", Integer.toString(playerHeight));

        // Applied after mediaTitle and mediaId, so these keys win: mediaId "a" with videoId "b"
        // stores "b".
        if (params.containsKey("title")) {
            mAdTargetingArgs.put("mediaTitle", params.getString("title"));
        }
        if (params.containsKey("videoId")) {
            mAdTargetingArgs.put("mediaId", params.getString("videoId"));
        }
    }

    private void fillFWParams(NLSSetting nlsSetting, Integer customNetworkId, String customProfileId) {
        // A non-numeric networkID throws NumberFormatException out of createInstance.
        int networkId = (customNetworkId == null) ? Integer.parseInt(nlsSetting.getParam("networkID")) : customNetworkId;
        String profileId = (customProfileId == null) ? nlsSetting.getParam("profile").replace("${platform}", "android") : customProfileId;
        // FWAdFactory gets the server URL, profile and network id before any instance field is
        // set.
        FWAdFactory.initial(nlsSetting.getParam("adServerURL"), profileId, networkId);
        fwTokenURL = nlsSetting.getParam("fwTokenURL");
        escapeContentUrl = Boolean.parseBoolean(nlsSetting.getParam("escapeContentUrl"));
        videoAssetID = nlsSetting.getParam("videoAssetID").replace("${platform}", "android");
        adManagerUrl = nlsSetting.getParam("adManagerUrl");
        chromeCastParams = nlsSetting.getParam("chromeCastParams");
        enableVodMidroll = Boolean.parseBoolean(nlsSetting.getParam("enableVodMidroll"));
        enableFwOverlay = Boolean.parseBoolean(nlsSetting.getParam("enableFwOverlay"));

        // Profile ids are replaced before network ids because each profile id starts with its
        // network id. Replacing "390230" first would turn "390230:example_android_hybrid_prod"
        // into "<networkId>:example…", and the profile match would then fail.
        final String hybridStreamUrlFormat = nlsSetting.getParam("hybridStreamUrl")
                .replace("${platform}", "android")
                .replace(FW_PROD_PROFILE_ID, profileId)
                .replace(FW_TEST_PROFILE_ID, profileId)
                .replace(Integer.toString(FW_PROD_NETWORK_ID), Integer.toString(networkId))
                .replace(Integer.toString(FW_TEST_NETWORK_ID), Integer.toString(networkId));
        final String hybridHelperUrlFormat = nlsSetting.getParam("hybridHelperUrl")
                .replace("${platform}", "android")
                .replace(FW_PROD_PROFILE_ID, profileId)
                .replace(FW_TEST_PROFILE_ID, profileId)
                .replace(Integer.toString(FW_PROD_NETWORK_ID), Integer.toString(networkId))
                .replace(Integer.toString(FW_TEST_NETWORK_ID), Integer.toString(networkId));
        // The visitor id is appended as is, without URL encoding, to both templates.
        final String visitorId = VisitorIds.getVisitorId();
        final String extraUrlParameter;
        if (TextUtils.isEmpty(visitorId)) {
            extraUrlParameter = "";
        } else {
            // A visitor id "abc" gives "&_fw_vcid2=abc".
            extraUrlParameter = String.format("&%s=%s", "_fw_vcid2", visitorId);
        }
        this.hybridStreamUrlFormat = hybridStreamUrlFormat + extraUrlParameter;
        this.hybridHelperUrlFormat = hybridHelperUrlFormat + extraUrlParameter;
        AspApplication.log(TAG, String.format("FW Settings. NW: %d, Prof: %s", networkId, profileId));
        AspApplication.log(TAG, String.format("FW Settings: Hybrid Stream Format: %s", this.hybridStreamUrlFormat));
        AspApplication.log(TAG, String.format("FW Settings: Hybrid Helper Format: %s", this.hybridHelperUrlFormat));
    }

    /**
     * Build the chromecast ad params as key/value pairs
     *
     * @param csid The sub section id
     * @param programId The program id
     * @return the params, or null if there are no chromecast params or an argument is empty
     */
    public Map<String, String> getHybridCast(String csid, String programId) {
        // Returns null, not an empty map, when the template or either argument is empty.
        if (TextUtils.isEmpty(chromeCastParams) || TextUtils.isEmpty(csid) || TextUtils.isEmpty(programId)) {
            return null;
        }
        // Values are inserted raw, so an & or = inside csid or programId would split or shift
        // pairs below.
        final String castParams = chromeCastParams
                .replace("${videoAssetID}", videoAssetID)
                .replace("${csid}", csid)
                .replace("${platform}", "android")
                .replace("${programId}", programId);
        AspApplication.log(TAG, "chromeCastParams: " + castParams);
        // Duplicate keys keep the last value. Pairs with no "=", with "=" first, or with an empty
        // value are dropped, so "a=1&=2&b&c=" gives only {a=1}.
        String[] pairs = castParams.split("&");
        HashMap<String, String> result = new HashMap<String, String>();
        for (String pair : pairs) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int index = pair.indexOf("=");
            if (index > 0) {
                String key = pair.substring(0, index);
                // Only the first "=" splits, so "k=x=y" gives the value "x=y".
                String value = pair.substring(index + 1);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    /**
     * Prepare hybridcast
     *
     * @param contentUrl The content url
     * @param csid The sub section id
     * @param publishPoint The content related publish point
     * @return An url array. @index = 0 is the mainContentUrl, @index = 1 is the helperUrl
     */
    public String[] createHybridUrls(String contentUrl, String csid, NLSPublishPointRequest publishPoint) {
        // Runs a blocking network request on the calling thread. Any IOException, including the
        // MalformedURLException from a null or bad fwTokenURL, leaves the token null.
        String syncToken = null;
        try {
            syncToken = httpRequest(fwTokenURL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty token skips the trim and, being non-null, still builds both URLs with an empty
        // token; whitespace-only trims to "".
        if (TextUtils.isEmpty(syncToken) == false) {
            syncToken = syncToken.trim();
        }
        if (syncToken == null) {
            // Without a token the caller gets the plain content URL and a null helper URL.
            return new String[] { contentUrl, null };
        }
        return new String[] { getHybridStreamUrl(contentUrl, syncToken, csid, publishPoint),
                getHybridHelperUrl(syncToken, csid, publishPoint) };
    }

    /**
     * Create a hybridcast main stream url
     *
     * @param syncToken the sync token
     * @return playerUrl
     */
    private String getHybridStreamUrl(String contentUrl, String syncToken, final String csid, final NLSPublishPointRequest
            publishPoint) {
        // Encoding first keeps the content URL's own ? and & from splitting the outer query
        // string.
        if (escapeContentUrl) {
            contentUrl = URLEncoder.encode(contentUrl);
        }
        // csid and publishPoint must be non-null; String.replace throws NullPointerException on a
        // null replacement.
        final String urlFormat = hybridStreamUrlFormat
                .replace("${contentUrl}", contentUrl)
                .replace("${videoAssetID}", videoAssetID)
                .replace("${csid}", csid)
                .replace("${programId}", publishPoint.getPublishPointId())
                .replace("${syncToken}", URLEncoder.encode(syncToken == null ? "" : syncToken));
        AspApplication.log(TAG, "HybridStreamUrl: " + urlFormat);
        // Page targeting arguments and the advertising id are appended after the template is
        // filled.
        return appendAdTargetingParamsToUrl(urlFormat);
    }

    /**
     * Create a hybridcast helper url
     *
     * @param syncToken the sync token
     * @return playerUrl
     */
    private String getHybridHelperUrl(final String syncToken, final String csid, final NLSPublishPointRequest publishPoint) {
        // Same substitutions as the stream URL, except that the helper template has no
        // ${contentUrl}.
        final String urlFormat = hybridHelperUrlFormat
                .replace("${videoAssetID}", videoAssetID)
                .replace("${csid}", csid)
                .replace("${programId}", publishPoint.getPublishPointId())
                .replace("${syncToken}", URLEncoder.encode(syncToken == null ? "" : syncToken));
        AspApplication.log(TAG, "HybridHelperUrl: " + urlFormat);
        return appendAdTargetingParamsToUrl(urlFormat);
    }

    private String httpRequest(String myurl) throws IOException {
        InputStream is = null;
        HttpURLConnection connection = null;
        // The URL is built and the connection opened before the try, so the finally block always
        // has a connection to disconnect.
        final URL requestUrl = new URL(myurl);
        connection = (HttpURLConnection) requestUrl.openConnection();
        try {
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(15000 /* milliseconds */);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // An HTTP error status makes getInputStream throw IOException; other statuses are read
            // as a normal body.
            connection.connect();
            is = connection.getInputStream();
            String contentAsString = readIt(is);
            return contentAsString;
        } finally {
            if (is != null) {
                is.close();
            }
            connection.disconnect();
        }
    }

    /**
     * Lines are concatenated with their line breaks dropped, so "ab\ncd" yields "abcd". The
     * default charset is used, and the caller closes the stream.
     */
    private String readIt(InputStream stream) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        String line;
        StringBuffer response = new StringBuffer();
        while ((line = rd.readLine()) != null) {
            response.append(line);
        }
        return response.toString();
    }

    public VideoAdParams obtainVideoAdParams(Context context, String playerVideoProfile, final String programId) {
        // The ${programId} placeholder in the asset id is filled per call; programId must be
        // non-null.
        VideoAdParams videoAdParams = FWAdFactory.obtainVideoAdParams(playerVideoProfile, videoAssetID
                .replace("${programId}", programId));

        videoAdParams.setVideoLocation(adManagerUrl);

        videoAdParams.setEnableVodMidroll(enableVodMidroll);

        videoAdParams.setEnableFwOverlay(enableFwOverlay);

        // set ad target params
        if (null != mAdTargetingArgs) {
            // Set only once setAdTargetingArgs has run, so before that the params carry no page
            // targeting.
            videoAdParams.setExtraParams(mAdTargetingArgs);
        }

        // Returns null on the main thread, so the advertising id is added only when this method
        // runs off the main thread.
        AdvertisingIdClient.Info adInfo = getAdvertisingClientInfo(context);
        if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
            videoAdParams.setExtraParams(PARAM_KEY_FW_AD_TARGET_GOOGLE_ADVERTISING_ID,
                    adInfo.getId());
        }

        AspApplication.log(TAG, "Video Ad Params: " + videoAdParams.getExtraParams().toString());
        return videoAdParams;
    }

    /**
     * Extract mp3 tag 'TIT2'(title) value.
     *
     * @param chunk the raw ID3 tag data
     * @param TIT2 the frame id to look for
     * @return the frame text, or null if it was not found
     */
    public static String extractTIT2Frame(byte[] chunk, String TIT2) {
        // result holds the last matching frame that was decoded, so a later matching frame
        // replaces an earlier one.
        String result = null;
        // Ten bytes is the tag header: "ID3" (3), version (2), flags (1) and size (4).
        if (chunk == null || chunk.length < 10) {
            Log.e("extractTIT2Frame", "Not ID3 tag");
            return null;
        }
        int len = chunk.length;
        int index = 0;
        String tag = new String(chunk, index, 3);
        if (tag.equals("ID3") == false) {
            Log.e("extractTIT2Frame", "Not ID3 tag");
            return null;
        }
        index += 3;
        byte[] version = new byte[2];
        System.arraycopy(chunk, index, version, 0, 2);
        // Accepts major versions up to 4, so versions 2, 3 and 4 pass and version 5 is rejected.
        if (version[0] > 3 && version[0] != 4) {
            Log.e("extractTIT2Frame", "version is five or higher, ignore");
            return null;
        }
        index += 2;
        byte flags = chunk[index];
        // Bit 6 of the header flags marks an extended header.
        boolean extendedHeader = ((flags >> 6) & 1) == 1;

        index++;

        byte[] tagSize = new byte[4];
        System.arraycopy(chunk, index, tagSize, 0, 4);
        // Sizes are synchsafe: only the low 7 bits of each byte count, so bytes 00 00 02 01 give
        // 2*128+1 = 257.
        byte b1 = (byte) (tagSize[0] & 0x7F);
        byte b2 = (byte) (tagSize[1] & 0x7F);
        byte b3 = (byte) (tagSize[2] & 0x7F);
        byte b4 = (byte) (tagSize[3] & 0x7F);
        int tagLength = b1 * 0x200000 + b2 * 0x4000 + b3 * 0x80 + b4;
        index += 4;

        // The extended header is skipped whole by its declared size, and that size is also removed
        // from the remaining tag length.
        if (extendedHeader) {
            if (index + 4 > len) {
                Log.e("extractTIT2Frame", "Truncated extended header");
                return null;
            }
            byte[] extendedHeaderSize = new byte[4];
            System.arraycopy(chunk, index, extendedHeaderSize, 0, 4);
            b1 = (byte) (extendedHeaderSize[0] & 0x7F);
            b2 = (byte) (extendedHeaderSize[1] & 0x7F);
            b3 = (byte) (extendedHeaderSize[2] & 0x7F);
            b4 = (byte) (extendedHeaderSize[3] & 0x7F);
            int extSize = b1 * 0x200000 + b2 * 0x4000 + b3 * 0x80 + b4;
            index += extSize;
            tagLength -= extSize;
        }

        // Stops once 10 or fewer tag bytes remain, since a frame needs a 10-byte header (4 id, 4
        // size, 2 flags) before its data.
        while (tagLength > 10 && index < len) {
            if (index + 10 > len) {
                Log.e("extractTIT2Frame", "Truncated frame header");
                break;
            }
            // extract frame; isTIT2 is true when the frame is NOT the requested one
            boolean isTIT2 = false;
            try {
                String id = new String(chunk, index, 4, "UTF-8");
                isTIT2 = !id.equals(TIT2);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            index += 4;
            byte[] size = new byte[4];
            System.arraycopy(chunk, index, size, 0, 4);
            // The frame size is read as a plain big-endian value, so bytes 00 00 00 0B give 11. A
            // first byte with its top bit set gives a negative value, which the check below rejects.
            int frameLength = (size[0] & 0xFF) * 0x1000000 + (size[1] & 0xFF) * 0x10000
                    + (size[2] & 0xFF) * 0x100 + (size[3] & 0xFF);
            index += 4;

            byte[] flag = new byte[2];
            System.arraycopy(chunk, index, flag, 0, 2);
            index += 2;
            // Frame data must fit in the chunk: with a length of 100 and an index of 90, a size of
            // 11 breaks out. A result found earlier is kept.
            if (frameLength < 0 || frameLength > len - index) {
                Log.e("extractTIT2Frame", "Invalid frame size");
                break;
            }
            // Non-matching frames are skipped by their data size, and the tag length drops by that
            // size plus the 10-byte header.
            if (isTIT2) {
                index += frameLength;
                tagLength -= (frameLength + 10);
                continue;
            } else {
                // A matching frame with no data only uses up its header, and the loop goes on to
                // the next frame.
                if (frameLength == 0) {
                    tagLength -= 10;
                    continue;
                }
                // The first data byte names the text encoding; 0x03 is decoded as UTF-8, and the
                // byte itself is never part of the text.
                if (chunk[index] == 0x03) {
                    int idx = index + frameLength - 1;
                    // keep the last byte when it is printable text rather than a terminator
                    boolean fixEndByte = false;
                    if (chunk[idx] != 0x00 && chunk[idx] >= 0x20 && chunk[idx] <= 0x7e) {
                        fixEndByte = true;
                    }
                    // Drops the encoding byte and the trailing terminator, but keeps the last byte
                    // when it falls in 0x20..0x7e. For example, a 6-byte frame ending in 'e' gives
                    // 5 text bytes instead of 4.
                    int textLength = frameLength - 2 + (fixEndByte ? 1 : 0);
                    // A 1-byte frame holding only the encoding byte gives -1 and is skipped, since
                    // 0x03 is not printable.
                    if (textLength >= 0) {
                        try {
                            result = new String(chunk, index + 1, textLength, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (chunk[index] == 0x00) {
                    // Drops the encoding byte and one terminator byte, so a 6-byte frame gives 4
                    // characters.
                    if (frameLength >= 2) {
                        try {
                            result = new String(chunk, index + 1, frameLength - 2, "ISO-8859-1");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (chunk[index] == 0x01) {
                    // Drops the encoding byte and a two-byte terminator, so a 9-byte frame gives 6
                    // bytes. Java's UTF-16 reads a byte order mark and assumes big-endian without
                    // one.
                    if (frameLength >= 3) {
                        try {
                            result = new String(chunk, index + 1, frameLength - 3, "UTF-16");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (chunk[index] == 0x02) {
                    // 0x02 is decoded the same way as 0x01; any other encoding byte leaves result
                    // unchanged while the frame is still skipped.
                    if (frameLength >= 3) {
                        try {
                            result = new String(chunk, index + 1, frameLength - 3, "UTF-16");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The loop goes on after a match, so later frames are still scanned.
                index += frameLength;
                tagLength -= (frameLength + 10);
            }

        }
        // Null when no frame matched, no frame could be decoded, or the header checks failed.
        return result;
    }

    /**
     * Returns null for empty input, or when the filter leaves nothing to parse.
     */
    public static PListObject parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        xml = filterPListData(xml);
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        final PListHandler pListHandler = new PListHandler();
        final PListParser pListParser = new PListParser();
        pListParser.setHandler(pListHandler);
        pListParser.parse(xml);
        // The handler returned here is the one set above, so the cast holds.
        return ((PListHandler) pListParser.getHandler()).getPlist();
    }

    /**
     * Drops anything before the first "<?xml", so "abc<?xml …" becomes "<?xml …". Data that starts
     * with it, or lacks it, is returned unchanged.
     */
    public static String filterPListData(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        int index = data.indexOf("<?xml");
        if (index > 0) {
            data = data.substring(index);
        }
        return data;
    }

    public boolean isEnableVodMidroll() {
        return enableVodMidroll;
    }

    public boolean isEnableFwOverlay() {
        return enableFwOverlay;
    }

    /**
     * Null is returned both on the main thread and when the lookup throws, and callers then simply
     * leave out the advertising id.
     */
    private AdvertisingIdClient.Info getAdvertisingClientInfo(Context context) {
        // the advertising id must not be fetched on the main thread
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            return null;
        }
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            // advertising id unavailable
        }
        return adInfo;
    }

    /**
     * Uri.Builder percent-encodes each key and value and appends them after any existing query.
     * HashMap order is unspecified, so parameter order can vary, and keys already in the URL are
     * not removed.
     */
    private String appendAdTargetingParamsToUrl(String originUrl) {
        if (null == originUrl) {
            return originUrl;
        }
        Uri uri = Uri.parse(originUrl);
        Uri.Builder builder = uri.buildUpon();
        if (null != mAdTargetingArgs) {
            for (String key : mAdTargetingArgs.keySet()) {
                builder.appendQueryParameter(key, mAdTargetingArgs.get(key));
            }
        }
        // Uses the application context, so no caller context is needed; the id is added only off
        // the main thread.
        AdvertisingIdClient.Info adInfo = getAdvertisingClientInfo(AspApplication.getInstance().getApplicationContext());
        if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
            builder.appendQueryParameter(PARAM_KEY_FW_AD_TARGET_GOOGLE_ADVERTISING_ID, adInfo.getId());
        }
        return builder.build().toString();
    }
}
