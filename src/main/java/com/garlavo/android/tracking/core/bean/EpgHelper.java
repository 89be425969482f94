package com.garlavo.android.tracking.core.bean;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EpgHelper {

    private static final SimpleDateFormat sDdateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    private static TimeZone sTimeZone = TimeZone.getTimeZone("GMT");
    static {
        sDdateFormat.setTimeZone(sTimeZone);
    }

    static final String KEY_EPG_INFO = "epgList";

    /**
     * Set the time zone for date format.
     * @param tz The time zone &#x27;ID&#x27; defined in {@link TimeZone}
     */
    public static void setTimeZone(String tz) {
        // sDdateFormat keeps GMT from the static block, so parse() is unaffected. The new zone
        // reaches only format() and EpgInfo's device time.
        sTimeZone = TimeZone.getTimeZone(tz);
    }

    /**
     * Get the setting time zone
     * @return the setting time zone
     */
    public static TimeZone getTimeZone() {
        return sTimeZone;
    }

    /**
     * Parse time zone string to timestamp
     * @param date The date string
     * @return the timestamp or -1 if fail.
     */
    public static long parse(String date) {
        // Returns -1 for null, empty or unparseable text.
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        try {
            return sDdateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Format the timestamp to date string
     * @param date The timestamp
     * @return the date string.
     */
    public static String format(long date) {
        // Fields are zero-padded, T is written bare and milliseconds are kept, so this output
        // matches the pattern parse() reads.
        Calendar calendar = Calendar.getInstance(getTimeZone(), Locale.US);
        calendar.setTimeInMillis(date);
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.%03d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));
    }

    private EpgInfo mEpgInfo;

    /**
     * The epg helper constructor method
     * @param mc The media control firmly about the media
     */
    public EpgHelper(MediaControl mc) {
        // mc must not be null. Without a request or an EpgInfo under "epgList", no EPG is held and
        // getEpg() returns null.
        MediaRequest mr = mc.getMediaRequest();
        if (mr != null) {
            NLTrackingBasicParams params = NLTracking.getInstance().getMediaTrackingParams(mr);
            if (params != null) {
                Object epg = params.get(KEY_EPG_INFO);
                if (epg != null && epg instanceof EpgInfo) {
                    mEpgInfo = (EpgInfo) epg;
                }
            }
        }
    }

    /**
     * Update the media params info
     * @param params The params
     */
    public void updateMediaParams(NLTrackingBasicParams params) {
        // Missing params or a missing key keep the previous EpgInfo.
        if (params != null) {
            Object epg = params.get(KEY_EPG_INFO);
            if (epg != null && epg instanceof EpgInfo) {
                mEpgInfo = (EpgInfo) epg;
            }
        }
    }

    /**
     * Get the epg information
     * @return the epg information
     */
    public Epg getEpg() {
        Epg target = null;
        if (mEpgInfo != null) {
            List<Epg> list = mEpgInfo.getEpgList();
            // Estimated current server time is the stored server time plus the uptime elapsed
            // since it was recorded.
            long time = mEpgInfo.getServerTime() + mEpgInfo.getOffsetDuration();

            if (list != null) {
                // Assumes the list is ascending by time. Picks the last entry starting at or
                // before now, or the first entry if all lie ahead. With starts 100, 200, 300 and
                // time 250 it returns the 200 entry; with time 50, the 100 entry.
                for (Epg epg : list) {
                    if (time >= epg.getTime()) {
                        target = epg;
                        continue;
                    }
                    if (target == null) {
                        target = epg;
                    }
                    break;
                }
            }
        }
        return target;
    }
}
