/*
 * Follows one playback session of a MediaControl and turns its state into string-keyed report
 * maps. Lifecycle calls set a status code and timestamps: mediaOpened must come first, since it
 * clears timing and creates the view id, and mediaPrepared starts the watched-time clock.
 * getHashMap polls the player through collect, builds the common fields and adds a _mediaAction
 * taken from the status; getCNDBytes reports bytes loaded per CDN and the change since its
 * previous call. mediaReset takes a snapshot of both maps, which the next call of each method
 * returns once instead of fresh data. Watched time subtracts paused spans that are tracked across
 * pause and resume.
 */
package com.garlavo.android.tracking.core.assist;

import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.MultiCDNBytes;
import com.garlavo.media.control.util.MediaUtil;
import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMediaCollector {

    /**
     * UNKNOWN (0) means no lifecycle call has happened yet; getHashMap reports an error map in
     * that case.
     */
    private static final int MEDIA_STATUS_UNKNOWN = 0;

    private static final int MEDIA_STATUS_OPEN = 1;

    private static final int MEDIA_STATUS_PLAYING = 2;

    private static final int MEDIA_STATUS_STOP = 3;

    private static final int MEDIA_STATUS_COMPLETE = 4;

    private static final int MEDIA_STATUS_ERROR = 5;

    private static final int MEDIA_STATUS_RESET = 6;

    private static final int MEDIA_STATUS_PAUSED = 7;

    /**
     * Divisor that turns milliseconds into whole seconds.
     */
    private static final long MILL_SEC = 1000;

    /**
     * Divisor that turns bits per second into kbps.
     */
    private static final int BITRATE_KBPS = 1000;

    private final String TAG;

    private MediaControl mMediaPlayer;

    private int mPlayerStatus;

    private boolean mLiveStream;

    /**
     * Stream length in seconds, or -1 for live streams.
     */
    private int mDuration;

    private int mCurrentBitrate;

    /**
     * Configured default bandwidth in kbps; collect uses it as the bitrate when the player reports
     * none.
     */
    private int mDefaultBitrate;

    private boolean mFullScreenMode;

    /**
     * Reported as _switchMethod "1" or "0"; starts true when a default bitrate is configured.
     */
    private boolean mBitrateManual;

    /**
     * Seconds; for live streams it is the time since prepare rather than a player position.
     */
    private long mCurrentPosition;

    private long mStartupTime;

    private String mViewID;

    /**
     * Incremented for every common-params map and not reset by clear, so numbering continues
     * across sessions.
     */
    private int mMsgID;

    /**
     * Uptime in ms when playback was prepared; 0 means not prepared, so watched time is 0.
     */
    private long mPrepareMediaTimestamp;

    /**
     * Raw CDN-bytes string from the previous getCNDBytes call, used as the baseline for the
     * deltas.
     */
    private String mMultiCDNBytes;

    /**
     * Snapshots taken by mediaReset; each is returned once and then set back to null.
     */
    private HashMap<String, Object> mResetMapData;

    private HashMap<String, String> mResetBytesData;

    /**
     * Buffering durations in ms since the last report; cleared once they are reported.
     */
    private List<Long> mBufferList;

    private int mDropCount;

    /**
     * Cumulative drop count seen at the previous collect, so mDropCount holds only the new drops.
     */
    private int mLastDropCount;

    /**
     * Total ms spent paused in completed pauses.
     */
    private long mPausedDuration;

    /**
     * Uptime when the current pause began, or 0 when no pause is open.
     */
    private long mPausedTimeStamp;

    private String mPlayerInfo;

    /**
     * The default bitrate is read from the player's configurator once, here; a positive value
     * marks the bitrate as set by hand.
     */
    public BaseMediaCollector(String tag, MediaControl mediaPlayer) {
        TAG = tag + "_MediaCollector";
        mMediaPlayer = mediaPlayer;
        mPlayerStatus = MEDIA_STATUS_UNKNOWN;
        mDefaultBitrate = getDefaultBitrate(mediaPlayer);
        mBitrateManual = mDefaultBitrate > 0;
        mBufferList = new ArrayList<>();
    }

    /**
     * clear leaves the message counter and buffer list alone, while every open gets a new random
     * view id.
     */
    public void mediaOpened() {
        clear();
        mPlayerStatus = MEDIA_STATUS_OPEN;
        mViewID = generateViewID();
        NLTrackerLog.i(TAG, "mediaOpen [" + SystemClock.uptimeMillis() + "]");
    }

    /**
     * After a reset the first prepare timestamp, duration and player info are kept, so watched
     * time keeps running across the reset; they are only refreshed there if no timestamp exists
     * yet. The startup time is always replaced.
     */
    public void mediaPrepared(long startupTime) {
        boolean needUpdatePrepareTimeStamp = mPlayerStatus != MEDIA_STATUS_RESET;
        mPlayerStatus = MEDIA_STATUS_PLAYING;
        mLiveStream = mMediaPlayer.isLive();
        if (needUpdatePrepareTimeStamp || mPrepareMediaTimestamp == 0) {
            mPrepareMediaTimestamp = SystemClock.uptimeMillis();
            mDuration = getDuration(mMediaPlayer, mLiveStream);
            mPlayerInfo = getPlayerInfo(mMediaPlayer);
            NLTrackerLog.i(TAG, "mediaPrepared [" + mPrepareMediaTimestamp + "]");
        }

        mStartupTime = startupTime;
        NLTrackerLog.i(TAG, "mediaStartupTime [" + startupTime + "ms]");
        NLTrackerLog.i(TAG, "mediaType [" + (mLiveStream ? "LIVE" : "VOD") + "]");
    }

    public void mediaComplete() {
        mPlayerStatus = MEDIA_STATUS_COMPLETE;
        NLTrackerLog.i(TAG, "mediaComplete");
    }

    public void mediaRelease() {
        mPlayerStatus = MEDIA_STATUS_STOP;
        NLTrackerLog.i(TAG, "mediaRelease");
    }

    public void mediaError() {
        mPlayerStatus = MEDIA_STATUS_ERROR;
        NLTrackerLog.i(TAG, "mediaError");
    }

    /**
     * The snapshot is taken while the status is RESET, so it has no _mediaAction; getHashMap adds
     * one from the status at the time it is read. Clearing the CDN baseline makes the first fresh
     * getCNDBytes after the snapshot report full bytes as the delta.
     */
    public void mediaReset() {
        mPlayerStatus = MEDIA_STATUS_RESET;
        NLTrackerLog.i(TAG, "mediaReset");

        // Cache the current data; the next getHashMap() and getCNDBytes() calls return it once.
        mResetMapData = getHashMap();
        mResetBytesData = getCNDBytes();
        mMultiCDNBytes = null;
    }

    /**
     * Only PLAYING becomes PAUSED, but the pause start is recorded in every state.
     */
    public void mediaPaused() {
        if (mPlayerStatus == MEDIA_STATUS_PLAYING) {
            mPlayerStatus = MEDIA_STATUS_PAUSED;
        }

        mPausedTimeStamp = SystemClock.uptimeMillis();
        NLTrackerLog.i(TAG, "mediaPaused [" + mPausedTimeStamp + "]");
    }

    /**
     * Only a PAUSED session resumes; e.g. paused at 10000 ms and resumed at 13000 ms adds 3000 ms
     * to the paused total.
     */
    public void mediaResume() {
        if (mPlayerStatus == MEDIA_STATUS_PAUSED) {
            mPlayerStatus = MEDIA_STATUS_PLAYING;

            // No paused timestamp recorded: count no paused time.
            if (mPausedTimeStamp == 0) {
                mPausedTimeStamp = SystemClock.uptimeMillis();
            }

            mPausedDuration += (SystemClock.uptimeMillis() - mPausedTimeStamp);
            mPausedTimeStamp = 0;
            NLTrackerLog.i(TAG, "mediaResume [" + SystemClock.uptimeMillis() + "] ["
                    + (mPausedDuration / MILL_SEC) + "s]");
        }
    }

    public void switchBitrate(DataType.IdBitrate bitrate) {
        // A null bitrate or one of 0 counts as automatic switching; a positive bitrate counts as
        // manual.
        mBitrateManual = (bitrate != null && bitrate.bitrate > 0);
        NLTrackerLog.i(TAG, "switchBitrate [" + (bitrate != null ? bitrate.bitrate / BITRATE_KBPS : 0) + "kbps]");
    }

    public void trackOnBufferTime(long bufferTime) {
        mBufferList.add(bufferTime);
        NLTrackerLog.i(TAG, "buffering [" + bufferTime + "ms]");
    }

    /**
     * Polls the player for the values the next report uses; with no player the previous values
     * stay.
     */
    public void collect() {
        if (mMediaPlayer == null) {
            return;
        }

        //for isLive error detect code
        boolean isLive = mMediaPlayer.isLive();
        if (mLiveStream != isLive) {
            NLTrackerLog.e(TAG, "MediaPlayer isLive [" + isLive + "]");
            mLiveStream = isLive;
        }

        mFullScreenMode = mMediaPlayer.isFullScreen();
        mCurrentBitrate = getBitrate(mMediaPlayer, mDefaultBitrate);
        // Drop count is a delta, e.g. last 40 and now 55 gives 15. If the player count goes down
        // (last 55, now 5) the delta is set to 0 and the baseline to 0, so a next reading of 8
        // reports 8.
        final int newDropCount = mMediaPlayer.getDropFrameCount();
        mDropCount = newDropCount - mLastDropCount;
        mLastDropCount = newDropCount;
        if (mDropCount < 0) {
            mDropCount = 0;
            mLastDropCount = 0;
        }
        // Before prepare the creation time is now, so a live position works out to 0.
        long createTime = mPrepareMediaTimestamp == 0 ? SystemClock.uptimeMillis() : mPrepareMediaTimestamp;
        mCurrentPosition = getCurrentPosition(mMediaPlayer, mLiveStream, createTime);
    }

    public HashMap<String, Object> getHashMap() {
        // Nothing has been opened yet, or there is no player: report the status as an error
        // instead of polling.
        if (mPlayerStatus == 0 || mMediaPlayer == null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("errorCode", "EVENTUNDEFINED");
            hashMap.put("errorMsg", "playerStatus:" + mPlayerStatus);
            return hashMap;
        }

        HashMap<String, Object> hashMap;
        if (mResetMapData != null) {
            // Use the data cached by mediaReset() once.
            hashMap = new HashMap<>(mResetMapData);
            mResetMapData = null;
        } else {
            collect();
            hashMap = makeCommonParams();
        }

        // PAUSED is reported as START, and RESET adds no action.
        switch (mPlayerStatus) {
            case MEDIA_STATUS_PLAYING:
            case MEDIA_STATUS_PAUSED:
                hashMap.put("_mediaAction", "START");
                break;
            case MEDIA_STATUS_STOP:
                hashMap.put("_mediaAction", "QUIT");
                break;
            case MEDIA_STATUS_RESET:
                break;
            case MEDIA_STATUS_COMPLETE:
                hashMap.put("_mediaAction", "COMPLETE");
                break;
            case MEDIA_STATUS_ERROR:
                hashMap.put("_mediaAction", "ERROR");
                // Error details come from the message parsed as JSON; error.extra is the fallback
                // error code, and no error at all gives "-1" and "UNKNOWN".
                if (mMediaPlayer != null) {
                    MediaError error = mMediaPlayer.getLastError();
                    if (error != null) {
                        hashMap.putAll(parseErrorMsg(error.message));
                        if (!hashMap.containsKey("errorCode")) {
                            hashMap.put("errorCode", String.valueOf(error.extra));
                        }
                    } else {
                        hashMap.put("errorCode", "-1");
                        hashMap.put("errorMsg", "UNKNOWN");
                    }
                }
                break;
            default:
                NLTrackerLog.e(TAG, "MediaPlay status is error!");
                break;
        }
        return hashMap;
    }

    /**
     * An empty player string gives an empty map, but it still becomes the new baseline.
     */
    public HashMap<String, String> getCNDBytes() {
        HashMap<String, String> hashMap;
        if (mResetBytesData != null) {
            // Use the data cached by mediaReset() once.
            hashMap = new HashMap<>(mResetBytesData);
            mResetBytesData = null;
        } else {
            hashMap = new HashMap<>();
            String cdnBytes = mMediaPlayer.getMultiCDNBytesString();
            if (!TextUtils.isEmpty(cdnBytes)) {
                parseCDNBytes(hashMap, cdnBytes, mMultiCDNBytes);
            }
            mMultiCDNBytes = cdnBytes;
        }
        return hashMap;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private HashMap<String, Object> makeCommonParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("_viewID", mViewID);
        // Post-increment, so the first map after construction carries "0".
        hashMap.put("_msgID", String.valueOf(mMsgID++));
        hashMap.put("_startupTime", String.valueOf(getStartupTime(mStartupTime)));
        hashMap.put("_playTime", String.valueOf(mCurrentPosition));
        hashMap.put("_streamLength", String.valueOf(mDuration));
        hashMap.put("_bitrate", String.valueOf(mCurrentBitrate));
        hashMap.put("_dropFrameCount", String.valueOf(mDropCount));
        hashMap.put("streamType", formatStreamType(mLiveStream));
        hashMap.put("_mediaStatus", formatMediaStatus(mLiveStream));
        hashMap.put("_windowMode", formatWindowMode(mFullScreenMode));
        hashMap.put("_switchMethod", formatSwitchType(mBitrateManual));
        hashMap.put("player", mPlayerInfo);
        hashMap.put("playerVersion", "17.0516");

        hashMap.put("_bandwidth", String.valueOf(mMediaPlayer.getBandwidth()));

        // Buffer times are sent only when there are some, and the list is cleared so each value is
        // reported once.
        String bufferTime = getBufferTime(mBufferList);
        if (!TextUtils.isEmpty(bufferTime)) {
            hashMap.put("_bufferTime", bufferTime);
            mBufferList.clear();
        }
        hashMap.put("_watchedTime", getWatchedTime());
        return hashMap;
    }

    /**
     * Example: prepared at 5000 ms, now 65000 ms, 20000 ms of finished pauses and a pause open for
     * 5000 ms gives (65000 - 5000 - 20000 - 5000) / 1000 = 35 seconds.
     */
    private long getWatchedTime() {
        // Nothing has been watched before prepare.
        if (mPrepareMediaTimestamp == 0) {
            return 0;
        }
        long currentTime = SystemClock.uptimeMillis();
        // Counts a pause that is still open, which mPausedDuration does not yet hold.
        long pausedTime = mPlayerStatus == MEDIA_STATUS_PAUSED && (mPausedTimeStamp > 0)
                ? SystemClock.uptimeMillis() - mPausedTimeStamp : 0;
        return (currentTime - mPrepareMediaTimestamp - mPausedDuration - pausedTime) / MILL_SEC;
    }

    /**
     * The configured default bitrate is zeroed too, so after mediaOpened a missing player bitrate
     * reports 0.
     */
    private void clear() {
        mCurrentBitrate = 0;
        mDefaultBitrate = 0;
        mStartupTime = 0;
        mPrepareMediaTimestamp = 0;
        mCurrentBitrate = 0;
        mDropCount = 0;
        mLastDropCount = 0;
        mPausedDuration = 0;
        mPausedTimeStamp = 0;
        mMultiCDNBytes = null;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private void parseCDNBytes(HashMap<String, String> hashMap, String newMultiCDNBytes, String multiCDNBytes) {
        MultiCDNBytes[] newBytesArray = MediaUtil.parseMultiCDNBytes(newMultiCDNBytes);
        MultiCDNBytes[] bytesArray = MediaUtil.parseMultiCDNBytes(multiCDNBytes);

        StringBuilder cdnBuilder = new StringBuilder();
        StringBuilder bytesBuilder = new StringBuilder();
        StringBuilder bytesDeltaBuilder = new StringBuilder();

        for (int i = 0; i < newBytesArray.length; i++) {
            MultiCDNBytes newMultiCDNBytesEntry = newBytesArray[i];
            long newBytes = newMultiCDNBytesEntry.bytesLoaded;
            long oldBytes = findCDNBytes(bytesArray, newMultiCDNBytesEntry.cdnName);
            cdnBuilder.append(newMultiCDNBytesEntry.cdnName);
            bytesBuilder.append(String.valueOf(newMultiCDNBytesEntry.bytesLoaded));
            bytesDeltaBuilder.append(String.valueOf(newBytes - oldBytes));

            if (i < newBytesArray.length - 1) {
                cdnBuilder.append("|");
                bytesBuilder.append("|");
                bytesDeltaBuilder.append("|");
            }
        }
        hashMap.put("cdnName", cdnBuilder.toString());
        hashMap.put("bytesLoaded", bytesBuilder.toString());
        hashMap.put("bytesLoadedDelta", bytesDeltaBuilder.toString());
    }

    /**
     * The first entry with a matching name wins; a null array or no match gives 0, so a new CDN's
     * delta is its full count.
     */
    private long findCDNBytes(MultiCDNBytes[] bytesArray, String cdnName) {
        long ret = 0;
        if (bytesArray != null) {
            for (MultiCDNBytes entry : bytesArray) {
                if (cdnName.equals(entry.cdnName)) {
                    ret = entry.bytesLoaded;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * E.g. [120, 300] gives "120|300"; an empty list gives null, so the field is left out.
     */
    private String getBufferTime(List<Long> bufferTimeList) {
        if (bufferTimeList == null || bufferTimeList.size() == 0) {
            return null;
        }
        int size = bufferTimeList.size();

        StringBuilder bufferTimeBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            bufferTimeBuilder.append(bufferTimeList.get(i));
            if (i < size - 1) {
                bufferTimeBuilder.append("|");
            }
        }
        return bufferTimeBuilder.toString();
    }

    /**
     * Live: whole seconds since createTime; VOD: the player position in ms turned into seconds.
     */
    private long getCurrentPosition(final MediaControl mediaControl, final boolean liveStream,
                                    final long createTime) {
        long currentPosition;
        if (liveStream) {
            currentPosition = (SystemClock.uptimeMillis() - createTime) / MILL_SEC;
        } else {
            currentPosition = mediaControl.getCurrentPosition() / MILL_SEC;
        }
        return currentPosition;
    }

    /**
     * Clamps to 0 to 300000 ms and logs values out of range, e.g. 450000 gives 300000 and -20
     * gives 0.
     */
    private long getStartupTime(long startupTime) {
        if (startupTime < 0 || startupTime > 300000) {
            NLTrackerLog.e(TAG, "getStartupTime [" + startupTime + "ms]");
        }
        return Math.min(Math.max(startupTime, 0), 300000);
    }

    private int getDuration(final MediaControl mediaControl, final boolean liveStream) {
        int duration;
        if (liveStream) {
            duration = -1;
        } else {
            // The int cast drops any fraction, e.g. 90500 ms gives 90.
            duration = (int) (mediaControl.getDuration() / MILL_SEC);
        }
        return duration;
    }

    /**
     * With no current bitrate from the player, the value passed in is returned unchanged.
     */
    private int getBitrate(final MediaControl mediaControl, int lastBitrate) {
        int bitrate = 0;
        DataType.IdBitrate idBitrate = mediaControl.getCurrentBitrate();
        if (idBitrate == null) {
            bitrate = lastBitrate;
        } else {
            bitrate = idBitrate.bitrate / BITRATE_KBPS;
        }
        return bitrate;
    }

    private int getDefaultBitrate(final MediaControl mediaControl) {
        int defaultBandwidth = 0;
        if (mediaControl != null) {
            MediaConfigurator configurator = mediaControl.getConfigurator();
            if (configurator != null) {
                defaultBandwidth = configurator.getDefaultBandwidth() / BITRATE_KBPS;
            }
        }
        return defaultBandwidth;
    }

    /**
     * Uses the codec map's text form, or "UNKNOWN" when there is no player or no map.
     */
    private String getPlayerInfo(final MediaControl mediaControl) {
        String playerInfo = "UNKNOWN";
        if (mediaControl != null) {
            Map<String, String> playerInfoMap = mediaControl.getCodecInformation();
            if (playerInfoMap != null) {
                playerInfo = playerInfoMap.toString();
            }
        }
        return playerInfo;
    }

    private String generateViewID() {
        return UUID.randomUUID().toString();
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private String formatStreamType(boolean liveStream) {
        // "0" for live, "1" for VOD.
        return String.valueOf(liveStream ? 0 : 1);
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private String formatMediaStatus(boolean liveStream) {
        return String.valueOf(liveStream ? "LIVE" : "VOD");
    }

    /**
     * Empty text gives an empty immutable map. JSON text gives only its non-empty code, message,
     * url and httpCode fields, since optString returns "" for missing keys; other text is kept
     * whole as nativeErrorMsg.
     */
    public Map<String, Object> parseErrorMsg(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return Collections.emptyMap();
        }

        JSONObject jsonObj = parseErrorMsgToJSON(extras);
        Map<String, Object> map = new HashMap<>();
        if (jsonObj != null) {

            String code = jsonObj.optString("code");
            String message = jsonObj.optString("message");
            String url = jsonObj.optString("url");
            String httpCode = jsonObj.optString("httpCode");

            if (!TextUtils.isEmpty(code)) {
                map.put("errorCode", code);
            }
            if (!TextUtils.isEmpty(message)) {
                map.put("nativeErrorMsg", message);
            }
            if (!TextUtils.isEmpty(url)) {
                map.put("errorUrl", url);
            }
            if (!TextUtils.isEmpty(httpCode)) {
                map.put("httpCode", httpCode);
            }
        } else {
            map.put("nativeErrorMsg", extras);
        }
        return map;
    }

    /**
     * Returns null when the text is not a JSON object, after printing the stack trace.
     */
    private JSONObject parseErrorMsgToJSON(String extras) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private String formatSwitchType(boolean bitrateManual) {
        return bitrateManual ? "1" : "0";
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private String formatWindowMode(boolean fullScreen) {
        return fullScreen ? "fullscreen" : "normal";
    }

}
