/*
 * Builds the parameters for the "/service/publishpoint" request and parses its reply into
 * NLSPublishPointResponse. Callers fill fields through the constructors and setters and may call
 * generateToken to set token. getDefaultParams then turns every set field into a query map,
 * skipping empty strings, null enums, false flags and a negative cam, and it merges extras last.
 * getCastPPTJSONObj reuses that map as a JSON object, and copy duplicates the fields into a fresh
 * request. The one-argument generateToken reads type and publishPointId, so they must be set
 * before it is called.
 */
package com.garlavo.services.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLSPublishPointRequest extends NLSAbsRequest<NLSPublishPointResponse> {

    /**
     * Each constant carries the string sent as the type parameter; the same string is also used in
     * the token's plain text.
     */
    public enum Type {
        VIDEO("video"), CHANNEL("channel"), GAME("game");

        private Type(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as the nt parameter; the Context constructor picks it from the active connection
     * through getNetworkType.
     */
    public enum NetworkType {
        WIFI("1"), CARRIER("2");

        private NetworkType(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Each constant's string is sent as the gs parameter.
     */
    public enum GameStreamStatus {
        LIVE("1"), DVR_LIVE("2"), ARCHIVE("3");

        private GameStreamStatus(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Each constant's string is sent as the gt parameter, unchanged.
     */
    public enum GameStreamType {
        BROADCAST("1"), HOME("2"), AWAY("4"), CONDENSED("8"), CONDENSED_HOME(
                "16"), CONDENSED_AWAY("32"), CONTINUOUS_HIGHLIGHT("64"), HALFTIME_HIGHLIGHT(
                "128"), AUDIO("256"), AUDIO_HOME("512"), AUDIO_AWAY("1024");

        private GameStreamType(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    private Type type;

    private String publishPointId;

    /**
     * Decides whether publishPointId is sent under the key "extid" (true) or "id" (false).
     */
    private boolean isExternalId;

    private String pp;

    private String bitrate;

    private String st;

    private String dur;

    private GameStreamType gt;

    private GameStreamStatus gs;

    private String event;

    private String token;

    private NetworkType nt;

    private boolean isTrailer;

    private boolean isAudio;

    /**
     * -1 means unset; cam is sent only when it is zero or more, so a camera value of 0 is still
     * included.
     */
    private int cam = -1;

    private String aprid;

    private String aptoken;

    private String apridrss;

    private String sku;

    private boolean live;

    private boolean drmtoken;

    /**
     * Extra parameters merged after every named field, so a key here such as "type" replaces the
     * value built from the fields.
     */
    private Map<String, String> extras;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public boolean isExternalId() {
        return isExternalId;
    }

    public void setExternalId(boolean isExternalId) {
        this.isExternalId = isExternalId;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public GameStreamType getGt() {
        return gt;
    }

    public void setGt(GameStreamType gt) {
        this.gt = gt;
    }

    public GameStreamStatus getGs() {
        return gs;
    }

    public void setGs(GameStreamStatus gs) {
        this.gs = gs;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public NetworkType getNt() {
        return nt;
    }

    public void setNt(NetworkType nt) {
        this.nt = nt;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public void setTrailer(boolean isTrailer) {
        this.isTrailer = isTrailer;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public int getCam() {
        return cam;
    }

    public void setCam(int cam) {
        this.cam = cam;
    }

    public String getAprid() {
        return aprid;
    }

    public void setAprid(String aprid) {
        this.aprid = aprid;
    }

    public String getAptoken() {
        return aptoken;
    }

    public void setAptoken(String aptoken) {
        this.aptoken = aptoken;
    }

    public String getApridrss() {
        return apridrss;
    }

    public void setApridrss(String apridrss) {
        this.apridrss = apridrss;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isLive() {
        return live;
    }

    public void setDRMToken(boolean drmtoken) {
        this.drmtoken = drmtoken;
    }

    public boolean isDRMToken() {
        return drmtoken;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Reads getType(), so type must be set first: a null type makes getType().getValue() throw a
     * NullPointerException.
     */
    public void generateToken(String secretKey) {
        generateToken(getType().getValue(), getPublishPointId(), secretKey);
    }

    public void generateToken(String type, String publishPointId,
                              String secretKey) {
        innerGenerateToken(type, publishPointId, secretKey);
    }

    /**
     * The token becomes "timestamp.hex", where hex is the MD5 of
     * "secretKey.timestamp.type.publishPointId" in UTF-8, written as 32 lowercase hex digits. The
     * timestamp is the current time in milliseconds and is repeated in clear text so it can be
     * paired with the digest.
     */
    private void innerGenerateToken(String type, String publishPointId,
                                    String secretKey) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            StringBuffer plain = new StringBuffer().append(secretKey).append(
                    ".").append(timestamp).append(".").append(type).append(".")
                    .append(publishPointId);
            MessageDigest rswMD5 = MessageDigest.getInstance("MD5");
            rswMD5.reset();
            rswMD5.update(plain.toString().getBytes("UTF-8"));
            byte[] orgRWS = rswMD5.digest();
            StringBuffer md5str = new StringBuffer();
            for (int i = 0; i < orgRWS.length; i++) {
                // Integer.toHexString drops leading zeros, so a digest byte 0x0A gives "a" and is
                // padded to "0a"; this keeps every byte at two digits and the hex at 32
                // characters.
                if (Integer.toHexString(0xFF & orgRWS[i]).length() == 1)
                    md5str.append("0");
                md5str.append(Integer.toHexString(0xFF & orgRWS[i]));
            }
            String md5token = md5str.toString();
            // Storing the value through setToken means a later getDefaultParams call sends it as
            // the token parameter.
            setToken(timestamp + "." + md5token);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when context is null, when there is no active network, or when the active type
     * is neither Wi-Fi nor mobile; a null result leaves nt out of the parameters.
     */
    private NetworkType getNetworkType(Context context) {
        if (context == null)
            return null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return NetworkType.WIFI;
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return NetworkType.CARRIER;
        }
        return null;
    }

    public NLSPublishPointRequest() {
        super();
    }

    /**
     * context must not be null, because getApplicationContext is called on it before
     * getNetworkType's own null check runs.
     */
    public NLSPublishPointRequest(Context context, Type type,
                                  String publishPointId) {
        this();
        this.type = type;
        this.publishPointId = publishPointId;
        this.nt = getNetworkType(context.getApplicationContext());
    }

    /**
     * Returns null rather than an empty JSON object when there are no parameters, because the
     * object is created only on the first entry. A failed put is printed and skipped, and the
     * remaining entries are still added.
     */
    public JSONObject getCastPPTJSONObj() {
        JSONObject infoJsonObj = null;
        Map<String, String> params = getDefaultParams();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (null == infoJsonObj) {
                infoJsonObj = new JSONObject();
            }
            try {
                infoJsonObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infoJsonObj;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        if (type != null)
            map.put("type", type.getValue());
        // The else belongs to the inner if, so a non-empty publishPointId is always sent under
        // exactly one of "extid" or "id".
        if (!TextUtils.isEmpty(publishPointId))
            if (isExternalId)
                map.put("extid", publishPointId);
            else
                map.put("id", publishPointId);
        if (!TextUtils.isEmpty(pp))
            map.put("pp", pp);
        if (!TextUtils.isEmpty(bitrate))
            map.put("bitrate", bitrate);
        if (!TextUtils.isEmpty(st))
            map.put("st", st);
        if (!TextUtils.isEmpty(dur))
            map.put("dur", dur);
        if (gt != null)
            map.put("gt", gt.getValue());
        if (gs != null)
            map.put("gs", gs.getValue());
        if (isTrailer)
            map.put("trailer", "true");
        if (isAudio)
            map.put("audio", "true");
        if (cam >= 0)
            map.put("cam", String.valueOf(cam));
        if (!TextUtils.isEmpty(event))
            map.put("event", event);
        if (!TextUtils.isEmpty(token))
            map.put("token", token);
        if (nt != null)
            map.put("nt", nt.getValue());
        if (!TextUtils.isEmpty(aprid))
            map.put("aprid", aprid);
        if (!TextUtils.isEmpty(aptoken))
            map.put("aptoken", aptoken);
        if (!TextUtils.isEmpty(apridrss))
            map.put("apridrss", apridrss);
        if (!TextUtils.isEmpty(sku))
            map.put("sku", sku);
        if (live)
            map.put("live", "true");
        if (drmtoken)
            map.put("drmtoken", "true");

        // putAll runs after every named field, so an extras entry overwrites a key already built
        // from the fields.
        Map<String, String> extras = getExtras();
        if (extras != null && !extras.isEmpty())
            map.putAll(extras);
        return map;
    }

    /**
     * Strings and enums are immutable, so sharing them is harmless, but extras is the same map
     * object, so a change made through one request's map shows in the other. The no-argument
     * constructor is used, so nt comes from the source and is not detected again.
     */
    public NLSPublishPointRequest copy() {
        NLSPublishPointRequest copy = new NLSPublishPointRequest();
        copy.type = type;
        copy.publishPointId = publishPointId;
        copy.isExternalId = isExternalId;
        copy.pp = pp;
        copy.bitrate = bitrate;
        copy.st = st;
        copy.dur = dur;
        copy.gt = gt;
        copy.gs = gs;
        copy.isTrailer = isTrailer;
        copy.isAudio = isAudio;
        copy.cam = cam;
        copy.event = event;
        copy.token = token;
        copy.nt = nt;
        copy.aprid = aprid;
        copy.aptoken = aptoken;
        copy.apridrss = apridrss;
        copy.sku = sku;
        copy.live = live;
        copy.drmtoken = drmtoken;
        copy.extras = extras;
        return copy;
    }

    @Override
    public String getMethodName() {
        return "/service/publishpoint";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    /**
     * Parsing is left to NLSParseUtil.parseData, and any ParserException is passed on to the
     * caller.
     */
    @Override
    public NLSPublishPointResponse parseResponse(String responseString) throws ParserException {
        NLSPublishPointResponse response = NLSParseUtil.parseData(responseString, NLSPublishPointResponse.class);
        return response;
    }
}
