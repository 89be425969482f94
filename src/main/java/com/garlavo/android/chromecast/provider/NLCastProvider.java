/*
 * Wraps one cast item as a Cast MediaMetadata plus a customData JSON object that carries five
 * nested JSON sections (ppt, data, appdata, pptad, tracking) alongside flat keys. Most setters
 * write straight into customData, appdata or data, and a null value removes the key. The ppt,
 * pptAd and tracking sections live in their own fields and are written back into customData only
 * when buildCustomData runs, which getMediaInfo does before building a MediaInfo. The MediaInfo
 * constructor copies incoming metadata and JSON so later edits leave the source alone. Parcelling
 * writes each JSON object as text, and toProgram, toGame or toChannel pick an output type from
 * appdata's paramsType.
 */
package com.garlavo.android.chromecast.provider;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.garlavo.android.chromecast.utils.CastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLCastProvider implements Parcelable {
    public static final String KEY = "com.garlavo.android.chromecast.provider.NLCastProvider";

    private final MediaMetadata metadata;
    private final JSONObject customData;
    private final JSONObject data;
    private final JSONObject appdata;

    /**
     * Not final because the set...Params methods replace these objects outright. Until
     * buildCustomData runs, customData may still hold older copies of these sections under its own
     * keys.
     */
    private JSONObject ppt;
    private JSONObject pptAd;
    private JSONObject tracking;

    private boolean live;
    private String contentType = "video/mp4";

    /**
     * ppt, pptAd and tracking stay null here, so getPptParams and its siblings return null and
     * buildCustomData removes those keys until a setter supplies a map. MediaMetadata type 0 is
     * the generic media type.
     */
    public NLCastProvider() {
        metadata = new MediaMetadata(0);
        customData = new JSONObject();
        data = new JSONObject();
        appdata = new JSONObject();

        putToJson(appdata, "deviceType", "Android");
    }

    /**
     * The read order must match writeToParcel exactly: metadata, six JSON strings, the live byte,
     * then contentType. Any JSON written as the "-1" marker comes back as a null field, for
     * example ppt from a default-constructed provider.
     */
    protected NLCastProvider(Parcel in) {
        metadata = in.readParcelable(MediaMetadata.class.getClassLoader());
        customData = readJson(in);
        data = readJson(in);
        appdata = readJson(in);
        ppt = readJson(in);
        pptAd = readJson(in);
        tracking = readJson(in);
        live = in.readByte() != 0;
        contentType = in.readString();
    }

    /**
     * A null metadata or customData in the MediaInfo yields empty objects. Each section is copied
     * out of the already-copied customData, so it is a separate object from the entry inside
     * customData, and buildCustomData later overwrites that entry with it. A missing key, or one
     * that is not a JSON object, gives an empty section.
     */
    public NLCastProvider(MediaInfo info) {
        metadata = createDefault(info.getMetadata());
        customData = createDefault(info.getCustomData());
        ppt = createDefault(customData, "ppt");
        data = createDefault(customData, "data");
        appdata = createDefault(customData, "appdata");
        pptAd = createDefault(customData, "pptad");
        tracking = createDefault(customData, "tracking");
        // stream type 2 is live
        setLive(2 == info.getStreamType());
        setContentType(info.getContentType());
    }

    /**
     * Calling buildCustomData here mutates and hands over this provider's own customData, so edits
     * made after this call can still reach the JSON that was passed to the builder.
     */
    public MediaInfo getMediaInfo() {
        MediaInfo.Builder mediaInfo = new MediaInfo.Builder(getContentId());
        mediaInfo.setMetadata(metadata);
        mediaInfo.setCustomData(buildCustomData());
        // stream type: 2 live, 1 buffered
        mediaInfo.setStreamType(live ? 2 : 1);
        mediaInfo.setContentType(contentType);
        return mediaInfo.build();
    }

    /**
     * Puts the current section objects into customData under their keys, replacing earlier
     * entries, and a null section removes its key. The same live customData instance is returned,
     * not a copy.
     */
    protected JSONObject buildCustomData() {
        putToJson(customData, "ppt", ppt);
        putToJson(customData, "data", data);
        putToJson(customData, "appdata", appdata);
        putToJson(customData, "pptad", pptAd);
        putToJson(customData, "tracking", tracking);
        return customData;
    }

    /**
     * Returns null when appdata has no "id"; the cast needs the stored value to be a String, as
     * setContentId stores it.
     */
    public String getContentId() {
        return (String) getFromJson(appdata, "id");
    }

    public void setContentId(String id) {
        putToJson(appdata, "id", id);
    }

    public void setDeviceId(String deviceId) {
        putToJson(appdata, "deviceId", deviceId);
    }

    /**
     * Unlike getCustomString, this returns null rather than an empty string when the key is
     * absent.
     */
    public String getDeviceId() {
        return getStringFromJson(appdata, "deviceId");
    }

    public String getName() {
        return getCustomString("name");
    }

    /**
     * A null name removes "name" from customData but leaves the earlier TITLE in metadata
     * untouched.
     */
    public void setName(String name) {
        putCustomData("name", name);
        if (name != null) {
            metadata.putString("com.google.android.gms.cast.metadata.TITLE", name);
        }
    }

    public String getDescription() {
        return getCustomString("description");
    }

    public void setDescription(String description) {
        putCustomData("description", description);
        if (description != null) {
            metadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", description);
        }
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getUserType() {
        return getCustomString("userType");
    }

    public void setUserType(String userType) {
        putCustomData("userType", userType);
    }

    public String getEpgShowName() {
        return getCustomString("epgShowName");
    }

    public void setEpgShowName(String epgShowName) {
        putCustomData("epgShowName", epgShowName);
    }

    public String getEpgShowTime() {
        return getCustomString("epgShowTime");
    }

    public void setEpgShowTime(String epgShowTime) {
        putCustomData("epgShowTime", epgShowTime);
    }

    public String getJsessionId() {
        return getCustomString("jsessionid");
    }

    public void setJsessionId(String jsessionid) {
        putCustomData("jsessionid", jsessionid);
    }

    public boolean isSessionpoll() {
        return getCustomBoolean("sessionpoll");
    }

    public void setSessionpoll(boolean sessionpoll) {
        putCustomData("sessionpoll", sessionpoll);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isCc608() {
        return getCustomBoolean("cc608");
    }

    public void setCc608(boolean cc608) {
        putCustomData("cc608", cc608);
    }

    public boolean isHighRes() {
        return getCustomBoolean("highRes");
    }

    public void setHighRes(boolean highRes) {
        putCustomData("highRes", highRes);
    }

    public String getAccessToken() {
        return getCustomString("accessToken");
    }

    public void setAccessToken(String token) {
        putCustomData("accessToken", token);
    }

    public String getPublishPoint() {
        return getCustomString("publishPoint");
    }

    @Deprecated
    public void setPublishPoint(String publishPoint) {
        putCustomData("publishPoint", publishPoint);
    }

    public String getUid() {
        return getCustomString("uid");
    }

    public void setUid(String uid) {
        putCustomData("uid", uid);
    }

    public String getTuid() {
        return getCustomString("tuid");
    }

    public void setTuid(String tuid) {
        putCustomData("tuid", tuid);
    }

    public String getNldc() {
        return getCustomString("nldc");
    }

    public void setNldc(String nldc) {
        putCustomData("nldc", nldc);
    }

    public boolean isGame() {
        return getCustomBoolean("isGame");
    }

    public void setGame(boolean isGame) {
        putCustomData("isGame", isGame);
    }

    /**
     * The key must hold an Integer: an absent key yields null, and unboxing it throws a
     * NullPointerException. setDataTo calls this, so each to... conversion needs freetrial
     * present.
     */
    public int getFreetrial() {
        return (Integer) getCustomData("freetrial");
    }

    public void setFreetrial(int freetrial) {
        putCustomData("freetrial", freetrial);
    }

    public String getDeviceType() {
        return getStringFromJson(appdata, "deviceType");
    }

    public void setDateTimeGMT(String datetimeGMT) {
        putCustomData("dateTimeGMT", datetimeGMT);
    }

    public String getDateTimeGMT() {
        return getCustomString("dateTimeGMT");
    }

    /**
     * The small image is always re-added first, as an empty Uri when none is set, so that the big
     * image always lands at index 1, where getBigImage reads it. For example, setImage("a") then
     * setBigImage("b") gives [a, b]; a later setImage("c") reads b first and rebuilds [c, b].
     */
    private void resetImages(String big) {
        metadata.clearImages();
        String small = getImage();
        if (small == null)
            small = "";
        metadata.addImage(new WebImage(Uri.parse(small)));
        if (big != null) {
            metadata.addImage(new WebImage(Uri.parse(big)));
        }
    }

    public void setImage(String image) {
        putCustomData("image", image);
        // getBigImage is evaluated before resetImages clears the list, which is what keeps the
        // existing big image.
        resetImages(getBigImage());
    }

    public String getImage() {
        return getCustomString("image");
    }

    public void setDrm(boolean isDrm) {
        putCustomData("drm", isDrm);
    }

    public boolean isDrm() {
        return getCustomBoolean("drm");
    }

    public void setBigImage(String image) {
        resetImages(image);
    }

    /**
     * Only the second image counts as big. With fewer than two images, or a missing image or URL
     * at that index, the result is null.
     */
    public String getBigImage() {
        List<WebImage> list = metadata.getImages();
        if (list.size() >= 2) {
            WebImage img = list.get(1);
            Uri uri = img == null ? null : img.getUrl();
            return uri == null ? null : uri.toString();
        } else {
            return null;
        }
    }

    public void setSportHomeFirst(boolean isSportHomeFirst) {
        putCustomData("sportHomeFirst", isSportHomeFirst);
    }

    public boolean isSportHomeFirst() {
        return getCustomBoolean("sportHomeFirst");
    }

    public Map<String, String> getPptParams() {
        return convertToStringMap(ppt);
    }

    public void setPptParams(Map<String, String> params) {
        // A null map resets the section to an empty object rather than null, so buildCustomData
        // then writes {} instead of removing the key.
        this.ppt = params == null ? new JSONObject() : new JSONObject(params);
    }

    public Map<String, String> getPptAdParams() {
        return convertToStringMap(pptAd);
    }

    public void setPptAdParams(Map<String, String> params) {
        this.pptAd = params == null ? new JSONObject() : new JSONObject(params);
    }

    public Map<String, String> getTrackingParams() {
        return convertToStringMap(tracking);
    }

    public void setTrackingParams(Map<String, String> params) {
        this.tracking = params == null ? new JSONObject() : new JSONObject(params);
    }

    /**
     * Values go through optString, so numbers and booleans in appdata come back as their string
     * form, and nested objects come back as JSON text.
     */
    public Map<String, String> getAppDataParams() {
        return convertToStringMap(appdata);
    }

    /**
     * Each entry goes through putToJson, so a null value removes that key from appdata instead of
     * storing it.
     */
    public void addAppDataParams(Map<String, String> params) {
        addToJson(appdata, params);
    }

    public void putAppDataParams(String name, Object value) {
        putToJson(appdata, name, value);
    }

    public void addCustomData(Map<String, Object> customData) {
        addToJson(this.customData, customData);
    }

    public void putCustomData(String name, Object value) {
        putToJson(customData, name, value);
    }

    public Object getCustomData(String name) {
        return getFromJson(customData, name);
    }

    /**
     * optString returns an empty string for a missing key, so these string getters give "" rather
     * than null. That also makes getImage "" when no image is set.
     */
    public String getCustomString(String name) {
        return customData == null || name == null ? null : customData.optString(name);
    }

    /**
     * optBoolean yields false when the key is missing; it also accepts the strings "true" and
     * "false".
     */
    public boolean getCustomBoolean(String name) {
        return customData == null || name == null ? false : customData.optBoolean(name);
    }

    public String getHomeTeamId() {
        return getStringFromJson(data, "homeTeamId");
    }

    public void setHomeTeamId(String teamId) {
        putToJson(data, "homeTeamId", teamId);
    }

    public String getHomeTeamName() {
        return getStringFromJson(data, "homeTeamName");
    }

    public void setHomeTeamName(String name) {
        putToJson(data, "homeTeamName", name);
    }

    public String getHomeTeamLogo() {
        return getStringFromJson(data, "homeTeamLogo");
    }

    public void setHomeTeamLogo(String logo) {
        putToJson(data, "homeTeamLogo", logo);
    }

    public String getAwayTeamId() {
        return getStringFromJson(data, "awayTeamId");
    }

    public void setAwayTeamId(String teamId) {
        putToJson(data, "awayTeamId", teamId);
    }

    public String getAwayTeamName() {
        return getStringFromJson(data, "awayTeamName");
    }

    public void setAwayTeamName(String name) {
        putToJson(data, "awayTeamName", name);
    }

    public String getAwayTeamLogo() {
        return getStringFromJson(data, "awayTeamLogo");
    }

    public void setAwayTeamLogo(String logo) {
        putToJson(data, "awayTeamLogo", logo);
    }

    /**
     * Only title, subtitle and the image list are carried over, into a new generic-type object.
     * Other metadata keys and the source's media type are dropped, and the image entries keep
     * their original order.
     */
    private static MediaMetadata createDefault(MediaMetadata src) {
        MediaMetadata dest = new MediaMetadata(0);
        List<WebImage> images = null;
        if (src != null) {
            dest.putString("com.google.android.gms.cast.metadata.TITLE", src.getString("com.google.android.gms.cast.metadata.TITLE"));
            dest.putString("com.google.android.gms.cast.metadata.SUBTITLE", src.getString("com.google.android.gms.cast.metadata.SUBTITLE"));
            images = src.getImages();
        }
        if (images != null) {
            for (WebImage image : images) {
                dest.addImage(image);
            }
        }
        return dest;
    }

    private static JSONObject createDefault(JSONObject customData, String name) {
        // optJSONObject gives null when the key is missing or holds a non-object, which falls
        // through to a fresh empty object.
        return customData == null || name == null ? new JSONObject() : createDefault(customData.optJSONObject(name));
    }

    /**
     * Reparsing the text produces an independent copy, nested objects included. A parse failure is
     * printed and an empty object is returned instead.
     */
    private static JSONObject createDefault(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                return new JSONObject(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private static boolean getBooleanFromJson(JSONObject jsonObject, String name) {
        return jsonObject == null || name == null ? false : jsonObject.optBoolean(name);
    }

    private static String getStringFromJson(JSONObject jsonObject, String name) {
        return jsonObject == null || name == null ? null : jsonObject.optString(name, null);
    }

    private static Object getFromJson(JSONObject jsonObject, String name) {
        return jsonObject == null || name == null ? null : jsonObject.opt(name);
    }

    /**
     * A null object or name does nothing, and a null value deletes the key, which lets every
     * setter double as a clear. If putOpt throws, the error is printed and the key keeps its
     * previous value.
     */
    private static void putToJson(JSONObject jsonObject, String name, Object value) {
        if (jsonObject == null || name == null) {
            return;
        }
        if (value == null) {
            jsonObject.remove(name);
        } else {
            try {
                jsonObject.putOpt(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void addToJson(JSONObject jsonObject, Map<String, ? extends Object> params) {
        if (jsonObject == null || params == null) {
            return;
        }
        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
            putToJson(jsonObject, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Every value becomes a string through optString, with null as the fallback. A null object
     * gives a null map, not an empty one.
     */
    private static Map<String, String> convertToStringMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key, null));
            }
            return map;
        }
    }

    /**
     * opt returns the stored objects themselves, so nested JSONObjects in the returned map are
     * shared with the source, not copied.
     */
    private static Map<String, Object> convertToMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.opt(key));
            }
            return map;
        }
    }

    public NLCastProgram toProgram() {
        // No setter here writes paramsType; it arrives through a received MediaInfo's appdata or
        // through putAppDataParams or addAppDataParams. Any other value, or none, yields null.
        if (!"program".equals(getStringFromJson(appdata, "paramsType"))) {
            return null;
        }
        NLCastProgram program = new NLCastProgram();
        setDataTo(program);
        program.setDescription(getDescription());
        program.setLiveState(CastUtil.parseInt(getStringFromJson(appdata, "liveState")));
        return program;
    }

    public NLCastGame toGame() {
        if (!"game".equals(getStringFromJson(appdata, "paramsType"))) {
            return null;
        }
        NLCastGame game = new NLCastGame();
        setDataTo(game);
        game.setGame(isGame());
        game.setAwayTeamId(getAwayTeamId());
        game.setAwayTeamName(getAwayTeamName());
        game.setAwayTeamLogo(getAwayTeamLogo());
        game.setHomeTeamId(getHomeTeamId());
        game.setHomeTeamName(getHomeTeamName());
        game.setHomeTeamLogo(getHomeTeamLogo());
        game.setSportHomeFirst(isSportHomeFirst());
        game.setGameState(CastUtil.parseInt(getStringFromJson(appdata, "gameState")));
        return game;
    }

    public NLCastChannel toChannel() {
        if (!"channel".equals(getStringFromJson(appdata, "paramsType"))) {
            return null;
        }
        NLCastChannel channel = new NLCastChannel();
        setDataTo(channel);
        channel.setEpgShowName(getEpgShowName());
        channel.setEpgShowTime(getEpgShowTime());
        channel.setDescription(getDescription());
        return channel;
    }


    /**
     * String fields come through the getters, so absent keys arrive as "" and the big image as
     * null. The customData map reflects the section entries as of the last buildCustomData call or
     * the received MediaInfo, not later set...Params calls.
     */
    private <T extends NLCastBase> T setDataTo(T vod) {
        vod.setId(getContentId());
        vod.setContentType(getContentType());
        vod.setName(getName());
        vod.setHighRes(isHighRes());
        vod.setImage(getImage());
        vod.setBigImage(getBigImage());
        vod.setDateTimeGMT(getDateTimeGMT());
        vod.setFreetrial(getFreetrial());
        vod.setSessionpoll(isSessionpoll());
        vod.setTrackingParams(getTrackingParams());
        vod.setPublishPointParams(getPptParams());
        vod.setPptAdParams(getPptAdParams());
        vod.setCustomData(convertToMap(customData));
        return vod;
    }

    @Override
    public String toString() {
        return "NLCastProvider{" +
                "metadata=" + metadata +
                ", customData=" + customData +
                ", data=" + data +
                ", appdata=" + appdata +
                ", ppt=" + ppt +
                ", pptAd=" + pptAd +
                ", tracking=" + tracking +
                ", live=" + live +
                ", contentType='" + contentType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor. "-1" marks a null JSON field; it cannot
     * collide with real data because a serialized JSONObject always starts with "{".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(metadata, flags);
        dest.writeString(customData == null ? "-1" : customData.toString());
        dest.writeString(data == null ? "-1" : data.toString());
        dest.writeString(appdata == null ? "-1" : appdata.toString());
        dest.writeString(ppt == null ? "-1" : ppt.toString());
        dest.writeString(pptAd == null ? "-1" : pptAd.toString());
        dest.writeString(tracking == null ? "-1" : tracking.toString());
        dest.writeByte(live ? (byte) 1 : (byte) 0);
        dest.writeString(contentType);
    }

    /**
     * Malformed JSON is printed and read back as null, the same result as the "-1" marker.
     */
    private JSONObject readJson(Parcel in) {
        String json = in.readString();
        try {
            return "-1".equals(json) ? null : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final Creator<NLCastProvider> CREATOR = new Creator<NLCastProvider>() {
        public NLCastProvider createFromParcel(Parcel in) {
            return new NLCastProvider(in);
        }

        public NLCastProvider[] newArray(int size) {
            return new NLCastProvider[size];
        }
    };
}
